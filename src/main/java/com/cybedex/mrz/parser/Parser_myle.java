/*
 * Wraps a string cleaned by Cleaner and reads it two ways: parser through MrzParser, giving a
 * record or null, and parse through TraitementParLigne, giving whether its checks passed.
 */
package com.cybedex.mrz.parser;

import android.content.Context;
import android.util.Log;

import com.cybedex.mrz.MrzParseException;
import com.cybedex.mrz.MrzParser;
import com.cybedex.mrz.MrzRecord;
import com.cybedex.mrz.TraitementParLigne;

public class Parser_myle
{
    /** Code avant le traitement
     * */
    private String code;
    private Context context;

    /** New Constructeur
     * */
    public Parser_myle(Context context,String code)
    {
        Cleaner cleaner = new Cleaner(code);
        this.code = cleaner.cleaner_text_capture();
        this.context = context;
    }

    /**
     * Any exception is logged and turned into null.
     */
    public MrzRecord parser()
    {
        MrzRecord record = null;
        try {
            record = MrzParser.parse(code);
            Log.d("RESULTAT : ","Parse successfull: " + record);
        } catch (Exception ex) {
            Log.d("RESULTAT : ","Parse failed: " + ex);
            if (ex instanceof MrzParseException) {
                return null;
            } else {
                return null;
            }
        }
        return record;
    }

    /**
     * Cleans the stored text again and overwrites code, so later parser calls see the
     * twice-cleaned text.
     */
    public boolean parse()
    {
        Cleaner cleaner = new Cleaner(code);
        code = cleaner.cleaner_text_capture();
        TraitementParLigne traitement = new TraitementParLigne(this.context,code);
        return traitement.fromMrz();
    }

}
