package com.cybedex.mrz.types;

import com.cybedex.mrz.MrzParseException;

public enum MrzDocumentCode {
    Passport,
    IdCard,
    Visa;

    /** The kind of document named by the first letter of the MRZ. */
    public static MrzDocumentCode parse(String mrz) {
        switch (mrz.charAt(0)) {
            case 'P':
                return Passport;
            case 'I':
            case 'A':
            case 'C':
                return IdCard;
            case 'V':
                return Visa;
            default:
                throw new MrzParseException("Unknown document code: " + mrz.charAt(0));
        }
    }
}
