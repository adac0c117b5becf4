package com.cybedex.ocr.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, shows its preview on a SurfaceHolder, hands its preview frames to a callback,
 * focuses and closes it.
 */
public class CameraManager {

    private Camera camera;

    /**
     * Opens the camera (once) and starts its preview on the holder.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Every preview frame goes to the callback, until closeDriver().
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }

    /**
     * Only the next preview frame goes to the callback.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        camera.setOneShotPreviewCallback(callback);
    }

    public void requestAutoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    /**
     * @return the open camera, or null when none is open
     */
    public Camera getcameraparam() {
        return camera;
    }
}
