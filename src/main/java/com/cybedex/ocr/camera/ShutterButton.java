package com.cybedex.ocr.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shutter image button that forwards press changes and clicks to a listener, and logs the camera
 * parameters to "CAMERA".
 */
public class ShutterButton extends AppCompatImageView {

    public interface OnShutterButtonListener {
        void onShutterButtonFocus(ShutterButton b, boolean pressed);
        void onShutterButtonClick(ShutterButton b);
    }

    private OnShutterButtonListener mListener;
    private boolean mOldPressed;
    private CameraManager cameraManager;

    public ShutterButton(Context context) {
        super(context);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }
    /**
     * Use this overload when the button can be pressed or clicked with a listener set. Both
     * handlers call cameraManager without checking it for null.
     */
    public void setOnShutterButtonListener(OnShutterButtonListener listener, CameraManager cameraManager) {
        mListener = listener;
        this.cameraManager = cameraManager;
    }


    /*
     * Callbacks are only sent when the pressed state of this button actually changes.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        // Listeners are called only when the pressed state really changes, not on every
        // drawable-state refresh.
        if (pressed != mOldPressed) {
            if (!pressed) {
                // A release is posted, so the listener gets it after the current drawable-state
                // pass ends. A press is delivered right away.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callShutterButtonFocus(pressed);
                    }
                });
            } else {
                callShutterButtonFocus(pressed);
            }
            // The new state is stored after the callback has been delivered or queued. The next
            // comparison is made against it.
            mOldPressed = pressed;
                    /*CAMERA*/
                    cameraManager.getcameraparam().getParameters();
                    // The camera count comes from a static Camera call, so it needs no open
                    // camera.
                    String chaine = "nbre_CP" +Camera.getNumberOfCameras();

