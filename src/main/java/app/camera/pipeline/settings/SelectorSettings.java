/*
 * Mutable holder of option lists (picture and preview sizes, facings, focus and flash modes, fps
 * ranges) plus a default facing and an auto-focus flag. Each list's element type matches a
 * selector in CameraConfigSelectors, so the list can be passed to that Selector.select. Each
 * setter stores its argument as given, null included, and returns this so the lists can be filled
 * in one chain.
 */
package app.camera.pipeline.settings;

import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;

import java.util.List;

public class SelectorSettings {
    /**
     * Holds CameraFpsRange entries, the type fpsSelector in CameraConfigSelectors chooses from;
     * getFeatures and setFeatures read and write this list.
     */
    public List<CameraFpsRange> features;
    public List<PreviewSize> pictureSizes;
    public List<PreviewSize> previewSizes;
    /**
     * facings and defaultFacing are typed PreviewSize, matching facingSelector in
     * CameraConfigSelectors.
     */
    public List<PreviewSize> facings;
    public List<String> focusModes;
    public List<String> flashModes;
    /**
     * Starts false and stays so until setAutoFocusEnabled(true) is called.
     */
    public boolean autoFocusEnabled = false;
    public PreviewSize defaultFacing;

    public SelectorSettings setPictureSizes(List<PreviewSize> pictureSizes) {
        this.pictureSizes = pictureSizes;
        return this;
    }

    public SelectorSettings setFeatures(List<CameraFpsRange> features) {
        this.features = features;
        return this;
    }


    public List<CameraFpsRange> getFeatures() {
        return features;
    }

    public SelectorSettings setDefaultFacing(PreviewSize defaultFacing) {
        this.defaultFacing = defaultFacing;
        return this;
    }

    public PreviewSize getDefaultFacing() {
        return defaultFacing;
    }

    public List<String> getFlashModes() {
        return flashModes;
    }

    public SelectorSettings setFlashModes(List<String> flashModes) {
        this.flashModes = flashModes;
        return this;
    }

    public SelectorSettings setFocusModes(List<String> focusModes) {
        this.focusModes = focusModes;
        return this;
    }

    public List<String> getFocusModes() {
        return focusModes;
    }

    public List<PreviewSize> getPictureSizes() {
        return pictureSizes;
    }

    public SelectorSettings setPreviewSizes(List<PreviewSize> previewSizes) {
        this.previewSizes = previewSizes;
        return this;
    }

    public List<PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    public List<PreviewSize> getFacings() {
        return facings;
    }

    public SelectorSettings setFacings(List<PreviewSize> facings) {
        this.facings = facings;
        return this;
    }

    public SelectorSettings setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
        return this;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }
}
