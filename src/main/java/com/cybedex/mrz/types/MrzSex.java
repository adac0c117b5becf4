/*
 * Maps an MRZ sex character to a value, keeping the character in mrz.
 */
package com.cybedex.mrz.types;

public enum MrzSex {
    Male('M'),
    Female('F'),
    Unspecified('X'),
    Error('E');

    public final char mrz;

    MrzSex(char mrz) {
        this.mrz = mrz;
    }

    /**
     * The '<' filler counts as Unspecified like 'X'; any other character gives Error.
     */
    public static MrzSex fromMrz(char value) {
        switch (value) {
            case 'F':
                return Female;
            case 'M':
                return Male;
            case 'X':
            case '<':
                return Unspecified;
            default:
                return Error;
        }
    }
}
