/*
 * Takes a snapshot of an opened camera's Camera.Parameters into a SelectorSettings. Preview and
 * picture sizes become PreviewSize lists, fps ranges become CameraFpsRange objects, and focus and
 * flash modes pass through as the platform's string lists.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.settings.SelectorSettings;
import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what an opened camera supports into the option lists the selectors choose from.
 */
public class ParamsOperator {
    public CameraSessionImpl camera;

    public ParamsOperator(CameraSessionImpl camera) {
        this.camera = camera;
    }

    public SelectorSettings getSelectorSettings() {
        // Parameters are read once per call, and each call builds a new SelectorSettings that
        // reflects the camera at that moment.
        Camera.Parameters parameters = camera.getCamera().getParameters();
        List<CameraFpsRange> fpsRanges = new ArrayList<>();
        // A null range list from the platform leaves fpsRanges empty instead of null.
        if (parameters.getSupportedPreviewFpsRange() != null) {
            for (int[] range : parameters.getSupportedPreviewFpsRange()) {
                // Each platform array holds the minimum at index 0 and the maximum at index 1,
                // both multiplied by 1000.
                fpsRanges.add(new CameraFpsRange(range[0], range[1]));
            }
        }
        // Focus and flash lists are stored exactly as the platform returns them, so a camera
        // without flash stores null flash modes. Selectors.value treats a null list as not
        // offering the value.
        return new SelectorSettings()
                .setPreviewSizes(sizes(parameters.getSupportedPreviewSizes()))
                .setPictureSizes(sizes(parameters.getSupportedPictureSizes()))
                .setFocusModes(parameters.getSupportedFocusModes())
                .setFlashModes(parameters.getSupportedFlashModes())
                .setFeatures(fpsRanges);
    }

    /**
     * Null input gives an empty list, so size selectors always receive a non-null list.
     */
    private static List<PreviewSize> sizes(List<Camera.Size> sizes) {
        List<PreviewSize> list = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                list.add(new PreviewSize(size.width, size.height));
            }
        }
        return list;
    }
}
