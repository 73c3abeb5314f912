/*
 * Picks a legacy-Camera preview size that matches a video recording profile. select passes
 * straight to selectPreviewSize. That method returns null unless the session holds an
 * android.hardware.Camera, then picks a CamcorderProfile, trying qualities in an order set by
 * CameraConfig2's cameraFacing flag. Next it asks chooseSize for the supported preview size
 * closest to the profile's frame size. When the device also reports video sizes, preview sizes
 * larger in area than the preferred preview-for-video size are removed first. The result is kept
 * in previewWidth/previewHeight and returned as a PreviewSize, with 640x480 as the fallback.
 */
package app.face.ui.preview;

import app.camera.v1.CameraSessionImpl;
import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.size.PreviewSize;
import app.face.sdk.camera.CameraConfig2;
import app.infra.support.Logger;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.util.Iterator;
import java.util.List;

public class CamcorderPreviewSelector implements Selector {

    public static final String TAG = "OooO";

    /**
     * Profile from the most recent camera-backed selectPreviewSize call; its
     * videoFrameWidth/videoFrameHeight are the target passed to chooseSize.
     */
    public CamcorderProfile profile;

    /**
     * previewWidth and previewHeight hold the last chosen dimensions and are overwritten on every
     * call that reaches the size search.
     */
    public int previewWidth;

    public int previewHeight;

    /**
     * choose the size with the target aspect ratio whose height is closest to the target,
     * falling back to the closest height of any ratio.
     */
    private android.hardware.Camera.Size chooseSize (List<Camera.Size> sizeList, int targetWidth, int targetHeight) {
        // A null list gives null, which the caller turns into the 640x480 default.
        if (sizeList == null)
            return null;

        Camera.Size pSize = null;

        int longSide = Math.max(targetWidth, targetHeight);
        int shortSide = Math.min(targetWidth, targetHeight);
        // The ratio is long side over short side, so targets 1280x720 and 720x1280 both give
        // 1.7778, while camera sizes are compared as width divided by height.
        double standard_rate = (double) longSide / shortSide;
        double error = Double.MAX_VALUE;

        for (Camera.Size size : sizeList) {

            // Example: for a 1.7778 target, 1920x1080 differs by less than 0.001 and is kept,
            // while 640x480 (1.3333) is skipped.
            if (Math.abs((double) size.width / size.height - standard_rate) > 0.001)
                continue;

            // Height is compared with the short side. Strict less-than keeps the first of equally
            // close entries: for a 720 target, 1280x720 (error 0) beats 960x540 (error 180).
            if (Math.abs(size.height - shortSide) < error) {
                error = Math.abs(size.height - shortSide);
                pSize = size;
            }
        }

        // The fallback ignores aspect ratio and ranks only by height distance; it still gives null
        // for an empty list.
        if (pSize == null) {
            Logger.infoTagged(TAG, "No preview size match the aspect ratio");

            error = Double.MAX_VALUE;

            for (Camera.Size size : sizeList) {

                if (Math.abs(size.height - shortSide) < error) {
                    error = Math.abs(size.height - shortSide);
                    pSize = size;
                }
            }
        }

        return pSize;
    }

    @Override
    public Object select (List list, CameraSessionImpl client) {
        return selectPreviewSize(list, client);
    }

    public PreviewSize selectPreviewSize (List<PreviewSize> previewSizeList, CameraSessionImpl client) {

        // Gives null rather than a default size when the session does not use the legacy Camera
        // object.
        if (!(client.getCamera() instanceof Camera))
            return null;

        int cameraId = ((CameraSessionImpl) client).getCameraId();
        Camera.Parameters mCameraParameters = ((Camera) client.getCamera()).getParameters();

        // If true, 720P is tried before 480P; otherwise 480P comes first. QUALITY_HIGH is the last
        // resort in both orders.
        if (CameraConfig2.getInstance().cameraFacing()) {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                Logger.debug(TAG, "720P mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                Logger.debug(TAG, "480P mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            } else {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                Logger.debug(TAG, "High mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            }
        } else {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                Logger.debug(TAG, "480P mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                Logger.debug(TAG, "720P mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            } else {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                Logger.debug(TAG, "High mCamcorderProfile:" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
            }
        }

        List<Camera.Size> supportedPreviewSizes = mCameraParameters.getSupportedPreviewSizes();
        List<android.hardware.Camera.Size> supportedVideoSizes = mCameraParameters.getSupportedVideoSizes();
        Camera.Size size;

        if (supportedVideoSizes == null) {
            //supported preview sizes and video sizes are same
            size = chooseSize(supportedPreviewSizes, profile.videoFrameWidth, profile.videoFrameHeight);

            // chooseSize gives null here only when the preview list is null or empty.
            if (size == null) {
                Logger.infoTagged(TAG, "do not find proper preview size, use default");
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        } else {

            //supported preview sizes and video sizes are different
            android.hardware.Camera.Size prefferedSize;
            prefferedSize = mCameraParameters.getPreferredPreviewSizeForVideo();
            // Area cap example: a preferred size of 1280x720 gives 921600, so 1920x1080 (2073600)
            // is removed and 1280x720 itself, being equal, stays.
            int maxPreviewSize = prefferedSize.width * prefferedSize.height;

            if (supportedPreviewSizes != null) {
                Iterator<android.hardware.Camera.Size> it = supportedPreviewSizes.iterator();

                while (it.hasNext()) {
                    android.hardware.Camera.Size spsize = it.next();
                    Logger.infoTagged(TAG, "size: " + spsize.width + "<>" + spsize.height);

                    if ((spsize.width * spsize.height) > maxPreviewSize) {
                        // Removal goes through the iterator, which is the only way to drop entries
                        // mid-loop without ConcurrentModificationException.
                        it.remove();
                    }
                }
            }

            size = chooseSize(supportedPreviewSizes, profile.videoFrameWidth, profile.videoFrameHeight);

            if (size == null) {
                Logger.infoTagged(TAG, "do not find proper preview size, use default");
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }

        Logger.infoTagged(TAG, "select preview size is : " + previewWidth + " " + previewHeight);

        // A new PreviewSize is built on each call, with the same values left in the fields.
        return new PreviewSize(previewWidth, previewHeight);
    }
}
