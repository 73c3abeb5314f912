/*
 * Named flash selectors, each choosing its Camera.Parameters flash mode only when the camera lists
 * it. defaults is a generic fallback that takes the first option.
 */
package app.camera.pipeline.settings.selectors;

import android.hardware.Camera;

import app.camera.pipeline.settings.Selector;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * The flash mode selectors, and the default choice for any option list.
 */
public class FlashModeNames {

    /**
     * Gives null when the options lack torch, including a null list, which Camera.Parameters
     * returns for a camera without flash. Wrap it in Selectors.or to fall back to another choice.
     */
    public static Selector<String> torch() {
        return Selectors.value(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static Selector<String> auto() {
        return Selectors.value(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public static Selector<String> off() {
        return Selectors.value(Camera.Parameters.FLASH_MODE_OFF);
    }

    /** The camera's first option. */
    public static <T> Selector<T> defaults() {
        return new Selector<T>() {
            @Override
            public T select(List<T> options, CameraSessionImpl who) {
                // Null or empty options give null instead of throwing on get(0).
                return options == null || options.isEmpty() ? null : options.get(0);
            }
        };
    }
}
