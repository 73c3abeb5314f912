/*
 * Colors the status bar area by letting the system bar go transparent and drawing views of its own
 * at the top of the window's decor view. applyStatusBarColor sets window flags for the running SDK
 * level, makes the content root fit system windows, and then adds or reuses a colored bar view
 * with a black overlay whose alpha dims it. Both views are found by fixed ids, so repeated calls
 * recolor them instead of stacking new ones.
 */
package ocr.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.core.view.ViewCompat;

import com.webank.mbank.ocr.R;

import java.lang.reflect.Field;

/**
 * Helper class to adapt status bar in specific style for different SDK.
 */
public class StatusBarUtil {
    public static float defaultAlpha =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0.2f : 0.3f;

    public static int getStatusBarHeight(Context context) {
        try {
            // Looks up the status_bar_height dimension id through reflection and resolves it to
            // pixels; on any failure the stack trace is printed and the height is 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    /**
     * Static reference that setStatusBarColor sets to the most recent activity passed in.
     */
    public static Activity activity;

    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        StatusBarUtil.activity = activity;
        setStatusBarColorWithAlpha(activity, statusColor, defaultAlpha);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int statusColor,
                                                  @FloatRange(from = 0.0, to = 1.0) float alpha) {
        Window window = activity.getWindow();
        // set the status bar color with specified alpha
        applyStatusBarColor(window, statusColor, alpha);
    }

    public static void setTranslucentView(ViewGroup container,
                                          @FloatRange(from = 0.0, to = 1.0) float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View translucentView = container.findViewById(R.id.translucent_view);
            if (translucentView == null) {
                translucentView = new View(container.getContext());
                translucentView.setId(R.id.translucent_view);
                container.addView(translucentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(container.getContext())));
            }
            // Alpha in 0..1 maps to 0..255 of black, so 0.2 gives argb(51, 0, 0, 0) over the
            // colored bar.
            translucentView.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
        }
    }

    public static void addStatusBarView(ViewGroup container, @ColorInt int statusColor,
                                        boolean isVisible, boolean topInset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = container.findViewById(R.id.statusbar_view);
            if (statusBarView == null) {
                statusBarView = new View(container.getContext());
                statusBarView.setId(R.id.statusbar_view);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(container.getContext()));
                // With topInset the bar becomes the first child, drawn beneath the others;
                // otherwise it is appended last.
                if (topInset) {
                    container.addView(statusBarView, 0, lp);
                } else {
                    container.addView(statusBarView, lp);
                }
            }
            // Color and visibility are applied on every call, including when an existing bar is
            // reused.
            statusBarView.setBackgroundColor(statusColor);
            statusBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        }
    }

    public static void setStatusBarView(ViewGroup container, @ColorInt int statusColor, boolean isVisible) {
        addStatusBarView(container, statusColor, isVisible, false);
    }

    public static void applyStatusBarColor(Window window, @ColorInt int statusColor,
                                           @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the translucent flag is cleared and the system bar is made
                // transparent so the added views show through; on KitKat the translucent flag does
                // this instead.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The content root is set to fit system windows so that its content is padded below
            // the bar instead of drawn under it.
            View rootView = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            if (rootView != null) {
                ViewCompat.setFitsSystemWindows(rootView, true);
            }
            setStatusBarView(decorView, statusColor, true);
            // The overlay is added after the bar view, so it draws above it and darkens the chosen
            // color.
            setTranslucentView(decorView, alpha);
        }
    }
}
