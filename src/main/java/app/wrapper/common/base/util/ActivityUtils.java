/*
 * Unwraps the context to find an activity, then checks that activity's lifecycle.
 */
package app.wrapper.common.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still show things: an activity (or a context wrapping one) that is not
 * finishing or destroyed; any other context always can.
 */
public class ActivityUtils {

    public static boolean isAlive(Context context) {
        // Stops at the first activity in the chain; a wrapper whose base is null ends the loop and
        // counts as alive. Example: a theme wrapper around a finishing activity gives false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
