/*
 * Feeds machine-readable-zone text to Parser_myle through two entry points. parse() answers a
 * boolean and writes the fields it read into the KEYPREFERENCE shared preferences under
 * key-prefixed names; parser() answers an MrzRecord, or null. Dates come back as dd/MM/yyyy text.
 * A failed birth-date check leaves both the birth date and the sex unwritten, while the other
 * fields still land. The rows are ICAO 9303 specimens altered digit by digit, with the check-digit
 * arithmetic traced in the comments.
 */
package com.cybedex.mrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybedex.mrz.parser.Parser_myle;
import com.cybedex.mrz.types.MrzDocumentCode;
import com.cybedex.mrz.types.MrzSex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MrzParserTest {
    /** ICAO 9303 specimens. */
    private static final String TD1_ROW1 = "I<UTOD231458907<<<<<<<<<<<<<<<";
    /**
     * Row 2 holds birth date, sex, expiry, nationality and, at the end, the composite check digit
     * 6.
     */
    private static final String TD1_ROW2 = "7408122F1204159UTO<<<<<<<<<<<6";
    private static final String TD1_ROW3 = "ERIKSSON<<ANNA<MARIA<<<<<<<<<<";
    /**
     * Rows are joined with newlines, the form both parse and parser take.
     */
    private static final String TD1 = TD1_ROW1 + "\n" + TD1_ROW2 + "\n" + TD1_ROW3;
    /**
     * Two rows of 44 characters; the nine characters after the expiry check digit are the optional
     * field read below.
     */
    private static final String TD3 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\n"
            + "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same preferences name the parser writes to; Robolectric resets application state
        // between tests, so no value carries over from another test.
        prefs = context.getSharedPreferences("KEYPREFERENCE", Context.MODE_PRIVATE);
    }

    @Test
    public void td1IsReadAndStored() {
        // The document number check uses weights 7, 3, 1 repeated, with D counting 13: 13×7 + 2×3
        // + 3×1 + 1×7 + 4×3 + 5×1 + 8×7 + 9×3 + 0×1 = 207, so the check digit is 7, as row 1 has.
        assertTrue(new Parser_myle(context, TD1).parse());
        assertEquals("D23145890", prefs.getString("keydocumentNumber", null));
        // YYMMDD is reordered to dd/MM/yyyy with a four-digit year; the birth year 74 lands in the
        // 1900s and the expiry year 12 in the 2000s.
        assertEquals("12/08/1974", prefs.getString("keydateOfBirth", null));
        assertEquals("15/04/2012", prefs.getString("keyexpirationDate", null));
        assertEquals("Female", prefs.getString("keysex", null));
        assertEquals("UTO", prefs.getString("keynationality", null));
        assertEquals("ERIKSSON", prefs.getString("keysurname", null));
        assertEquals("ANNA MARIA", prefs.getString("keygivenNames", null));
        // Optional fields made only of filler are stored as empty strings, not left absent.
        assertEquals("", prefs.getString("keyoptional", null));
        assertEquals("", prefs.getString("keyoptional2", null));
    }

    @Test
    public void wrongDigitFailsCompositeButKeepsCheckedFields() {
        // Birth date 740812 read as 740813: its own check digit and the composite one fail.
        String mrz = TD1_ROW1 + "\n" + TD1_ROW2.replace("740812", "740813") + "\n" + TD1_ROW3;
        // 740812 weighted 7, 3, 1, 7, 3, 1 sums to 122, matching check 2, while 740813 sums to
        // 123. The changed digit sits at a composite position of weight 7, so the expected
        // composite moves from 6 to 3 while row 2 still ends in 6.
        assertFalse(new Parser_myle(context, mrz).parse());
        assertEquals("D23145890", prefs.getString("keydocumentNumber", null));
        assertEquals("15/04/2012", prefs.getString("keyexpirationDate", null));
        assertEquals("ERIKSSON", prefs.getString("keysurname", null));
        // Both reads are null: the birth date and the sex beside it are not written at all.
        assertNull(prefs.getString("keydateOfBirth", null));
        assertNull(prefs.getString("keysex", null));
    }

    @Test
    public void expiryThatIsNoDateIsStoredAsZeros() {
        // Expiry 121315 (month 13) with its own and the composite check digits right.
        assertTrue(new Parser_myle(context, TD1_ROW1 + "\n7408122F1213153UTO<<<<<<<<<<<2\n" + TD1_ROW3).parse());
        // 121315 weighted sums to 43, so check 3; against the specimen the composite sum drops by
        // 4, turning 6 into 2. A month of 13 is stored as zeros rather than refused.
        assertEquals("00/00/0000", prefs.getString("keyexpirationDate", null));
        assertEquals("12/08/1974", prefs.getString("keydateOfBirth", null));
    }

    @Test
    public void cleanerDropsOcrNoiseAndShortLines() {
        // A heading line, quotes, guillemets, a pipe, an underscore and a short line of tildes are
        // expected to be stripped or dropped, leaving the three rows.
        String noisy = "REPUBLIQUE D'UTOPIE\n"
                + "  « " + TD1_ROW1 + " »\n"
                + TD1_ROW2 + "|\n"
                + "\"" + TD1_ROW3 + "_\n"
                + "~~ 12 ~~\n";
        assertTrue(new Parser_myle(context, noisy).parse());
        assertEquals("D23145890", prefs.getString("keydocumentNumber", null));
        assertEquals("ANNA MARIA", prefs.getString("keygivenNames", null));
    }

    @Test
    public void parseIsFalseUnlessThreeRowsRemain() {
        // Two rows, four rows (the added line is long enough to survive cleaning) and empty text
        // all answer false.
        assertFalse(new Parser_myle(context, TD1_ROW1 + "\n" + TD1_ROW2).parse());
        assertFalse(new Parser_myle(context, TD1 + "\nTHIS LINE IS LONG ENOUGH TO STAY").parse());
        assertFalse(new Parser_myle(context, "").parse());
    }

    @Test
    public void parserReadsTd3() {
        // parser() answers the record itself, whose fields are read directly.
        MrzRecord record = new Parser_myle(context, TD3).parser();
        assertEquals(MrzDocumentCode.Passport, record.code);
        assertEquals("L898902C3", record.documentNumber);
        assertEquals("ERIKSSON", record.surname);
        assertEquals("ANNA MARIA", record.givenNames);
        // The date object's toString gives the same dd/MM/yyyy text.
        assertEquals("12/08/1974", record.dateOfBirth.toString());
        assertEquals(MrzSex.Female, record.sex);
        assertEquals("ZE184226B", record.optional);
    }

    @Test
    public void parserGivesNullForTextThatIsNoMrz() {
        // Free text and empty text answer null rather than throwing.
        assertNull(new Parser_myle(context, "Hello, this is not a machine readable zone").parser());
        assertNull(new Parser_myle(context, "").parser());
        // Right shape, but X is no document code.
        assertNull(new Parser_myle(context, TD1.replaceFirst("I", "X")).parser());
    }
}
