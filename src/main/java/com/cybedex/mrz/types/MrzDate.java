package com.cybedex.mrz.types;

import java.util.Locale;

/**
 * A date read from an MRZ, with its two-digit year already resolved to four digits.
 */
public class MrzDate {
    public final int year;
    public final int month;
    public final int day;

    public MrzDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The date as dd/MM/yyyy. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month, year);
    }
}
