/*
 * Each XML child gets this class's LayoutParams, which parse the auto-layout info from its
 * attributes. onMeasure lets the helper adjust the children from that info first, so FrameLayout
 * always measures the adjusted sizes.
 */
package me.winds.widget.autolayout;

import layoutkit.auto.core.utils.AutoLayoutInfo;
import layoutkit.auto.core.utils.helper.AutoLayoutHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children's px sizes from XML are scaled to the screen before each
 * measure (see AutoLayoutHelper).
 */
public class AutoFrameLayout extends FrameLayout {

    public final AutoLayoutHelper helper = new AutoLayoutHelper(this);

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // Not in edit mode, so the layout preview keeps the XML values.
            helper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The inflater calls this for every XML child, which is where autoInfo gets filled.
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        public AutoLayoutInfo autoInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        /**
         * No attributes are read here, so autoInfo stays null.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public AutoLayoutInfo getAutoHelper() {
            return autoInfo;
        }
    }
}
