/*
 * Runs the bridge's lancer_activity_scanner_ocr on its own thread, because the call waits for the
 * scan's answer, while the test plays the main thread's part. It catches the CaptureActivity
 * start, builds that activity, gives it a camera surface and parameters, presses the shutter and
 * feeds preview frames until the activity finishes. The result is then handed back to
 * MainActivity, and the page thread is joined for the JSON it answers.
 */
package com.cybedex.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.cybedex.formbox.MainActivity;
import com.cybedex.formbox.R;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.WebAppInterface;
import com.cybedex.ocr.camera.ShutterButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The bridge's MRZ scan, called off the main thread as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    static final String SPECIMEN = "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<";
    /**
     * A second card, with document code ID and a document number mixing letters and digits.
     */
    static final String OWN = "IDUTOX72K48H634<<<<<<<<<<<<<<<\n8206141M2903275UTO<<<<<<<<<<<6\nMARTEN<<PAUL<HENRY<<<<<<<<<<<<";

    MainActivity activity;
    WebAppInterface bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    /** Starts the bridge call, then plays the camera and the user: one shutter click a frame. */
    String capture(byte[]... frames) throws Exception {
        // A one-element array, so the lambda can store the answer.
        String[] answer = new String[1];
        Thread page = new Thread(() -> answer[0] = bridge.lancer_activity_scanner_ocr("1"));
        page.start();
        ShadowActivity main = shadowOf(activity);
        while (main.peekNextStartedActivityForResult() == null) Thread.sleep(20);
        // The bridge thread's start request is checked for the MRZ request code before it is
        // built.
        ShadowActivity.IntentForResult started = main.getNextStartedActivityForResult();
        assertEquals(Class_static.CAPTURE_ACTIVITY_RESULT_OCR_MRZ, started.requestCode);
        // CaptureActivity is built from the exact intent MainActivity sent.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Robolectric creates no real surface, so each registered callback is told that one exists
        // before the camera is read from cameraManager.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = capture.cameraManager.getcameraparam();
        Camera.Parameters p = camera.getParameters();
        // Preview size is set to the frame dimensions, so each fed frame matches it.
        p.setPreviewSize(MrzFrames.WIDTH, MrzFrames.HEIGHT);
        p.set("focal-length", "4.2");
        p.set("horizontal-view-angle", "62.5");
        p.set("vertical-view-angle", "48.1");
        p.setJpegQuality(90);
        p.setJpegThumbnailQuality(80);
        // No antibanding, colour effect or thumbnail size lists: this camera does not report them.
        camera.setParameters(p);

        ShutterButton shutter = capture.findViewById(R.id.shutter_button);
        // Pressing the shutter is expected to request autofocus; it is released before the clicks.
        shutter.setPressed(true);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shutter.setPressed(false);
        for (byte[] frame : frames) {
            assertFalse(capture.isFinishing());
            // Each click is followed by one preview frame; a frame without a readable MRZ leaves
            // the activity open and shows the retry toast.
            shutter.performClick();
            shadowOf(camera).invokePreviewCallback(frame);
            if (!capture.isFinishing()) {
                assertEquals("MRZ NON LUE, VEUILLEZ REESSAYER !!!", ShadowToast.getTextOfLatestToast());
            }
        }
        // After the last frame the activity must have finished.
        assertTrue(capture.isFinishing());
        // Its result code and intent are handed to MainActivity as if the activity had just
        // returned.
        main.receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Waits at most 15 s; if the bridge never answers, answer[0] stays null and the JSON parse
        // in the test fails.
        page.join(15000);
        return answer[0];
    }

    @Test
    public void scanAnswersTheDocumentsFields() throws Exception {
        // The first frame holds only a heading and is refused with a toast; the second is the
        // specimen. The keys are the names the parser stores in its preferences.
        JSONObject first = new JSONObject(capture(MrzFrames.nv21("REPUBLIC OF UTOPIA\nIDENTITY CARD"), MrzFrames.nv21(SPECIMEN)));
        assertEquals("D23145890", first.getString("keydocumentNumber"));
        assertEquals("12/08/1974", first.getString("keydateOfBirth"));
        assertEquals("15/04/2012", first.getString("keyexpirationDate"));
        assertEquals("Female", first.getString("keysex"));
        assertEquals("UTO", first.getString("keynationality"));
        assertEquals("ERIKSSON", first.getString("keysurname"));
        assertEquals("ANNA MARIA", first.getString("keygivenNames"));

        // A second call starts a new scan, and the card with the ID code is read from its single
        // frame.
        JSONObject second = new JSONObject(capture(MrzFrames.nv21(OWN)));
        assertEquals("X72K48H63", second.getString("keydocumentNumber"));
        assertEquals("14/06/1982", second.getString("keydateOfBirth"));
        assertEquals("Male", second.getString("keysex"));
        assertEquals("PAUL HENRY", second.getString("keygivenNames"));
    }
}
