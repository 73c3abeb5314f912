/*
 * Builds selectors as anonymous classes. value accepts one fixed string if the option list
 * contains it. or asks several selectors in turn and keeps the first non-null choice. The focus
 * mode factories are value selectors over the Camera.Parameters focus mode strings.
 */
package app.camera.pipeline.settings.selectors;

import android.hardware.Camera;

import app.camera.pipeline.settings.Selector;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * Selector combinations and the focus mode selectors.
 */
public class Selectors {

    /** The first choice of the given selectors that is not null. */
    @SafeVarargs
    public static <T> Selector<T> or(final Selector<T>... selectors) {
        // Example: or(continuousVideo(), autoFocus()) over options [auto, fixed] gets null from
        // the first selector and "auto" from the second, so it returns "auto". When every selector
        // gives null, or none is given, the result is null.
        return new Selector<T>() {
            @Override
            public T select(List<T> options, CameraSessionImpl who) {
                for (Selector<T> selector : selectors) {
                    T choice = selector.select(options, who);
                    if (choice != null) {
                        return choice;
                    }
                }
                return null;
            }
        };
    }

    /** The given value, when the camera offers it. */
    static Selector<String> value(final String value) {
        return new Selector<String>() {
            @Override
            public String select(List<String> options, CameraSessionImpl who) {
                return options != null && options.contains(value) ? value : null;
            }
        };
    }

    public static Selector<String> continuousVideo() {
        return value(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public static Selector<String> continuousPicture() {
        return value(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static Selector<String> autoFocus() {
        return value(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static Selector<String> fixed() {
        return value(Camera.Parameters.FOCUS_MODE_FIXED);
    }
}
