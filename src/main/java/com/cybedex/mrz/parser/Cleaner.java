package com.cybedex.mrz.parser;

/**
 * Filters OCR text down to the lines that can belong to an MRZ.
 */
public class Cleaner {

    /** Code avant le traitement
     * */
    private String code;

    /** New Constructeur
     * */
    public Cleaner(String code)
    {
        this.code = code;
    }

    /** Cleaner les fausses MRZ
     *  These algorithm cleaner tout ce qui n'est pas dans le format MRZ
     *  @return String.
     */

    public String cleaner_text_capture()
    {
        String[] tab_mrz = code.trim().split("\n");
        String line_code_mrz = "";
        for (int i=0; i < tab_mrz.length ; i++)
        {
            // The range from the apostrophe to '<' keeps the '<' filler, digits and some
            // punctuation. All other characters are removed.
            tab_mrz[i] = tab_mrz[i].trim().replaceAll("[^a-zA-Z0-9 '-<]+","").trim();
            // Lines of 20 characters or fewer are dropped. Empty input yields "".
            if(tab_mrz[i] != null && !tab_mrz[i].equals("") && tab_mrz[i].length() > 20) {
                if (line_code_mrz.equals(""))
                    line_code_mrz = tab_mrz[i];
                else
                    line_code_mrz = line_code_mrz + "\n" + tab_mrz[i];
            }
        }
        return line_code_mrz;

    }



}
