/*
 * Applies the configuration chosen by the selectors to an open camera session and reports back
 * what the camera actually holds. resolveConfig runs buildConfig, which asks a ConfigReader for a
 * config. With none, it only snapshots the current parameters. Otherwise a ConfigApplier applies
 * the config, zoom is set through the owning device, and the config is refilled from freshly read
 * parameters. Any exception along the way is logged and turns into a null result.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.core.device.CameraConfigOperator;
import camera.log.CameraLog;
import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;
import com.webank.mbank.wecamera.config.CameraConfig;

public class V1ConfigOperator implements CameraConfigOperator {
    public static final String TAG = "V1ConfigOperator";

    public CameraSessionImpl camera;
    public CameraCapability cameraDevice;

    public V1ConfigOperator(CameraCapability CameraV1Device, CameraSessionImpl camera) {
        this.cameraDevice = CameraV1Device;
        this.camera = camera;
    }

    /**
     * Copies the fps range, zoom, preview and picture sizes, and focus and flash modes from
     * camPara into result, and returns that same object.
     */
    private CameraConfig fillConfig(CameraConfig result, Camera.Parameters camPara) {
        int[] fps = new int[2];
        camPara.getPreviewFpsRange(fps);
        CameraFpsRange range = new CameraFpsRange(fps[0], fps[1]);

        // zoomPercent is the current zoom step over the maximum; for example, step 15 of 30 gives
        // 0.5. It stays -1 when zoom is unsupported, which is the value CameraV1Device.setZoom
        // ignores.
        float zoomPercent = -1f;
        if (camPara.isZoomSupported()) {
            zoomPercent = (float) camPara.getZoom() / camPara.getMaxZoom();
        }

        result.OooOOo0(camPara.getZoom())
                .OooOO0O(
                    new PreviewSize(
                        camPara.getPreviewSize().width,
                        camPara.getPreviewSize().height
                    )
                )
                .OooO(
                    new PreviewSize(
                        camPara.getPictureSize().width,
                        camPara.getPictureSize().height
                    )
                )
                .OooO0Oo(camPara.getFocusMode())
                .OooO0O0(camPara.getFlashMode())
                .OooOOo0(zoomPercent)
                .OooO0o(range);

        return result;
    }

    private CameraConfig buildConfig(CameraConfigSelectors context) {
        ConfigReader configReader = new ConfigReader(camera);
        CameraConfig config = configReader.readConfig(context);
        // Parameters are read before anything is applied, so the max zoom used below comes from
        // the state before the apply.
        Camera.Parameters originalParas = camera.getCamera().getParameters();

        // With no config to apply, the camera is left untouched and the returned config only
        // mirrors its current parameters.
        if (config == null) {
            config = new CameraConfig();
            fillConfig(config, originalParas);
            return config;
        } else {
            CameraLog.info(TAG, "start camera config.");
            ConfigApplier configApplier = new ConfigApplier(config, context);
            configApplier.apply(camera);

            // The zoom sent to the device is config.OooOOOo() divided by the max zoom read before
            // the apply.
            cameraDevice.setZoom(config.OooOOOo() / originalParas.getMaxZoom());
            //重新设置参数配置信息
            fillConfig(config, camera.getCamera().getParameters());

            return config;
        }
    }

    /**
     * update camera config by the context.
     *
     * @param context building context.
     */
    @Override
    public CameraConfig resolveConfig(CameraConfigSelectors context) {
        // Any exception from reading, applying or refilling is logged with its message and
        // answered with null, so callers must handle a null config.
        try {
            return buildConfig(context);
        } catch (Exception e) {
            CameraLog.error(TAG, e, "update camera config error:%s", e.getMessage());
        }
        return null;
    }
}
