/*
 * Base type for a RecyclerView item decoration that also reacts to touches: a subclass records the
 * down event and, on the up event, reports whether the tap was its own.
 */
package app.list.decoration.touch;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item decoration that takes taps on what it draws. MyRecyclerView hands it each touch's down
 * and up; an up that the decoration consumes is kept from the rows below.
 */
public abstract class TouchDecoration extends RecyclerView.ItemDecoration {

    public abstract void onTouchDown(MotionEvent e);

    /**
     * Returns true when the tap ended on the decoration and was handled.
     */
    public abstract boolean onTouchUp(MotionEvent e);
}
