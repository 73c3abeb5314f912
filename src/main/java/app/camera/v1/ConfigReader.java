/*
 * Pairs each selector in CameraConfigSelectors with the matching option list in the session's
 * SelectorSettings, and collects the choices into a new CameraConfig. Zoom is taken from the live
 * Camera.Parameters.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.SelectorSettings;

import com.webank.mbank.wecamera.config.CameraConfig;

/**
 * Lets the selectors choose among what the opened camera supports. Each value a selector leaves
 * null keeps the camera's current one.
 */
public class ConfigReader {
    public CameraSessionImpl camera;

    public ConfigReader(CameraSessionImpl camera) {
        this.camera = camera;
    }

    /**
     * Null when there is nothing to choose (no selectors). The builder's picture size selector comes
     * in as the facing selector (CameraBuilder.build).
     */
    public CameraConfig readConfig(CameraConfigSelectors context) {
        if (context == null) {
            return null;
        }
        // Options come from the session's stored settings, not from these parameters, which are
        // read only for zoom. So ParamsOperator's lists must already be on the session.
        SelectorSettings options = camera.getSelectorSettings();
        Camera.Parameters parameters = camera.getCamera().getParameters();
        float zoomLevel = context.getZoomLevel();
        // A negative zoom level keeps the camera's current zoom index. Otherwise the level is a
        // fraction of getMaxZoom, cut to an int: 0.5 with a max of 99 gives 49. The fps selector
        // chooses from getFeatures, where ParamsOperator stores the fps ranges.
        return new CameraConfig()
                .OooOO0O(context.getSizeSelector().select(options.getPreviewSizes(), camera))
                .OooO(context.getFacingSelector().select(options.getPictureSizes(), camera))
                .OooO0Oo(context.getFocusModeSelector().select(options.getFocusModes(), camera))
                .OooO0O0(context.getFlashModeSelector().select(options.getFlashModes(), camera))
                .OooO0o(context.getFpsSelector().select(options.getFeatures(), camera))
                .OooOOo0(zoomLevel < 0 ? parameters.getZoom() : (int) (zoomLevel * parameters.getMaxZoom()));
    }
}
