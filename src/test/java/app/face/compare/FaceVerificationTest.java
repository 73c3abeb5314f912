/*
 * Runs face verification from the SDK entry inside Robolectric. setUp registers a front camera, a
 * 640x480 recording profile, an encoder and a top task for ActivityManager. start() calls the SDK,
 * builds the launched activity and catches the verdict in delivered. The first test feeds preview
 * frames while a stubbed detector reports a face fitted to the on-screen border, until the result
 * fragment appears; it then checks the server's failure answer, the upload and the returned error.
 * The second test refuses the camera and checks that the flow ends before any fragment is shown.
 */
package app.face.compare;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.view.View;

import app.face.sdk.model.FaceVerifyResult;
import backend.BackendServer;
import media.codec.VideoRecordManagerTest;

import com.example.chaoyun.TestSupport;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The face verification the SDK entry starts: the camera permission, the live check on the camera's
 * frames, the upload to the verification server and its answer on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerificationTest {

    /**
     * A single slot written by the callback passed in start(); it stays null until the flow
     * reports a result.
     */
    private final FaceVerifyResult[] delivered = new FaceVerifyResult[1];
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The profile belongs to camera 0, the front camera added above, at 640x480, matching the
        // encoder buffer below.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, 2, 2, 1000000, 15, 640, 480, 3, 64000, 44100, 1));
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one 640x480 YUV 4:2:0 frame.
        VideoRecordManagerTest.installEncoder(640 * 480 * 3 / 2);
        // the analytics read the top task, which a device always has
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FaceVerifyActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        // The face passed to showFace is static state, so it is cleared to keep it from reaching
        // the next test.
        YoutuLiveCheck.showFace(null);
    }

    @Test
    public void runsTheLiveCheckUploadsAndShowsTheServersAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FaceVerifyActivity activity = start();
        FaceRecordFragment record = (FaceRecordFragment) shown(activity);
        // The frame width is only known once the preview runs, and both the frame buffer and the
        // face mapping below depend on it.
        TestSupport.waitUntil(() -> record.mBrilaNix.previewView != null
                && shadowOf(record.mBrilaNix.previewView.getCamera()).isPreviewing() && record.getFrameWidth() > 0);
        Camera camera = record.mBrilaNix.previewView.getCamera();

        // a face in the border, doing whatever it is asked
        YoutuLiveCheck.showFace(faceInBorder(record));
        // Width times height times 3/2: the same YUV 4:2:0 size rule as the encoder buffer in
        // setUp.
        byte[] frame = new byte[record.getFrameWidth() * record.getPreviewHeight() * 3 / 2];
        // At most 150 frames. Each round advances the main looper by 100 ms of virtual time and
        // sleeps 20 ms of real time, stopping as soon as the result fragment is on top.
        for (int i = 0; i < 150 && !(shown(activity) instanceof FaceResultFragment); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            pause();
        }

        // the server never passes a face: its three reasons on the failure screen, a retry offered
        FaceResultFragment result = (FaceResultFragment) shown(activity);
        assertEquals("验证失败", result.tipView.getText().toString());
        assertEquals(Arrays.asList("人脸比对未通过", "本服务不做人脸比对", "请联系客服核实身份"), Arrays.asList(
                result.reasonView.getText().toString(), result.reason2View.getText().toString(),
                result.reason3View.getText().toString()));
        assertEquals(View.VISIBLE, result.retryButton.getVisibility());
        // Exactly one upload row holds both the best picture and the recorded video.
        List<com.google.gson.JsonObject> uploads = BackendServer.store().table("face_uploads");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).get("picture").getAsString().contains("BEST_IMG_"));
        assertTrue(uploads.get(0).get("video").getAsString().contains("LIGHT_VID_"));
        // and the SDK's analytics reached the collector
        TestSupport.waitUntil(() -> !BackendServer.store().table("face_events").isEmpty());

        // leaving hands the server's verdict to the caller
        result.exitButton.performClick();
        // The verdict reaches the caller only when the exit button is clicked, not when the result
        // screen appears.
        assertFalse(delivered[0].isSuccess());
        assertEquals("WBFaceErrorDomainCompareServer", delivered[0].getErrorInfo().getCode());
        assertEquals("66660011", delivered[0].getErrorInfo().getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCameraEndsWithoutOpeningIt() {
        FaceVerifyActivity activity = start();
        // Without the permission no fragment is added; the activity is still waiting on the
        // request.
        assertNull(shown(activity));
        // 1024 is the request code the activity is answered with; the denied result leads to the
        // dialog used below.
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // the requester offers the settings page; declining it ends the verification
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertNull(shown(activity));
        assertFalse(delivered[0].isSuccess());
        assertEquals("WBFaceErrorDomainDevices", delivered[0].getErrorInfo().getCode());
        assertEquals("41002", delivered[0].getErrorInfo().getMessage());
    }

    private FaceVerifyActivity start() {
        // The callback stores the SDK's result for the assertions. The activity is built
        // afterwards from TestSupport.nextStarted(), so it is created after the SDK call has run.
        WbCloudFaceVerifySdk.o000oOoO().startVerify(app, "ORDER-1", new Bundle(), result -> delivered[0] = result);
        return Robolectric.buildActivity(FaceVerifyActivity.class, TestSupport.nextStarted()).setup().get();
    }

    private static Fragment shown(Activity activity) {
        // Idling first runs any pending fragment transactions so the list is current; the last
        // entry is taken as the one on screen.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** A face filling the middle of the head border, upright, all landmarks visible, passing any action. */
    private static YoutuLiveCheck.FaceStatus faceInBorder(FaceRecordFragment record) {
        RectF border = record.borderView.getBorderRect();
        // Takes a sixth of the border's width off each side, so the face covers the middle
        // two-thirds.
        float inset = border.width() / 6;
        // These are view pixels per frame pixel. The layout's width is paired with the preview
        // height and its height with the frame width, because the axes swap between frame and
        // screen.
        float sx = (float) record.previewLayout.getWidth() / record.getPreviewHeight();
        float sy = (float) record.previewLayout.getHeight() / record.getFrameWidth();
        YoutuLiveCheck.FaceStatus face = new YoutuLiveCheck.FaceStatus();
        // the detector shifts a face 20 right and 20 up and makes it 40 narrower before mapping it
        face.x = (int) ((border.left + inset) / sx) - 20;
        face.y = (int) ((border.top + inset) / sy) + 20;
        face.w = (int) ((border.right - inset) / sx) + 20 - face.x;
        face.h = (int) ((border.bottom - inset) / sy) + 20 - face.y;
        // Every landmark is marked visible, and each action flag is set so any requested action
        // counts as done.
        Arrays.fill(face.pointsVis, 1f);
        face.liveness_eye = 1;
        face.liveness_mouth = 1;
        face.liveness_head = 1;
        return face;
    }

    private static void pause() {
        try {
            // Gives background threads real time between frames; an interrupt fails the test
            // instead of being swallowed.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
