/*
 * Sets a screen's status bar colour and icon shade together on its window.
 */
package app.video.common.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtils {

    /**
     * colorRes is a colour resource; darkFont gives dark status bar icons for a light colour.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkFont) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        // The current visibility flags are read and only the light status bar bit is changed, so
        // flags set earlier for layout or fullscreen are kept.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(darkFont
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
