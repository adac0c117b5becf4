package com.cybedex.mrz;

/**
 * The columns [column, columnTo) of one MRZ row, all counted from 0.
 */
public class MrzRange {
    public final int column;
    public final int columnTo;
    public final int row;

    public MrzRange(int column, int columnTo, int row) {
        this.column = column;
        this.columnTo = columnTo;
        this.row = row;
    }
}
