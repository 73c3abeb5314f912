/*
 * Adds swipe-to-go-back to the MVP activity through a SwipeBackHelper. The helper is created in
 * initContentView after the base content is set and is completed in onPostCreate. View lookups
 * fall back to the helper, and finishWithSwipe makes the window translucent before scrolling the
 * activity away.
 */
package com.valrabex.wrapper.base.view;

import app.base.fragment.DataPresenter;

import swipe.back.layout.lib.app.SwipeUtils;
import swipe.back.layout.lib.app.SwipeBackHost;
import swipe.back.layout.lib.app.SwipeBackHelper;

import android.os.Bundle;
import android.view.View;

import me.winds.widget.cluster.swipe.SwipeBackLayout;

public abstract class WrapperSwipeActivity< P extends DataPresenter > extends WrapperMvpActivity< P > implements SwipeBackHost {

    public SwipeBackHelper swipeHelper;

    @Override
    public void setGestureEnabled( boolean gestureEnabled ) {
        // Depends on swipeHelper, so it must not be called before initContentView has run.
        this.getSwipeBackLayout().setEnableGesture( gestureEnabled );
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    public void finishWithSwipe() {
        // The window is made translucent first so the activity below shows through while this one
        // scrolls off.
        SwipeUtils.convertActivityToTranslucent( this );
        this.getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public <T extends View> T findViewById( int id ) {
        View v = super.findViewById( id );
        if ( v == null && swipeHelper != null ) {
            // Views that the helper's layout holds outside the activity's own hierarchy are found
            // through the helper.
            return (T) swipeHelper.findViewById( id );
        }
        return (T) v;
    }

    @Override
    public void initContentView() {
        super.initContentView();
        swipeHelper = new SwipeBackHelper( this );
        swipeHelper.onActivityCreate();
    }

    @Override
    public void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );
        swipeHelper.onPostCreate();
    }
}
