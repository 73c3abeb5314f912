/*
 * Finds and opens a legacy android.hardware.Camera that matches a requested facing, and records
 * each inspected camera as a session in cameraList. open scans the device cameras and opens the
 * first match through openCamera. openCamera stores the Camera, its info and its id in shared
 * fields, and newCameraItem builds the returned session from those fields. close releases
 * whichever camera those fields hold.
 */
package app.camera.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.CameraException;

import app.camera.pipeline.core.device.Connector;
import app.camera.pipeline.core.error.CameraErrorReporter;
import camera.log.CameraLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V1Connector implements Connector<CameraSessionImpl> {

    public static final String TAG = "V1Connector";

    /**
     * Grows on every open call and is never cleared here; the getter exposes it read-only.
     */
    public List<CameraSessionImpl> cameraList = new ArrayList<>();

    public Camera camera;
    public Camera.CameraInfo cameraInfo;
    public int cameraId;
    public CameraFacing facing;

    @Override
    public List<CameraSessionImpl> getCameraList() {
        return Collections.unmodifiableList(cameraList);
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Reads cameraInfo, so it needs a prior openCamera; after close, cameraInfo is null and this
     * throws NullPointerException.
     */
    public CameraSessionImpl newCameraItem() {
        return new CameraSessionImpl()
                .setCamera(camera)
                .setOrientation(cameraInfo.orientation)
                .setCameraInfo(cameraInfo).setFacing(facing)
                .setCameraId(cameraId);
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public CameraSessionImpl open(CameraFacing facing) {

        // The caller's CameraFacing object is kept and later changed through setFront to match the
        // camera actually opened.
        this.facing = facing;
        CameraLog.debug(TAG,"需要的摄像头:"+ facing.toString());
        int numberOfCameras = Camera.getNumberOfCameras();

        CameraLog.debug(TAG, "open camera:number of cameras=%d", numberOfCameras);

        if (numberOfCameras <= 0) {
            CameraErrorReporter.report(CameraException.ofFatal(11,
                    "no camera can use:numberOfCameras is 0", null));
            return null;
        }

        // One CameraInfo instance is refilled on each loop pass, so every session added below
        // shares it and holds the values of the last camera read.
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        CameraSessionImpl cameraItem;
        // only one camera
        if (numberOfCameras == 1) {
            Camera.getCameraInfo(0, cameraInfo);
            this.facing.setFront(isFrontFacing(cameraInfo.facing));
            cameraItem = openCamera(cameraInfo, 0);
            cameraList.add(cameraItem);
            return cameraItem;
        }

        for (int i = 0; i < numberOfCameras; i++) {
            //open dest camera.
            Camera.getCameraInfo(i, cameraInfo);
            CameraLog.debug(TAG, "camera:" + i + ":face=" + cameraInfo.facing);
            if (matchesFacing(facing, cameraInfo.facing, i)) {
                CameraLog.info(TAG, "camera open:find dest camera:face=%s,camera id=%d", facing.toString(), i);
                cameraItem = openCamera(cameraInfo, i);
                cameraList.add(cameraItem);
                this.facing.setFront(isFrontFacing(cameraInfo.facing));
                return cameraItem;
            }

            // Cameras that do not match are still listed, as sessions without an opened Camera, so
            // the list records the cameras scanned before a match.
            cameraItem = new CameraSessionImpl()
                    .setFacing(facingOf(cameraInfo.facing))
                    .setCameraId(i)
                    .setCameraInfo(cameraInfo)
                    .setOrientation(cameraInfo.orientation);
            cameraList.add(cameraItem);
        }
        // With no match, null is returned after every camera has been listed, and no error is
        // reported.
        return null;
    }

    private CameraSessionImpl openCamera(Camera.CameraInfo cameraInfo, int cameraId) {
        this.camera = Camera.open(cameraId);
        this.cameraInfo = cameraInfo;
        this.cameraId = cameraId;

        return newCameraItem();
    }

    @Override
    public synchronized void close() {
        if (camera != null) {
            CameraLog.debug(TAG, "close camera:" + camera);
            camera.release();
            cameraInfo = null;
            camera = null;
        }
    }

    // Matches by the camera's facing, or by its id when the requested facing value is an id.
    public static boolean matchesFacing(CameraFacing cameraFacing, int facing, int cameraId) {
        // For a request of BACK and a camera reporting CAMERA_FACING_BACK, the first test passes;
        // otherwise a request whose getValue equals the loop index matches whichever way the
        // camera faces.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraFacing == CameraFacing.BACK) {
            return true;
        }

        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraFacing == CameraFacing.FRONT) {
            return true;
        }

        return cameraFacing.getValue() == cameraId;
    }

    private boolean isFrontFacing(int cameraFacing) {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private CameraFacing facingOf(int cameraFacing) {
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return CameraFacing.BACK;
        }
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return CameraFacing.FRONT;
        }

        // Any value other than the two known constants falls back to FRONT.
        return CameraFacing.FRONT;
    }
}
