/*
 * Mutable holder of the strategies used to pick camera settings from lists of options, plus a
 * feature list, a frame value resolver and a zoom level. Every selector starts as
 * DefaultSelector.INSTANCE, and the selector setters ignore null, so they never leave a selector
 * null. features and valueResolver have no default and accept null. Setters return this for
 * chaining, and ConfigFactory turns a filled instance into a CameraConfig.
 */
package app.camera.pipeline.settings;

import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;
import app.camera.pipeline.settings.selector.DefaultSelector;

import java.util.List;

public class CameraConfigSelectors {
    public List<CameraFeature> features;
    /**
     * Each selector is handed an option list and a CameraSessionImpl by Selector.select and
     * returns one option.
     */
    public Selector<PreviewSize> facingSelector = DefaultSelector.INSTANCE;
    public Selector<PreviewSize> sizeSelector = DefaultSelector.INSTANCE;
    public Selector<PreviewSize> pictureSizeSelector = DefaultSelector.INSTANCE;
    public Selector<String> focusModeSelector = DefaultSelector.INSTANCE;
    public Selector<String> flashModeSelector = DefaultSelector.INSTANCE;
    public Selector<CameraFpsRange> fpsSelector = DefaultSelector.INSTANCE;
    public FrameValueResolver valueResolver;
    /**
     * Starts at -1, outside the range setZoomLevel accepts, so -1 from getZoomLevel shows no
     * setter call has succeeded unless the public field was assigned directly.
     */
    public float zoomLevel = -1.0f;

    public Selector<CameraFpsRange> getFpsSelector() {
        return fpsSelector;
    }

    public CameraConfigSelectors setFpsSelector(Selector<CameraFpsRange> fpsSelector) {
        // A null argument keeps the current selector rather than clearing it; the other selector
        // setters follow the same rule.
        if (fpsSelector != null) {
            this.fpsSelector = fpsSelector;
        }
        return this;
    }

    public CameraConfigSelectors setFeatures(List<CameraFeature> features) {
        // Stores the list reference as given, null included, so later changes to the caller's list
        // show through here.
        this.features = features;
        return this;
    }

    public List<CameraFeature> getFeatures() {
        return features;
    }

    public CameraConfigSelectors setValueResolver(FrameValueResolver valueResolver) {
        this.valueResolver = valueResolver;
        return this;
    }

    public FrameValueResolver getValueResolver() {
        return valueResolver;
    }

    public Selector<String> getFocusModeSelector() {
        return focusModeSelector;
    }

    public CameraConfigSelectors setFocusModeSelector(Selector<String> focusModeSelector) {
        if (focusModeSelector != null) {
            this.focusModeSelector = focusModeSelector;
        }
        return this;
    }

    public CameraConfigSelectors setFlashModeSelector(Selector<String> flashModeSelector) {
        if (flashModeSelector != null) {
            this.flashModeSelector = flashModeSelector;
        }
        return this;
    }

    public Selector<String> getFlashModeSelector() {
        return flashModeSelector;
    }

    public Selector<PreviewSize> getSizeSelector() {
        return sizeSelector;
    }

    public CameraConfigSelectors setSizeSelector(Selector<PreviewSize> sizeSelector) {
        if (sizeSelector != null) {
            this.sizeSelector = sizeSelector;
        }
        return this;
    }

    public Selector<PreviewSize> getFacingSelector() {
        return facingSelector;
    }

    public CameraConfigSelectors setFacingSelector(Selector<PreviewSize> facingSelector) {
        if (facingSelector != null) {
            this.facingSelector = facingSelector;
        }
        return this;
    }

    public CameraConfigSelectors setPictureSizeSelector(Selector<PreviewSize> pictureSizeSelector) {
        if (pictureSizeSelector != null) {
            this.pictureSizeSelector = pictureSizeSelector;
        }
        return this;
    }

    public Selector<PreviewSize> getPictureSizeSelector() {
        return pictureSizeSelector;
    }

    /**
     * Values outside [0, 1] are ignored.
     */
    public CameraConfigSelectors setZoomLevel(float zoomLevel) {
        // Both bounds are inclusive, so 0 and 1 are stored; NaN fails each comparison and is
        // dropped with the out-of-range values.
        if (zoomLevel >= 0 && zoomLevel <= 1) {
            this.zoomLevel = zoomLevel;
        }
        return this;
    }


    public float getZoomLevel() {
        return zoomLevel;
    }
}
