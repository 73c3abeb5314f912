/*
 * Adds swipe-back to an activity in two calls that must come in order. onActivityCreate clears the
 * window and decor backgrounds and builds the layout, with a listener that turns the activity
 * translucent on an edge touch. onPostCreate then attaches that layout, and calling it first fails
 * on the still-null field.
 */
package swipe.back.layout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import me.winds.widget.cluster.swipe.SwipeBackLayout;

/**
 * Gives an activity swipe-back: onActivityCreate (after the content is set) makes the window
 * transparent and the SwipeBackLayout, onPostCreate moves the content into it.
 */
public class SwipeBackHelper {

    public Activity activity;
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // With both backgrounds gone, nothing of this window is left painted behind the content
        // while it slides.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackground(null);
        swipeBackLayout = new SwipeBackLayout(activity);
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch() {
                SwipeUtils.convertActivityToTranslucent(activity);
            }
        });
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // The field is null until onActivityCreate has run, so a lookup made earlier answers null
        // instead of throwing.
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
