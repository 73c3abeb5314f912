/*
 * A relative container with the same rounded, colour-filled background behaviour as the linear
 * variant: at construction it reads corner radii, a default-draw flag and a colour from the
 * base_view_linear_layout styleable, then paints a GradientDrawable if drawing is enabled. The
 * colour falls back to the parsed theme colour, and setBackground_color repaints with a new one.
 * Each measure pass outside the layout editor first lets the AutoLayoutHelper adjust the children.
 * XML children receive AutoRelativeLayout.LayoutParams.
 */
package me.winds.widget.autolayout;

import layoutkit.auto.core.utils.AutoLayoutInfo;
import com.example.chaoyun.util.ColorUtil;
import layoutkit.auto.core.utils.helper.AutoLayoutHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.winds.widget.R;

public class BaseRelativeLayout extends RelativeLayout {
    /**
     * Final, so the helper stays bound to this instance for its whole life; onMeasure calls it on
     * every measure pass.
     */
    public final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);
    public Context context;
    public AttributeSet attributes;
    public boolean defaultDraw;
    public float cornerRadius;
    public float radiusLeftTop = 0;
    public float radiusRightTop = 0;
    public float radiusLeftBottom = 0;
    public float radiusRightBottom = 0;
    public float[] cornerRadii;
    /**
     * Initialised before any constructor body runs, so it is the fallback colour when the XML
     * omits bvl_background_color.
     */
    public int backgroundColor = Color.parseColor(ColorUtil.getThemeColor());

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributes = attrs;
        // Runs after context and attributes are assigned, since loadAttributes reads them from the
        // fields.
        loadAttributes();
    }

    public BaseRelativeLayout(Context context) {
        super(context);
        this.context = context;
        attributes = null;
        loadAttributes();
    }


    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attributes = attrs;
        loadAttributes();
    }

    @TargetApi(21)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        attributes = attrs;
        // All four constructors, including this API 21 one, end by loading attributes and possibly
        // painting the background.
        loadAttributes();
    }

    private void loadAttributes() {
        // Uses the same styleable and bvl_ attribute names as the linear container, so both accept
        // identical XML.
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.base_view_linear_layout);
        // True by default, so painting happens unless the XML turns it off.
        defaultDraw = typedArray.getBoolean(R.styleable.base_view_linear_layout_bvl_default_draw, true);
        cornerRadius = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners, 0);

        radiusLeftTop = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_left_top, 0);
        radiusRightTop = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_right_top, 0);
        radiusLeftBottom = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_left_bottom, 0);
        radiusRightBottom = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_right_bottom, 0);
        backgroundColor = typedArray.getColor(R.styleable.base_view_linear_layout_bvl_background_color, backgroundColor);
        // With drawing disabled, the superclass background stays until setBackground_color is
        // called.
        if (defaultDraw)
            applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // A non-zero uniform radius overrides all four per-corner radii.
        if (cornerRadius != 0)
            drawable.setCornerRadius(cornerRadius);
        else {
            // Eight values as x/y pairs for top-left, top-right, bottom-right, bottom-left. For
            // example, both bottom radii at 16 and top radii at 0 give {0,0,0,0,16,16,16,16},
            // rounding only the bottom edge.
            cornerRadii = new float[]{
                    radiusLeftTop, radiusLeftTop,
                    radiusRightTop, radiusRightTop,
                    radiusRightBottom, radiusRightBottom,
                    radiusLeftBottom, radiusLeftBottom};
            drawable.setCornerRadii(cornerRadii);
        }
        drawable.setColor(getBackground_color());
        // Each call installs a new drawable, so changes made to the previous background drawable
        // are not kept.
        setBackground(drawable);
    }

    public int getBackground_color() {
        return backgroundColor;
    }

    public void setBackground_color(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Repaints immediately even when defaultDraw is false.
        applyBackground();
    }

    @Override
    public AutoRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get AutoRelativeLayout.LayoutParams, not the nested
        // BaseRelativeLayoutParams type.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The editor preview skips the adjustment; on a device it runs before the superclass
        // measures the children.
        if (!isInEditMode())
            autoHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Relative-layout params that expose AutoLayoutInfo through getAutoHelper; the width/height
     * and copy constructors leave that info null.
     */
    public static class BaseRelativeLayoutParams extends RelativeLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        public AutoLayoutInfo autoHelper;

        public BaseRelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoHelper = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        public BaseRelativeLayoutParams(int width, int height) {
            super(width, height);
        }

        public BaseRelativeLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public BaseRelativeLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public AutoLayoutInfo getAutoHelper() {
            return autoHelper;
        }
    }
}
