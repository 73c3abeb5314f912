/*
 * Runs OcrTakePhotoActivity against the local backend with one fake back camera turned 90 degrees.
 * takePhoto builds the screen, feeds it one preview frame through OooOoo0.onPreviewFrame and taps
 * the take button. The screen is then left holding a photo, with the take button disabled. The
 * first test confirms, waits for the answer text, and checks the single upload the backend
 * recorded against the size of OooOooO. The second points the upload base URL at a port where
 * nothing listens and checks the error overlay and the result its exit button sets.
 */
package elnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;
import backend.BackendServer;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;
import com.example.chaoyun.TestSupport;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo-OCR screen with the app's listeners: a photo taken from the camera, its card part uploaded to
 * the recognition server and the answer shown; a failed upload shows the network error overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoOcrTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Camera 0 faces back with orientation 90, the turn that the upright photo size in the
        // first test undoes.
        TestSupport.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    }

    @Test
    public void takesAPhotoUploadsItsCardPartAndShowsTheAnswer() {
        OcrTakePhotoActivity activity = takePhoto();
        // the photo upright (the camera is turned 90 degrees), the card part at most 800 px
        assertEquals(480, activity.OooOoo.getWidth());
        assertEquals(640, activity.OooOoo.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dtf_ocr_picture).getVisibility());

        activity.findViewById(R.id.dtf_ocr_confirm).performClick();
        TextView answer = activity.findViewById(R.id.dtf_ocr_answer);
        // Polls until the answer view shows exactly the text the backend returns for this photo.
        TestSupport.waitUntil(() -> answer.getText().toString().equals("未识别到证件"));

        List<JsonObject> uploads = BackendServer.store().table("ocr_uploads");
        assertEquals(1, uploads.size());
        assertEquals("ocr/photo/upload", uploads.get(0).get("path").getAsString());
        // The recorded width and height match OooOooO, not the full photo OooOoo.
        assertEquals(activity.OooOooO.getWidth(), uploads.get(0).get("width").getAsInt());
        assertEquals(activity.OooOooO.getHeight(), uploads.get(0).get("height").getAsInt());
        // back to the camera for another photo
        assertEquals(View.GONE, activity.findViewById(R.id.dtf_ocr_picture).getVisibility());
        assertTrue(activity.findViewById(R.id.dtf_ocr_take_photo).isEnabled());
    }

    @Test
    public void aFailedUploadShowsTheNetworkErrorAndEndsWithItsCode() {
        // the network is gone: nothing listens where the screen uploads to
        String host = AppConfig.developBaseUrl;
        AppConfig.developBaseUrl = "http://127.0.0.1:9/";
        OcrTakePhotoActivity activity;
        try {
            activity = takePhoto();
        } finally {
            // The URL is restored right after takePhoto, before the confirm tap; the test expects
            // the upload to fail anyway, so the screen must already hold the unreachable address
            // by then.
            AppConfig.developBaseUrl = host;
        }
        activity.findViewById(R.id.dtf_ocr_confirm).performClick();
        View overlay = activity.findViewById(R.id.dtf_net_error_overlay);
        TestSupport.waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
        // An empty table shows the request never reached the backend.
        assertTrue(BackendServer.store().table("ocr_uploads").isEmpty());

        activity.findViewById(R.id.dtf_net_error_exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("NETWORK_ERROR", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }

    /** The screen with a photo taken from the camera's preview. */
    private static OcrTakePhotoActivity takePhoto() {
        OcrTakePhotoActivity activity = Robolectric.buildActivity(OcrTakePhotoActivity.class).setup().get();
        assertNotNull(activity.OooOoo0.getCameraInterface());
        // a preview frame from the camera (640 x 480)
        activity.OooOoo0.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        activity.findViewById(R.id.dtf_ocr_take_photo).performClick();
        // Idling lets the work posted by the tap finish before the take button's state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.dtf_ocr_take_photo).isEnabled());
        return activity;
    }
}
