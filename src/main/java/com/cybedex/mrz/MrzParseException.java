package com.cybedex.mrz;

/**
 * Thrown for text that is not an MRZ.
 */
public class MrzParseException extends RuntimeException {
    public MrzParseException(String message) {
        super(message);
    }
}
