/*
 * Drives the camera controller end to end on Robolectric's shadow camera. Two cameras are
 * registered and the builder asks for the front one. The test waits for the asynchronous open,
 * then pushes one raw preview buffer through the shadow. Here, delivered frames land in the
 * consumer given to setErrorHandler, so the assertions read its list. Stopping is asynchronous
 * too, so the test polls isOpened before it checks the release.
 */
package app.camera.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import brilanix.frame.Frame;

import com.example.chaoyun.TestSupport;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.view.WeCameraView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera pipeline: the controller opens the front camera, starts its preview and hands its frames on. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void opensTheFrontCameraAndDeliversItsPreviewFrames() {
        TestSupport.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        // The front camera gets id 1, after a back camera at id 0, so the id check below shows the
        // facing was honoured and the first camera was not simply taken.
        TestSupport.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        List<Frame> frames = new ArrayList<>();
        CameraController controller = new CameraBuilder(RuntimeEnvironment.getApplication())
                .setCameraFacing(CameraFacing.FRONT)
                .setPreviewCallback(new WeCameraView(RuntimeEnvironment.getApplication()))
                .setErrorHandler(frames::add)
                .build();

        controller.startCamera();
        // startCamera returns before the camera is open. Both previewView and the shadow's
        // previewing flag must be set before a callback can be injected.
        TestSupport.waitUntil(() -> controller.previewView != null
                && shadowOf(controller.previewView.getCamera()).isPreviewing());
        assertEquals(1, controller.previewView.getCameraId());
        byte[] data = new byte[16];
        shadowOf(controller.previewView.getCamera()).invokePreviewCallback(data);

        assertEquals(1, frames.size());
        // assertSame, not assertEquals: the frame carries the very array the callback received.
        assertSame(data, frames.get(0).getData());
        assertTrue(frames.get(0).getFacing().isFront());
        Camera.Size preview = controller.previewView.getCamera().getParameters().getPreviewSize();
        assertEquals(preview.width, frames.get(0).getSize().getWidth());
        assertEquals(preview.height, frames.get(0).getSize().getHeight());

        // stopped, the camera is released
        controller.stopCameraAsync();
        // The camera reference is kept so its release can still be checked once isOpened turns
        // false.
        Camera camera = controller.previewView.getCamera();
        TestSupport.waitUntil(() -> !controller.isOpened());
        assertTrue(shadowOf(camera).isReleased());
    }
}
