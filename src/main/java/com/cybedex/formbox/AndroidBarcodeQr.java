/*
 * Builds a camera screen with a bare SurfaceView. Once the surface exists it opens the camera and
 * receives every preview frame. Each frame is tried as a ZXing luminance image until one decodes.
 * The text, or "" after Back, goes into WebAppInterface's static fields before the activity
 * finishes. Both finishWith() and surfaceDestroyed() close the camera; closeDriver() does nothing
 * once the camera is null, so the second close is harmless.
 */
package com.cybedex.formbox;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybedex.formbox.utils.WebAppInterface;
import com.cybedex.ocr.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR/barcode scanner: decodes the camera's preview frames with ZXing and hands the first code read
 * to the waiting bridge call lancer_activity_scanner ("" when left with Back).
 */
public class AndroidBarcodeQr extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Package-private, so the test can reach the open camera through it.
     */
    CameraManager cameraManager;
    /**
     * One reader serves every frame; it is reset after each attempt, found or not.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager();
        SurfaceView preview = new SurfaceView(this);
        // The camera can only be opened once the surface exists, so opening waits for
        // surfaceCreated().
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // openDriver() must come first: setPreviewCallback() calls the camera field, which is
            // null until openDriver() sets it.
            cameraManager.openDriver(holder);
            cameraManager.setPreviewCallback(this);
        } catch (Exception e) {
            // A failure is only logged; no frames then arrive, and only Back ends the screen.
            Log.e("AndroidBarcodeQr", "camera: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.closeDriver();
    }

    /**
     * A frame with no code changes nothing: the next frame is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for each frame because the byte array carries no dimensions of its own.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, (0, 0, width, height), with no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // closeDriver() inside finishWith() clears the preview callback, so frames after the
            // first decoded one are not read.
            finishWith(result.getText());
        } catch (NotFoundException e) {
            Log.d("AndroidBarcodeQr", "no code in this frame");
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onBackPressed() {
        // An empty text still raises the done flag, so the waiting bridge call returns.
        finishWith("");
    }

    private void finishWith(String text) {
        cameraManager.closeDriver();
        // The text is stored before the done flag turns true, so a reader that waits on the flag
        // finds the text already set.
        WebAppInterface.setSCANNEUR_RESULTAT(text);
        WebAppInterface.setFIN_TRAITEMENT_SCANNEUR(true);
        finish();
    }
}
