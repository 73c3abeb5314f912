// Stand-in for the photo-OCR SDK's (DTF, not served) camera view: shows the back camera's preview
// (android.hardware.Camera) on this SurfaceView; a photo is the last preview frame's brightness (a grey
// picture), turned upright; the torch follows the screen's switch. Members keep the obfuscated names the app calls.
package com.dtf.face.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import OooOOOo.OooO.OooO00o.OooO0OO.OooO0OO;
import OooOOOo.OooO.OooO00o.OooO0OO.OooO0o;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements Camera.PreviewCallback, OooO0OO {

    private Camera camera;
    private int orientation;
    private Camera.Size size;
    private byte[] lastFrame;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the back camera and starts its preview here. */
    public void start() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(i);
                orientation = info.orientation;
            }
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(orientation);
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            stop();
            return;
        }
        size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The camera to take photos with, null while none is open. */
    public OooO0OO getCameraInterface() {
        return camera == null ? null : this;
    }

    /** The torch on or off. */
    public void OooO00o(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastFrame = data;
    }

    /** The last preview frame as an upright picture; nothing before the first frame. */
    @Override
    public void takePhoto(OooO0o callback) {
        if (lastFrame == null) {
            return;
        }
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            int luma = lastFrame[i] & 0xff;
            pixels[i] = 0xff000000 | luma << 16 | luma << 8 | luma;
        }
        Bitmap frame = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
        Matrix upright = new Matrix();
        upright.postRotate(orientation);
        callback.onTakenPicture(Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), upright, true));
    }
}
