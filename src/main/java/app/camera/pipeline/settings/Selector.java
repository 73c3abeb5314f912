/*
 * Picks one value from a list of options for a camera session; CameraConfigSelectors keeps one per
 * setting.
 */
package app.camera.pipeline.settings;

import app.camera.v1.CameraSessionImpl;

import java.util.List;

public interface Selector<T> {
    T select(List<T> options, CameraSessionImpl who);
}