                    Log.d("CAMERA", "1: "
                            + chaine);
        }
    }
    private void callShutterButtonFocus(boolean pressed) {
        if (mListener != null) {
            mListener.onShutterButtonFocus(this, pressed);
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick() runs first, so any OnClickListener fires before the click sound and
        // the shutter callback.
        boolean result = super.performClick();
        playSoundEffect(SoundEffectConstants.CLICK);
        // The listener call and the parameter dump only run when a listener is set.
        if (mListener != null) {
            mListener.onShutterButtonClick(this);

            /*CAMERA*/
            Camera.Parameters cp = cameraManager.getcameraparam().getParameters();
            // Each entry is added as "Name:value", with U+FFFD as the separator between entries.
            // flatten() puts every parameter into one string, so some values appear twice.
            String chaine = "nbre_CP" +Camera.getNumberOfCameras();

            /**
             * Flatten: android.hardware.Camera.Parameters.flatten()
             */
            chaine += "\ufffdflatten:" +cp.flatten();
            /**
             * Antibanding: android.hardware.Camera.Parameters.getAntibanding()
             */
            chaine += "\ufffdAntibanding:" +cp.getAntibanding();
            /**
             * Color effect: android.hardware.Camera.Parameters.getColorEffect()
             */
            chaine += "\ufffdColorEffect:" +cp.getColorEffect();
            /**
             * Expsure compensation: android.hardware.Camera.Parameters.getExposureCompensation()
             */
            chaine += "\ufffdExposureCompensation:" +cp.getExposureCompensation();
            /**
             * Expsure compensation steps: android.hardware.Camera.Parameters.getExposureCompensationStep()
             */
            chaine += "\ufffdExposureCompensationStep:" +cp.getExposureCompensationStep();
            /**
             * Flash Mode: android.hardware.Camera.Parameters.getFlashMode()
             */
            chaine += "\ufffdFlashMode:" +cp.getFlashMode();
            /**
             * Focal length: android.hardware.Camera.Parameters.getFocalLength()
             */
            chaine += "\ufffdFocalLength:" +cp.getFocalLength();
            /**
             * Focus mode: android.hardware.Camera.Parameters.getFocusMode()
             */
            chaine += "\ufffdFocusMode:" +cp.getFocusMode();
            /**
             * Get horizontal view angle: android.hardware.Camera.Parameters.getHorizontalViewAngle()
             */
            chaine += "\ufffdHorizontalViewAngle:" +cp.getHorizontalViewAngle();
            /**
             * Get JPEG quality: android.hardware.Camera.Parameters.getJpegQuality()
             */
            chaine += "\ufffdJpegQuality:" +cp.getJpegQuality();
            /**
             * Get JPEG quality of captured thumbnail: android.hardware.Camera.Parameters.getJpegThumbnailQuality()
             */
            chaine += "\ufffdJpegThumbnailQuality:" +cp.getJpegThumbnailQuality();
            /**
             * Get maximum exposure compensation index: android.hardware.Camera.Parameters.getMaxExposureCompensation()
             */
            chaine += "\ufffdMaxExposureCompensation:" +cp.getMaxExposureCompensation();
            /**
             * Get max number of detected faces supported: android.hardware.Camera.Parameters.getMaxNumDetectedFaces()
             */
            chaine += "\ufffdMaxNumDetectedFaces:" +cp.getMaxNumDetectedFaces();
            /**
             * Get maximum number of focus areas supported: android.hardware.Camera.Parameters.getMaxNumFocusAreas()
             */
            chaine += "\ufffdMaxNumFocusAreas:" +cp.getMaxNumFocusAreas();
            /**
             * Get maximum number of metering areas supported: android.hardware.Camera.Parameters.getMaxNumMeteringAreas()
             */
            chaine += "\ufffdMaxNumMeteringAreas:" +cp.getMaxNumMeteringAreas();
            /**
             * Get maximum zoom value: android.hardware.Camera.Parameters.getMaxZoom()
             */
            chaine += "\ufffdMaxZoom:" +cp.getMaxZoom();
            /**
             * Get minimum exposure compensation index: android.hardware.Camera.Parameters.getMinExposureCompensation()
             */
            chaine += "\ufffdMinExposureCompensation:" +cp.getMinExposureCompensation();
            /**
             * Get picture format: android.hardware.Camera.Parameters.getPictureFormat()
             */
            chaine += "\ufffdPictureFormat:" +cp.getPictureFormat();
            /**
             * Get the current preview format: android.hardware.Camera.Parameters.getPreviewFormat()
             */
            chaine += "\ufffdPreviewFormat:" +cp.getPreviewFormat();
            /**
             * Get the current preview frame rate: android.hardware.Camera.Parameters.getPreviewFrameRate()
             */
            chaine += "\ufffdPreviewFrameRate:" +cp.getPreviewFrameRate();
            /**
             * Get picture size: android.hardware.Camera.Parameters.getPictureSize()
             */
            chaine += "\ufffdPictureSize:" +cp.getPictureSize();
            /**
             * Get preferred preview size (width and height) for video recording: android.hardware.Camera.Parameters.getPreferredPreviewSizeForVideo()
             */
            chaine += "\ufffdPreferredPreviewSizeForVideo:" +cp.getPreferredPreviewSizeForVideo();

            /**
             * Get the current preview size: android.hardware.Camera.Parameters.getPreviewSize()
             */
            chaine += "\ufffdPreviewSize:" +cp.getPreviewSize();
            /**
             * Get the current scene mode setting.: android.hardware.Camera.Parameters.getSceneMode()
             */
            chaine += "\ufffdSceneMode:" +cp.getSceneMode();

            /**
             * Get vertical view angle in degrees: android.hardware.Camera.Parameters.getVerticalViewAngle()
             */
            chaine += "\ufffdVerticalViewAngle:" +cp.getVerticalViewAngle();
            /**
             * Get the current white balance setting: android.hardware.Camera.Parameters.getWhiteBalance()
             */
            chaine += "\ufffdWhiteBalance:" +cp.getWhiteBalance();
            /**
             * Get current zoom value: android.hardware.Camera.Parameters.getZoom()
             */
            chaine += "\ufffdZoom:" +cp.getZoom();
            /**
             * Get the auto-exposure lock state: android.hardware.Camera.Parameters.getAutoExposureLock()
             */
            chaine += "\ufffdAutoExposureLock:" +cp.getAutoExposureLock();
            /**
             * returns the supported antibanding android.hardware.Camera.Parameters.getSupportedAntibanding()
             */
            // A list that the camera does not report is null, and shows as "null".
            chaine += "\ufffdSupportedAntibanding:" +cp.getSupportedAntibanding();
            /**
             * returns the supported picture sizes android.hardware.Camera.Parameters.getSupportedPictureSizes()
             */
            chaine += "\ufffdSupportedPictureSizes:" +cp.getSupportedPictureSizes();
            chaine += "\ufffdSupportedColorEffects:" +cp.getSupportedColorEffects();

            chaine += "\ufffdSupportedFlashModes:" +cp.getSupportedFlashModes();
            chaine += "\ufffdSupportedFocusModes:" +cp.getSupportedFocusModes();
            chaine += "\ufffdSupportedJpegThumbnailSizes:" +cp.getSupportedJpegThumbnailSizes();
            chaine += "\ufffdSupportedPictureFormats:" +cp.getSupportedPictureFormats();

            // The whole dump goes out as one debug line, which logcat may cut short when it is
            // long.
            Log.d("CAMERA", "2: "
                    + chaine);
        }
        // Passes on the result of super.performClick(), which is true only when an OnClickListener
        // was called.
        return result;
    }
}
