// Stand-in for tess-two's TessBaseAPI (whose native libraries run only on Android): it hands
// the work to Debian's libtesseract (Tesseract 5, package libtesseract5) through JNA.
package com.googlecode.tesseract.android;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import java.io.File;

public class TessBaseAPI {
    public static final String VAR_CHAR_WHITELIST = "tessedit_char_whitelist";

    public static final class PageSegMode {
        public static final int PSM_SINGLE_BLOCK = 6;
    }

    /** The part of Tesseract's C API (tesseract/capi.h) used here. */
    private interface Tess extends Library {
        Tess LIB = Native.load("tesseract", Tess.class);

        Pointer TessBaseAPICreate();
        int TessBaseAPIInit3(Pointer api, String datapath, String language);
        int TessBaseAPISetVariable(Pointer api, String name, String value);
        void TessBaseAPISetPageSegMode(Pointer api, int mode);
        void TessBaseAPISetImage(Pointer api, byte[] imagedata, int width, int height, int bytesPerPixel, int bytesPerLine);
        Pointer TessBaseAPIGetUTF8Text(Pointer api);
        void TessDeleteText(Pointer text);
        void TessBaseAPIEnd(Pointer api);
        void TessBaseAPIDelete(Pointer api);
    }

    private Pointer api = Tess.LIB.TessBaseAPICreate();
    private boolean initialised;

    public TessBaseAPI() {
    }

    /** datapath is the folder above tessdata/, as in tess-two; Tesseract 5 wants tessdata/ itself. */
    public boolean init(String datapath, String language) {
        // Unlike tess-two's init, which throws IllegalArgumentException when datapath is null or
        // has no tessdata folder, this stub passes the path on and lets the native init result
        // decide.
        String tessdata = new File(datapath, "tessdata").getPath() + File.separator;
        initialised = Tess.LIB.TessBaseAPIInit3(handle(), tessdata, language) == 0;
        return initialised;
    }

    public boolean setVariable(String var, String value) {
        return Tess.LIB.TessBaseAPISetVariable(handle(), var, value) != 0;
    }

    public void setPageSegMode(int mode) {
        Tess.LIB.TessBaseAPISetPageSegMode(handle(), mode);
    }

    public void setImage(byte[] imagedata, int width, int height, int bpp, int bpl) {
        Tess.LIB.TessBaseAPISetImage(initialised(), imagedata, width, height, bpp, bpl);
    }

    public String getUTF8Text() {
        Pointer text = Tess.LIB.TessBaseAPIGetUTF8Text(initialised());
        if (text == null) {
            return null;
        }
        try {
            // tess-two trims the recognised text before returning it; this stub returns it
            // untrimmed, trailing line breaks included.
            return text.getString(0, "UTF-8");
        } finally {
            Tess.LIB.TessDeleteText(text);
        }
    }

    private Pointer handle() {
        if (api == null) {
            throw new IllegalStateException("TessBaseAPI used after end()");
        }
        return api;
    }

    // Tesseract crashes the JVM when asked to recognise after a failed init.
    private Pointer initialised() {
        if (!initialised) {
            throw new IllegalStateException("TessBaseAPI: init() has not succeeded");
        }
        return handle();
    }

    public void end() {
        if (api != null) {
            Tess.LIB.TessBaseAPIEnd(api);
            Tess.LIB.TessBaseAPIDelete(api);
            api = null;
            initialised = false;
        }
    }
}
