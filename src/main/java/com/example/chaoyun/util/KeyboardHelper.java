package com.example.chaoyun.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, from the height the window loses to it.
 * Heights are reported in dp, as the screens compare them with DimenUtils.px2dp of their layouts.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private final Activity activity;
    private KeyboardListener keyboardListener;
    private int keyboardHeight;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts watching the window's layout. The keyboard counts as open while it covers more than a
     * quarter of the window.
     */
    public void init() {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int covered = decorView.getHeight() - visible.bottom;
                if (covered > decorView.getHeight() / 4) {
                    if (covered != keyboardHeight) {
                        keyboardHeight = covered;
                        keyboardListener.onKeyboardShown(DimenUtils.px2dp(covered));
                    }
                } else if (keyboardHeight != 0) {
                    int lastHeight = keyboardHeight;
                    keyboardHeight = 0;
                    keyboardListener.onKeyboardHidden(DimenUtils.px2dp(lastHeight));
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }
}
