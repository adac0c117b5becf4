/*
 * Holds the public fields that MrzParser.parse() fills. The strings are trimmed, with '<' read as
 * blanks. The dates are null when invalid. optional2 is set only for TD1, so it stays null for TD2
 * and TD3.
 */
package com.cybedex.mrz;

import com.cybedex.mrz.types.MrzDate;
import com.cybedex.mrz.types.MrzDocumentCode;
import com.cybedex.mrz.types.MrzSex;

/**
 * The fields read from a TD1, TD2 or TD3 MRZ by MrzParser.parse().
 */
public class MrzRecord {
    public MrzDocumentCode code;
    /**
     * code1 and code2 are the MRZ's first two characters as they stand.
     */
    public char code1;
    public char code2;
    public String issuingCountry;
    public String documentNumber;
    public String surname;
    public String givenNames;
    public MrzDate dateOfBirth;
    public MrzSex sex;
    public MrzDate expirationDate;
    public String nationality;
    public String optional;
    public String optional2;

    @Override
    public String toString() {
        // Unset fields print as "null", and the dates use MrzDate's dd/MM/yyyy form.
        return "MrzRecord [code=" + code
                + ", code1=" + code1
                + ", code2=" + code2
                + ", issuingCountry=" + issuingCountry
                + ", documentNumber=" + documentNumber
                + ", surname=" + surname
                + ", givenNames=" + givenNames
                + ", dateOfBirth=" + dateOfBirth
                + ", sex=" + sex
                + ", expirationDate=" + expirationDate
                + ", nationality=" + nationality
                + ", optional=" + optional
                + ", optional2=" + optional2
                + "]";
    }
}
