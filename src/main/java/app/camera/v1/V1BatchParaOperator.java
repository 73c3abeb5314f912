/*
 * Writes a resolved CameraConfig into a Camera.Parameters object in one pass. Each non-null config
 * value sets the matching focus, flash, preview size, picture size or fps-range parameter. Then
 * each feature in the selectors that is itself a ParasConfigurator can adjust the same Parameters.
 * Only the given object is edited; nothing here pushes the parameters to the camera.
 */
package app.camera.v1;

import android.hardware.Camera;

import camera.log.CameraLog;
import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.CameraFeature;
import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;
import com.webank.mbank.wecamera.config.CameraConfig;
import java.util.List;

public class V1BatchParaOperator implements ParasConfigurator {
    public static final String TAG = "V1BatchParaOperator";

    public CameraConfig config;
    public CameraConfigSelectors context;
    public V1BatchParaOperator(CameraConfig config, CameraConfigSelectors context) {
        this.config = config;
        this.context = context;
    }

    /**
     * A null config value leaves that parameter unchanged; for example, a null flash mode keeps
     * whatever flash mode the Parameters already held.
     */
    @Override
    public void configure(Camera.Parameters parameters, CameraSessionImpl camera) {
        CameraLog.debug(TAG, "start batch camera config.");
        String focusMode = config.OooO0o0();
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        String flashMode = config.OooO0OO();
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
        PreviewSize previewSize = config.OooOO0o();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        }

        PreviewSize picSize = config.OooOO0();
        if (picSize != null) {
            parameters.setPictureSize(picSize.getWidth(), picSize.getHeight());
        }

        CameraFpsRange fpsRange = config.OooO0oO();
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange.getMin(), fpsRange.getMax());
        }

        // A null or empty feature list ends configuration after the config values have been
        // written.
        List<CameraFeature> features = context.getFeatures();

        if (null != features) {
            int size = features.size();
            if (size <= 0) {
                return;
            }
            // Features run from last to first. With [A, B], B configures first and A last, so A's
            // value wins for any parameter both of them set.
            for (int i=size-1;i>=0;i--) {
                CameraFeature feature = features.get(i);
                if (feature instanceof ParasConfigurator) {
                    ((ParasConfigurator) feature).configure(parameters, camera);
                }
            }
        }
    }
}
