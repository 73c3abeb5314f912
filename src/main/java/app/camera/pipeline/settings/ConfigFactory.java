/*
 * Strategy that builds a CameraConfig from the selectors collected in a CameraConfigSelectors.
 */
package app.camera.pipeline.settings;

import com.webank.mbank.wecamera.config.CameraConfig;

public interface ConfigFactory {
    CameraConfig createConfig(CameraConfigSelectors settings);
}
