/*
 * Size selection helpers. empty returns the shared DefaultSelector under an unchecked cast to any
 * element type.
 */
package app.camera.pipeline.settings.selectors;

import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.selector.DefaultSelector;

/**
 * Size selectors.
 */
public class SizeSelectors {

    /** Chooses no size, so the camera keeps its own. */
    @SuppressWarnings("unchecked")
    public static <T> Selector<T> empty() {
        return DefaultSelector.INSTANCE;
    }
}
