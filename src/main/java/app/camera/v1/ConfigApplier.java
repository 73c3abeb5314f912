/*
 * Keeps a chosen config with its selectors and writes both to a session in one apply call.
 */
package app.camera.v1;

import app.camera.pipeline.settings.CameraConfigSelectors;

import com.webank.mbank.wecamera.config.CameraConfig;

/**
 * Writes a chosen config, and the features' own parameter changes, to the camera.
 */
public class ConfigApplier {
    public CameraConfig config;
    public CameraConfigSelectors context;

    public ConfigApplier(CameraConfig config, CameraConfigSelectors context) {
        this.config = config;
        this.context = context;
    }

    public void apply(CameraSessionImpl camera) {
        // Each apply makes a new V1ParasOperator and registers a V1BatchParaOperator, holding
        // config and context, as its listener before applyConfig runs.
        V1ParasOperator operator = new V1ParasOperator();
        operator.addListener(new V1BatchParaOperator(config, context));
        operator.applyConfig(camera);
    }
}
