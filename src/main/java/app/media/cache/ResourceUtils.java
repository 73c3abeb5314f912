/*
 * Static resource access that gets the application Context by reflection on
 * ActivityThread.currentApplication instead of being handed one. Every helper calls getContext
 * again, so colors, drawables, string arrays, dp sizes and inflated views all come from the
 * application's resources and theme. The one exception is the two-argument inflate, which uses the
 * parent's context.
 */
package app.media.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Resources of the running application, for code that holds no Context of its own (adapters,
 * helpers, the request layer).
 */
public class ResourceUtils {

    /**
     * Cached after the first lookup. Only the Method is kept; the application itself is fetched on
     * every call.
     */
    private static Method currentApplication;

    /**
     * The application of this process. No caller hands it in, so it is read from the process's
     * ActivityThread, as AndroidUtilCode's Utils.getApp() does.
     */
    public static Context getContext() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            // The target is null because currentApplication is a static method.
            return (Context) currentApplication.invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an unchecked IllegalStateException, so callers need
            // no try.
            throw new IllegalStateException("no application in this process", e);
        }
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public static String[] getStringArray(int arrayRes) {
        return getContext().getResources().getStringArray(arrayRes);
    }

    /**
     * dp to pixels by the display's density, e.g. 5 dp is 15 px at density 3.
     */
    public static int dpToPx(int dp) {
        // applyDimension returns a float and the cast truncates it, e.g. 5 dp at density 2.625 is
        // 13.125 px and gives 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public static View inflate(int layoutRes) {
        // With a null parent, the root's layout_* attributes are not applied.
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    /**
     * Inflated with the parent's layout params but not attached, as a RecyclerView item must be.
     */
    public static View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
