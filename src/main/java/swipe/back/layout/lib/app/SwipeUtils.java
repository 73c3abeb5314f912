/*
 * Turns an opaque activity translucent. From Android R it uses the public setTranslucent. Below R
 * it looks up the hidden convertToTranslucent by reflection and invokes it with null arguments,
 * and any failure along that path is swallowed.
 */
package swipe.back.layout.lib.app;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Makes an opaque activity translucent, so the activity below shows while it slides away.
 */
public class SwipeUtils {

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callbackType = null;
            // The nested listener type is not public, so it is matched by its simple name rather
            // than named in source.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callbackType = c;
                }
            }
            // From Lollipop the hidden method also takes an ActivityOptions, so both the signature
            // looked up and the number of arguments passed change with the version.
            Method convert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? Activity.class.getDeclaredMethod("convertToTranslucent", callbackType, android.app.ActivityOptions.class)
                    : Activity.class.getDeclaredMethod("convertToTranslucent", callbackType);
            convert.setAccessible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convert.invoke(activity, null, null);
            } else {
                // The cast makes this one null argument; a bare null would be taken as the whole
                // varargs array.
                convert.invoke(activity, (Object) null);
            }
        } catch (Throwable ignored) {
            // Hidden API not reachable: the slide still works, over a black background.
        }
    }
}
