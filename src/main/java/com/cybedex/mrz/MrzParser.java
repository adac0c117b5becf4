package com.cybedex.mrz;

import android.util.Log;

import com.cybedex.mrz.types.MrzDate;
import com.cybedex.mrz.types.MrzDocumentCode;
import com.cybedex.mrz.types.MrzSex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the fields of an MRZ whose rows are separated by "\n".
 */
public class MrzParser {
    private static final int[] WEIGHTS = {7, 3, 1};

    private final String[] rows;

    public MrzParser(String mrz) {
        this.rows = mrz.split("\n");
    }

    /** The range's text with each '<' read as a blank, trimmed. */
    public String parseString(MrzRange range) {
        return rawValue(range).replace('<', ' ').trim();
    }

    /** The ranges' text as it stands, joined. */
    public String rawValue(MrzRange... ranges) {
        StringBuilder value = new StringBuilder();
        for (MrzRange range : ranges) {
            value.append(rows[range.row], range.column, range.columnTo);
        }
        return value.toString();
    }

    /** True when the check digit of the range equals the character at (col, row). */
    public boolean checkDigit(int col, int row, MrzRange range, String fieldName) {
        return checkDigit(col, row, rawValue(range), fieldName);
    }

    /** True when the check digit of str equals the character at (col, row); '<' there counts as 0. */
    public boolean checkDigit(int col, int row, String str, String fieldName) {
        char digit = rows[row].charAt(col);
        int expected = computeCheckDigit(str);
        boolean ok = expected >= 0 && (digit == '<' ? 0 : digit - '0') == expected;
        if (!ok) {
            Log.w("MrzParser", "Check digit of " + fieldName + " failed: " + str + " gives " + expected
                    + ", MRZ has " + digit);
        }
        return ok;
    }

    /** Weights 7, 3, 1 over digits, A-Z as 10-35 and '<' as 0; -1 when str holds another character. */
    private static int computeCheckDigit(String str) {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int value;
            if (c >= '0' && c <= '9') value = c - '0';
            else if (c >= 'A' && c <= 'Z') value = c - 'A' + 10;
            else if (c == '<') value = 0;
            else return -1;
            sum += value * WEIGHTS[i % 3];
        }
        return sum % 10;
    }

    /** The YYMMDD date of the range, its year resolved as SimpleDateFormat's "yy"; null when invalid. */
    public MrzDate parseDate(MrzRange range) {
        String text = rawValue(range);
        if (!text.matches("[0-9]{6}")) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(text);
        } catch (ParseException e) {
            return null;
        }
        Calendar calendar = format.getCalendar();
        calendar.setTime(date);
        return new MrzDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public MrzSex parseSex(int col, int row) {
        return MrzSex.fromMrz(rows[row].charAt(col));
    }

    /** {surname, given names}: the text split at its first "<<"; given names "" when there are none. */
    public String[] parseName(MrzRange range) {
        String name = rawValue(range);
        int split = name.indexOf("<<");
        String surname = split < 0 ? name : name.substring(0, split);
        String givenNames = split < 0 ? "" : name.substring(split + 2);
        return new String[]{surname.replace('<', ' ').trim(), givenNames.replace('<', ' ').trim()};
    }

    /**
     * Reads a TD1 (3 rows of 30), TD2 (2 rows of 36) or TD3 (2 rows of 44) MRZ. Failed check digits
     * are only logged.
     */
    public static MrzRecord parse(String mrz) {
        MrzParser p = new MrzParser(mrz);
        int width = p.rows[0].length();
        boolean sameWidth = true;
        for (String row : p.rows) {
            sameWidth &= row.length() == width;
        }
        boolean td1 = sameWidth && p.rows.length == 3 && width == 30;
        if (!td1 && !(sameWidth && p.rows.length == 2 && (width == 36 || width == 44))) {
            throw new MrzParseException("Not a TD1, TD2 or TD3 MRZ: " + mrz);
        }
        MrzRecord r = new MrzRecord();
        r.code = MrzDocumentCode.parse(mrz);
        r.code1 = mrz.charAt(0);
        r.code2 = mrz.charAt(1);
        r.issuingCountry = p.parseString(new MrzRange(2, 5, 0));
        if (td1) {
            r.documentNumber = p.parseString(new MrzRange(5, 14, 0));
            p.checkDigit(14, 0, new MrzRange(5, 14, 0), "document number");
            r.optional = p.parseString(new MrzRange(15, 30, 0));
            r.dateOfBirth = p.parseDate(new MrzRange(0, 6, 1));
            p.checkDigit(6, 1, new MrzRange(0, 6, 1), "date of birth");
            r.sex = p.parseSex(7, 1);
            r.expirationDate = p.parseDate(new MrzRange(8, 14, 1));
            p.checkDigit(14, 1, new MrzRange(8, 14, 1), "expiration date");
            r.nationality = p.parseString(new MrzRange(15, 18, 1));
            r.optional2 = p.parseString(new MrzRange(18, 29, 1));
            p.checkDigit(29, 1, p.rawValue(new MrzRange(5, 30, 0), new MrzRange(0, 7, 1),
                    new MrzRange(8, 15, 1), new MrzRange(18, 29, 1)), "mrz");
            setName(r, p.parseName(new MrzRange(0, 30, 2)));
        } else {
            // TD2 and TD3 differ only in the width of the name and of the optional data.
            setName(r, p.parseName(new MrzRange(5, width, 0)));
            r.documentNumber = p.parseString(new MrzRange(0, 9, 1));
            p.checkDigit(9, 1, new MrzRange(0, 9, 1), "document number");
            r.nationality = p.parseString(new MrzRange(10, 13, 1));
            r.dateOfBirth = p.parseDate(new MrzRange(13, 19, 1));
            p.checkDigit(19, 1, new MrzRange(13, 19, 1), "date of birth");
            r.sex = p.parseSex(20, 1);
            r.expirationDate = p.parseDate(new MrzRange(21, 27, 1));
            p.checkDigit(27, 1, new MrzRange(21, 27, 1), "expiration date");
            if (width == 44) {
                r.optional = p.parseString(new MrzRange(28, 42, 1));
                p.checkDigit(42, 1, new MrzRange(28, 42, 1), "personal number");
            } else {
                r.optional = p.parseString(new MrzRange(28, 35, 1));
            }
            p.checkDigit(width - 1, 1, p.rawValue(new MrzRange(0, 10, 1), new MrzRange(13, 20, 1),
                    new MrzRange(21, width - 1, 1)), "mrz");
        }
        return r;
    }

    private static void setName(MrzRecord r, String[] name) {
        r.surname = name[0];
        r.givenNames = name[1];
    }
}
