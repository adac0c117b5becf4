/*
 * Builds MainActivity under Robolectric and takes the "Android" bridge from its WebView. Each scan
 * runs the bridge call on its own thread, because that call waits for the scanner. Meanwhile the
 * test thread builds the scanner from the started intent, fires surfaceCreated by hand, feeds
 * synthetic frames through the shadow camera, and presses Back if no code ended it.
 */
package com.cybedex.formbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cybedex.formbox.utils.WebAppInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The bridge's QR scan, called off the main thread as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBarcodeQrTest {

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebAppInterface bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");

    /** A 640x480 NV21 preview frame, showing the QR code of text, or nothing when text is null. */
    static byte[] frame(String text) throws Exception {
        // NV21 needs 640 × 480 × 3 / 2 = 460800 bytes: 307200 gray bytes, then 153600 chroma
        // bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // 128 is the neutral chroma value, so the image stays gray.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // With a 200-wide matrix this gives left = (640 − 200) / 2 = 220 and top = (480 − 200)
            // / 2 = 140, which centres the code.
            int left = (640 - code.getWidth()) / 2, top = (480 - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Dark modules become gray value 0 on the white (255) background.
                    if (code.get(x, y)) frame[(top + y) * 640 + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Starts the bridge call, plays the camera: the frames go to the scanner that it started. */
    String scan(byte[]... frames) throws Exception {
        // A one-element array lets the lambda hand its answer back to the test thread.
        String[] answer = new String[1];
        Thread page = new Thread(() -> answer[0] = bridge.lancer_activity_scanner("1"));
        page.start();
        ShadowActivity main = shadowOf(activity);
        while (main.peekNextStartedActivity() == null) Thread.sleep(20);
        Intent intent = main.getNextStartedActivity();
        AndroidBarcodeQr scanner = Robolectric.buildActivity(AndroidBarcodeQr.class, intent).setup().get();
        // The scanner's only content view is its SurfaceView.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's fake holder does not call back by itself; calling surfaceCreated() is what
        // opens the camera and installs the frame callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        android.hardware.Camera camera = scanner.cameraManager.getcameraparam();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        // onPreviewFrame() reads the frame size from these parameters, so they must match the
        // 640×480 frames.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        for (byte[] frame : frames) {
            // Fails if an earlier frame already ended the scan, so a frame with a code must come
            // last.
            assertFalse(scanner.isFinishing());
            shadowOf(camera).invokePreviewCallback(frame);
        }
        if (!scanner.isFinishing()) scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        // If the bridge call never returns within 15000 ms, answer[0] stays null.
        page.join(15000);
        return answer[0];
    }

    @Test
    public void scanAnswersTheCodeWithTheInstallIdentifier() throws Exception {
        // The blank frame is read as "no code", and the scan ends only on the second frame.
        JSONObject first = new JSONObject(scan(frame(null), frame("FORMBOX-4471")));
        assertEquals("FORMBOX-4471", first.getString("HASH_CODE"));
        assertEquals(bridge.deviceTokenId(), first.getString("DEVICE_TOKEN_ID"));

        // A second scan through the same bridge answers the new code, not the first one.
        JSONObject second = new JSONObject(scan(frame("https://example.org/c/92")));
        assertEquals("https://example.org/c/92", second.getString("HASH_CODE"));

        // Left with Back: an empty answer, so that the page's call returns.
        assertEquals("", new JSONObject(scan(frame(null))).getString("HASH_CODE"));
    }
}
