/*
 * Sets up the camera preview and a shutter button, then installs the OCR language file before
 * starting Tesseract with only MRZ characters allowed. Pressing the shutter autofocuses, and
 * releasing it into a click asks the camera for one frame. That frame's gray plane is read as text
 * and handed to Parser_myle. Before each parse the "KEYPREFERENCE" store is emptied, so the
 * returned JSON holds only the fields of that attempt. A failed attempt leaves the screen open for
 * another click.
 */
package com.cybedex.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cybedex.formbox.R;
import com.cybedex.mrz.MrzParseException;
import com.cybedex.mrz.parser.Parser_myle;
import com.cybedex.ocr.camera.CameraManager;
import com.cybedex.ocr.camera.ShutterButton;
import com.googlecode.tesseract.android.TessBaseAPI;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MRZ capture: the shutter takes one preview frame, reads its text by OCR and parses it as an
 * MRZ. A document that passes is returned as the JSON of the fields stored in "KEYPREFERENCE";
 * otherwise a toast asks to try again.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        ShutterButton.OnShutterButtonListener, Camera.PreviewCallback {

    /** The result extra that holds the document's JSON. */
    public static final String EXTRA_MRZ_JSON = "mrz_json";

    /**
     * Shared with the shutter button, which receives it in onCreate.
     */
    CameraManager cameraManager;
    private TessBaseAPI baseApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        cameraManager = new CameraManager();
        SurfaceView preview = findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
        ShutterButton shutterButton = findViewById(R.id.shutter_button);
        shutterButton.setOnShutterButtonListener(this, cameraManager);

        // The language file ships as an asset and is installed as <files>/tessdata/eng.traineddata.
        installLanguageFile();
        baseApi = new TessBaseAPI();
        // init() takes the folder that contains tessdata, not the file. A false result is only
        // logged, and capture goes on.
        if (!baseApi.init(getFilesDir().getAbsolutePath(), "eng")) {
            Log.e("CaptureActivity", "OCR: no tessdata/eng.traineddata in " + getFilesDir());
        }
        // Limits the output to uppercase letters, digits and '<', the MRZ alphabet.
        baseApi.setVariable(TessBaseAPI.VAR_CHAR_WHITELIST, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<");
        // Reads the frame as one block of text, so the MRZ rows come out as lines.
        baseApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_BLOCK);
    }

    private void installLanguageFile() {
        File file = new File(getFilesDir(), "tessdata/eng.traineddata");
        // An existing file is kept as is and never copied again.
        if (file.exists()) {
            return;
        }
        // The tessdata folder must exist before FileOutputStream can create the file in it.
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("tessdata/eng.traineddata");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("CaptureActivity", "OCR: language file not installed: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees Tesseract's native resources; baseApi is not usable afterwards.
        baseApi.end();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            Log.e("CaptureActivity", "camera: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.closeDriver();
    }

    @Override
    public void onShutterButtonFocus(ShutterButton b, boolean pressed) {
        // Focus is requested only on press, not on release.
        if (pressed) {
            cameraManager.requestAutoFocus(null);
        }
    }

    @Override
    public void onShutterButtonClick(ShutterButton b) {
        // A one-shot callback, so each click reads exactly one frame.
        cameraManager.requestPreviewFrame(this);
    }

    /**
     * The frame is NV21: its first width x height bytes are the gray image that the OCR reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One byte per pixel and width bytes per line make Tesseract read only the first width ×
        // height bytes, the gray plane.
        baseApi.setImage(data, size.width, size.height, 1, size.width);
        String text = baseApi.getUTF8Text();
        Log.d("CaptureActivity", "OCR: " + text);

        SharedPreferences stored = getSharedPreferences("KEYPREFERENCE", Context.MODE_PRIVATE);
        // commit() finishes the clearing before the parse runs, so stale fields cannot reach the
        // result.
        stored.edit().clear().commit();
        boolean detected;
        try {
            // Only MrzParseException counts as "not detected"; any other exception from the parse
            // propagates.
            detected = new Parser_myle(this, text).parse();
        } catch (MrzParseException e) {
            detected = false;
        }
        if (detected) {
            // getAll() turns the stored key/value pairs into the JSON object that MainActivity
            // hands to the page.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_MRZ_JSON, new JSONObject(stored.getAll()).toString()));
            finish();
        } else {
            Toast.makeText(this, "MRZ NON LUE, VEUILLEZ REESSAYER !!!", Toast.LENGTH_LONG).show();
        }
    }
}
