/*
 * Chooses the offered picture size with the smallest area, in a single pass over the options.
 */
package app.face.verify.ui.selector;

import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.size.PreviewSize;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * Picture size: the smallest the camera offers, enough for a face picture.
 */
public class DefaultSizeSelector implements Selector<PreviewSize> {
    @Override
    public PreviewSize select(List<PreviewSize> options, CameraSessionImpl who) {
        PreviewSize smallest = null;
        if (options != null) {
            for (PreviewSize size : options) {
                // The strict < keeps the first of equal areas, e.g. 640x480 over a later 480x640;
                // null or empty options give null.
                if (smallest == null || size.getArea() < smallest.getArea()) {
                    smallest = size;
                }
            }
        }
        return smallest;
    }
}
