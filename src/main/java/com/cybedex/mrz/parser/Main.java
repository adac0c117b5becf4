/*
 * Entry point whose main only calls composants, which is empty.
 */
package com.cybedex.mrz.parser;

public class Main {
    public static void main(String[] args)  {
        composants();
    }

    private static void composants()
    {
    }
}
