/*
 * Runs the OCR SDK's card scan end to end against the in-process BackendServer, then reads what
 * the server recorded in its store tables. setUp starts the backend and adds a camera, and login()
 * initialises the SDK and waits for its callback. The scan test opens CaptureActivity from the
 * intent the SDK started and feeds grey preview frames while ScanRecNative is set to show a card,
 * until the tip dialog appears. The settings test seeds per-model entries before login and checks
 * the thresholds that the SDK and OcrCaptureController take from them.
 */
package ocr.camera.config;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Build;
import android.widget.TextView;

import app.ocr.callback.FailureCallback;
import app.ocr.capture.OcrCaptureController;
import app.ocr.model.TextPair;
import backend.BackendServer;

import com.example.chaoyun.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.ui.CaptureActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The card scan the WeBank OCR SDK's entry starts: the login for the order (after the remote scan settings),
 * the capture screen on the camera, the card found in its frames, the upload to the recognition server and
 * its answer to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the backend whose tables the tests read, and adds a back-facing camera for the
        // capture screen to open.
        TestSupport.startBackend();
        TestSupport.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    }

    @After
    public void tearDown() {
        // Clears the card given to ScanRecNative.showCard so it does not carry into another test.
        ScanRecNative.showCard(0, 0);
    }

    @Test
    public void scansACardUploadsItAndHandsTheServersAnswerToTheCaller() {
        WbCloudOcrSDK sdk = login();
        JsonObject login = BackendServer.store().table("ocr_logins").get(0);
        // The stored order number is the app id "APP1" followed by the order "ORDER1" that login()
        // passes to init.
        assertEquals("APP1ORDER1", login.get("order_no").getAsString());

        // Slots for the callback's success, info and extra. answer[0] stays null until the
        // callback runs, which the assert before the button click relies on.
        Object[] answer = new Object[3];
        sdk.startActivityForOcr(app, (success, info, extra) -> {
            answer[0] = success;
            answer[1] = info;
            answer[2] = extra;
        }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide);
        // Robolectric does not launch started activities by itself, so the test builds
        // CaptureActivity from the intent given by TestSupport.nextStarted().
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, TestSupport.nextStarted()).setup().get();
        Camera camera = activity.cameraManager.getCamera();
        // Frames can reach the preview callback only once the camera is previewing.
        assertTrue(shadowOf(camera).isPreviewing());

        // a sharp card filling the frame
        ScanRecNative.showCard(0.9, 0.9f);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame takes width * height * 3 / 2 bytes: the full luma plane plus
        // half as many chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 in every byte makes a flat mid-grey picture with neutral chroma.
        Arrays.fill(frame, (byte) 128);
        Dialog dialog = null;
        // Up to 100 rounds, each feeding one frame, running 100 ms of main-looper time and
        // sleeping 20 ms. The loop stops as soon as the tip dialog is showing, so the scan gets at
        // most 100 frames to find the card and upload it.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            pause();
            dialog = TestSupport.shownDialog(R.id.wbocr_dialog_tip);
        }

        // the picture reached the server, which recognises no card and ends the scan
        assertNotNull(dialog);
        List<JsonObject> uploads = BackendServer.store().table("ocr_uploads");
        // Exactly one upload, however many frames were fed before the dialog appeared.
        assertEquals(1, uploads.size());
        assertEquals("api/ocrapp/upload", uploads.get(0).get("path").getAsString());
        assertTrue(uploads.get(0).get("picture").getAsString().endsWith("_No_1.jpg"));
        // The dialog shows the same tip text that later comes back as the reason in the callback.
        assertEquals("未识别到证件", ((TextView) dialog.findViewById(R.id.wbocr_dialog_tip)).getText().toString());
        // The caller hears nothing while the dialog is up; the answer comes only after the yes
        // button is clicked.
        assertNull(answer[0]);

        dialog.findViewById(R.id.wbocr_button_yes).performClick();
        // answer[0] holds a boxed Boolean, so it is compared with false as an object.
        assertEquals(false, answer[0]);
        assertEquals("NO_CARD", ((TextPair) answer[1]).getFirst());
        assertEquals("未识别到证件", ((TextPair) answer[1]).getSecond());
        // The same click also finishes the capture screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSettingsFilesEntryForThisDeviceSetsTheScanThresholds() {
        // entries for another model and for this one, on any Android version: only this one's fields apply
        BackendServer.store().object("ocr_settings").add("special_phones", JsonParser.parseString("[{\"phoneModel\": \"X1\", "
                + "\"phoneSDK\": \"0\", \"idCardBlur\": \"0.9\"}, {\"phoneModel\": \"" + Build.MODEL + "\", "
                + "\"phoneSDK\": \"0\", \"idCardBlur\": \"0.6\", \"frameCount\": \"3\"}]"));
        WbCloudOcrSDK sdk = login();
        OcrCaptureController controller = OcrCaptureController.getInstance();
        // 0.6 is this model's idCardBlur; the X1 entry's 0.9 must be ignored.
        assertEquals(0.6f, sdk.OooOoO(), 0f);
        assertEquals(0.6f, controller.idCardBlurThreshold, 0f);
        // 3 is the frameCount of this model's entry, seen both through the SDK and as the
        // controller's maxFailCount.
        assertEquals(3, sdk.OooOo());
        assertEquals(3, controller.maxFailCount);
        // No entry gives a bank-card value, so this threshold is expected to stay at 0.55.
        assertEquals(0.55f, controller.bankCardBlurThreshold, 0f);
    }

    /** The SDK logged in for an order. */
    private WbCloudOcrSDK login() {
        WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
        boolean[] loggedIn = {false};
        sdk.init(app, "ORDER1", "APP1", "1.0.0", "nonce1", "user1", "sign1", new FailureCallback() {
            @Override
            public void onFailure() {
                // The test waits for this call as the sign that the login has ended; it only sets
                // the flag.
                loggedIn[0] = true;
            }

            @Override
            public void onError(String errorCode, String reason) {
                // Any onError fails the test at once with the code and reason.
                fail(errorCode + " " + reason);
            }
        });
        // Blocks the test thread until the callback has set the flag; the array lets the anonymous
        // class write to it.
        TestSupport.waitUntil(() -> loggedIn[0]);
        return sdk;
    }

    private static void pause() {
        try {
            // Real time passes here, unlike idleMainLooper's fake time, so work on other threads
            // can move on between frames.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
