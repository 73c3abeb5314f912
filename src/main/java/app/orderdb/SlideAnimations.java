/*
 * Builds horizontal slide animations of 500 ms each, and each call returns a new
 * TranslateAnimation.
 */
package app.orderdb;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
    public static final String TAG = "OooO";

    public static TranslateAnimation slideInFromRight() {
        // X moves from one full width of the view itself to the right (1.0) back into place (0.0),
        // while y stays at 0. The out animation runs in reverse.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(500);
        return slide;
    }

    public static TranslateAnimation slideOutToRight() {
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(500);
        return slide;
    }
}
