/*
 * Keeps two string selectors and a feature list, set up through the nested Builder, and copies
 * them into a new CameraConfigSelectors on each toBuilder call. The Builder collects features
 * without null or duplicate entries. It hands its own list to the factory, so features added to
 * the Builder after build() also appear in that factory.
 */
package app.camera.pipeline.settings;

import java.util.ArrayList;
import java.util.List;

public class DefaultSettingsFactory {
    public Selector<String> facingSelector;
    public Selector<String> sizeSelector;
    public List<CameraFeature> features;

    public DefaultSettingsFactory(Selector<String> facingSelector, Selector<String> sizeSelector, List<CameraFeature> features) {
        this.facingSelector = facingSelector;
        this.sizeSelector = sizeSelector;
        this.features = features;
    }

    public Selector<String> getFacingSelector() {
        return facingSelector;
    }

    public Selector<String> getSizeSelector() {
        return sizeSelector;
    }

    /**
     * facingSelector fills the focus-mode slot and sizeSelector the flash-mode slot; a null one
     * leaves DefaultSelector there because those setters skip null. Each call makes a fresh object
     * sharing the same features list.
     */
    public CameraConfigSelectors toBuilder() {
        return new CameraConfigSelectors()
                .setFocusModeSelector(facingSelector)
                .setFlashModeSelector(sizeSelector)
                .setFeatures(features);
    }

    public static class Builder {
        public Selector<String> facingSelector;
        public Selector<String> sizeSelector;
        public List<CameraFeature> features = new ArrayList<>();

        public Builder addFeature(CameraFeature feature) {
            if (feature != null && !features.contains(feature)) {
                features.add(feature);
            }
            return this;
        }

        public DefaultSettingsFactory build() {
            return new DefaultSettingsFactory(facingSelector, sizeSelector, features);
        }

        public Builder setFacingSelector(Selector<String> facingSelector) {
            this.facingSelector = facingSelector;
            return this;
        }

        public Builder setSizeSelector(Selector<String> sizeSelector) {
            this.sizeSelector = sizeSelector;
            return this;
        }
    }
}
