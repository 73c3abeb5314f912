/*
 * Resizes an activity's first content child so that its height follows the bottom of the window's
 * visible frame. The check runs on every global layout of that child. attach creates an instance
 * whose only reference is the registered listener.
 */
package app.orderdb;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ContentResizer {

    public static void attach(Activity activity) {
        new ContentResizer(activity);
    }

    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    public int lastVisibleBottom;

    public ContentResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int bottom = getVisibleBottom();
        // The code acts only when the bottom has moved. The requestLayout below triggers another
        // layout, and this check stops that layout from resizing again. lastVisibleBottom starts
        // at 0, so the first layout always applies.
        if (bottom != lastVisibleBottom) {
            int rootHeight = contentView.getRootView().getHeight();
            int delta = rootHeight - bottom;
            // Example: a root of 2000 and a bottom of 1200 give a delta of 800, which is over a
            // quarter (500), so the height becomes 1200.
            if (delta > rootHeight / 4) {
                contentParams.height = rootHeight - delta;
            } else {
                contentParams.height = getVisibleBottom();
            }
            contentView.requestLayout();
            lastVisibleBottom = bottom;
        }
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
