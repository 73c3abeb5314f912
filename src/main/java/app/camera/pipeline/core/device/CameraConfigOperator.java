/*
 * A single hook with the same signature as CameraCapability.resolveConfig, for code that only
 * needs to resolve a config from the selectors.
 */
package app.camera.pipeline.core.device;

import app.camera.pipeline.settings.CameraConfigSelectors;

import com.webank.mbank.wecamera.config.CameraConfig;

/**
 * Applies the selectors' choices to a camera and tells what it then uses.
 */
public interface CameraConfigOperator {
    CameraConfig resolveConfig(CameraConfigSelectors context);
}
