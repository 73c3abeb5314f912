/*
 * XML children get this class's LayoutParams, which hold the auto-layout info read from their
 * attributes; onMeasure lets the helper adjust them before RelativeLayout resolves its rules.
 */
package me.winds.widget.autolayout;

import layoutkit.auto.core.utils.AutoLayoutInfo;
import layoutkit.auto.core.utils.helper.AutoLayoutHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children's px sizes from XML are scaled to the screen before each
 * measure (see AutoLayoutHelper).
 */
public class AutoRelativeLayout extends RelativeLayout {

    public final AutoLayoutHelper helper = new AutoLayoutHelper(this);

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // Skipped in edit mode, so the preview keeps the XML values.
            helper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The inflater calls this per XML child, filling autoInfo from its attributes.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        public AutoLayoutInfo autoInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        /**
         * Reads no attributes; autoInfo stays null.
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
