/*
 * Reads a three-row machine readable zone, cleaned by Cleaner, and fills public fields from fixed
 * character ranges, each given as start, end and row. fromMrz is the parsing entry: it stops
 * unless there are exactly three rows, then reads each field with MrzparserParLigne. Each value
 * whose check digit passes is written at once into the private SharedPreferences file
 * KEYPREFERENCE. It returns true only when rows 0 and 1 are both 30 characters and their composite
 * check digit passes, at which point the main fields are written again together.
 */
package com.cybedex.mrz;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybedex.mrz.parser.Cleaner;
import com.cybedex.mrz.types.MrzDate;
import com.cybedex.mrz.types.MrzDocumentCode;
import com.cybedex.mrz.types.MrzSex;

import java.util.Arrays;

public class TraitementParLigne {
    private final String mrz;
    /**
     * Cleaned text split on newlines; the row index of each MrzRange refers to this array, and
     * each entry is over 20 characters unless the cleaned text is empty, which gives one empty
     * row.
     */
    public final String[] rows;
    private Context context;

    public MrzDocumentCode code;
    /**
     * First and second characters of the cleaned text, that is of row 0.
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

    /**
     * Preference file KEYPREFERENCE that fromMrz and setName write to, opened in the constructor,
     * so a Context is required.
     */
    SharedPreferences sharedPreference;



    /**
     * Cleaning runs before splitting, so a 10-character line in the input is dropped and never
     * becomes a row.
     */
    public TraitementParLigne(Context context,String mrz) {
        Cleaner cleaner = new Cleaner(mrz);
        this.mrz = cleaner.cleaner_text_capture();
        this.rows = this.mrz.split("\n");
        this.context = context;
        sharedPreference =   context.getSharedPreferences("KEYPREFERENCE",Context.MODE_PRIVATE);
    }


    public void definirFormat()
    {
        rows[0].length();
        for (int i=1; i < rows.length ; i++)
        {
            rows[i].length();
        }

    }

    public boolean fromMrz() {
        // Any other row count leaves every field null and returns false; an empty cleaned text
        // splits into one empty row and is rejected here too.
        if (rows.length != 3) return false;
        boolean detect = false;
        MrzparserParLigne parser = new MrzparserParLigne(mrz);
        code = MrzDocumentCode.parse(mrz);
        // Row 0 is the start of mrz and is over 20 characters here, so both charAt calls stay in
        // range.
        code1 = mrz.charAt(0);
        code2 = mrz.charAt(1);
        // Consecutive fields share a range boundary, such as 2 to 5 then 5 to 14 on row 0.
        issuingCountry = new MrzParser(mrz).parseString(new MrzRange(2, 5, 0));
        documentNumber = parser.parseString(new MrzRange(5, 14, 0));
        // The document number's check digit is read at position 14 of row 0, just past its range;
        // only on success is it stored, and commit writes it before parsing goes on.
        if(parser.checkDigit(14, 0, new MrzRange(5, 14, 0), "document number") == true)
        {
            System.out.println("it is ok : "+documentNumber);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("keydocumentNumber", documentNumber); // Storing string
            editor.commit(); // commit changes
        }
        // optional is read only when row 0 is exactly 30 characters; otherwise it stays null, as
        // do nationality, optional2 and the name below for rows 1 and 2.
        if(rows[0].length() == 30)
        {
            optional = parser.parseString(new MrzRange(15, 30, 0));
        }
        // Row 1 holds birth date at 0 to 6 checked by position 6, sex at 7, and expiry at 8 to 14
        // checked by position 14; a date is stored only if its check passes and parseDate returned
        // non-null.
        dateOfBirth = parser.parseDate(new MrzRange(0, 6,1));
        if(parser.checkDigit(6, 1, new MrzRange(0, 6,1), "date of birth") == true && dateOfBirth !=null)
        {
            System.out.println("it is ok : "+dateOfBirth);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("keydateOfBirth", dateOfBirth.toString()); // Storing string
            editor.commit(); // commit changes
        }
        sex = parser.parseSex(7,1);
        expirationDate = parser.parseDate(new MrzRange(8, 14,1));
        if(parser.checkDigit(14, 1, new MrzRange(8, 14,1), "expiration date") == true && expirationDate !=null)
        {
            System.out.println("it is ok : "+expirationDate);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("keyexpirationDate", expirationDate.toString()); // Storing string
            editor.commit(); // commit changes
        }
        // Nationality and optional2 have no check digit and are stored whenever row 1 is 30
        // characters, even if other checks failed.
        if(rows[1].length() == 30)
        {
            nationality = parser.parseString(new MrzRange(15, 18,1));
            optional2 = parser.parseString(new MrzRange(18, 29,1));
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("keynationality", nationality); // Storing string
            editor.putString("keyoptional2", optional2); // Storing string
            editor.commit(); // commit changes
        }
        // Row 2 holds the name across all 30 positions; setName stores it at once.
        if(rows[2].length() == 30){
            setName(parser.parseName(new MrzRange(0, 30,2)));}

        // The composite joins row 0 from 5 to 30 with row 1 ranges 0 to 7, 8 to 15 and 18 to 29,
        // skipping sex at 7 and nationality at 15 to 18, and is checked against row 1 position 29;
        // only this sets detect.
        if(rows[0].length()==30 && rows[1].length()==30 )
        {
            String myrow = parser.rawValue(new MrzRange(5, 30, 0), new MrzRange(0, 7,1), new MrzRange(8, 15,1), new MrzRange(18, 29,1));
            boolean longcheck = parser.checkDigit(29,1,myrow,"mrz");
            if(longcheck==true)
            {
                detect = true;
                System.out.println("it is ok ligne : "+parser.rawValue(new MrzRange(5, 30, 0), new MrzRange(0, 7,1), new MrzRange(8, 15,1), new MrzRange(18, 29,1)));
                SharedPreferences.Editor editor = sharedPreference.edit();
                // Stored even if its own check failed above, since the composite range also spans
                // it.
                editor.putString("keydocumentNumber", documentNumber);
                // When the composite check passes but a date did not parse, "00/00/0000" is stored
                // in its place.
                if(dateOfBirth !=null) editor.putString("keydateOfBirth", dateOfBirth.toString());
                else editor.putString("keydateOfBirth","00/00/0000");
                if(expirationDate !=null) editor.putString("keyexpirationDate", expirationDate.toString());
                else editor.putString("keyexpirationDate","00/00/0000");
                editor.putString("keyoptional", optional);
                editor.putString("keysex", sex.toString());
                editor.commit();
            }

        }

        // Fields stay filled when false is returned, and values committed earlier stay in
        // preferences.
        return detect;

    }

    /**
     * Expects at least two entries, surname then given names, both committed right away.
     */
    protected final void setName(String[] name) {
        this.surname = name[0];
        this.givenNames = name[1];
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString("keysurname", this.surname); // Storing string
        editor.putString("keygivenNames", this.givenNames); // Storing string
        editor.commit(); // commit changes
    }

    @Override
    public String toString() {
        // Lists every parsed field, then the cleaned text and its rows.
        return "TraitementParLigne [code=" + code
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
                + ",\n\n mrz=\n" + mrz
                + ",\n rows=" + Arrays.toString(rows)
                + "]";
    }
}
