package com.cybedex.mrz;

/**
 * The parser that TraitementParLigne reads its rows with.
 */
public class MrzparserParLigne extends MrzParser {
    public MrzparserParLigne(String mrz) {
        super(mrz);
    }
}
