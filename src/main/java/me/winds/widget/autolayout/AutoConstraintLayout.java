/*
 * Inflated children get this class's LayoutParams, which read the auto-layout info from their XML
 * attributes; before every measure pass the helper adjusts the children from that info, and then
 * ConstraintLayout measures as usual. setOpen works apart from this, swapping the background for a
 * rounded drawable coloured by state.
 */
package me.winds.widget.autolayout;

import layoutkit.auto.core.utils.AutoLayoutInfo;
import layoutkit.auto.core.utils.helper.AutoLayoutHelper;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose children's px sizes from XML are scaled to the screen before each
 * measure (see AutoLayoutHelper). As the track of an on/off switch it shows its state with
 * setOpen.
 */
public class AutoConstraintLayout extends ConstraintLayout {

    public final AutoLayoutHelper helper = new AutoLayoutHelper(this);

    public AutoConstraintLayout(Context context) {
        super(context);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the track as a pill: the theme colour when open, light grey when closed.
     */
    public void setOpen(boolean open) {
        GradientDrawable track = new GradientDrawable();
        // A radius larger than any size turns both ends into full half-circles.
        track.setCornerRadius(Float.MAX_VALUE);
        // ColorUtil.getThemeColor must return a string Color.parseColor understands, such as
        // #RRGGBB, or parseColor throws IllegalArgumentException.
        track.setColor(open ? Color.parseColor(ColorUtil.getThemeColor()) : Color.parseColor("#E5E5E5"));
        // A new drawable on every call, replacing whatever background was set before.
        setBackground(track);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in edit mode, so the layout preview shows the XML sizes as written.
        if (!isInEditMode()) {
            helper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The inflater calls this for each XML child, so those children carry auto-layout info.
        return new AutoConstraintLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ConstraintLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        public AutoLayoutInfo autoInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        /**
         * Params made in code this way read no attributes and leave autoInfo null.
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
