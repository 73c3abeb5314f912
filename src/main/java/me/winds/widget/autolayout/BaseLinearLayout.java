/*
 * A linear container that, at construction, reads rounded-corner and colour attributes from the
 * base_view_linear_layout styleable and paints itself with a filled GradientDrawable unless
 * bvl_default_draw is false. The fill colour starts as the parsed theme colour from ColorUtil, and
 * the XML attribute overrides it when present; setBackground_color replaces it later and repaints.
 * Before each measure pass outside the layout editor, the AutoLayoutHelper adjusts the children.
 * Children inflated from XML receive AutoLinearLayout.LayoutParams.
 */
package me.winds.widget.autolayout;

import layoutkit.auto.core.utils.AutoLayoutInfo;
import com.example.chaoyun.util.ColorUtil;
import layoutkit.auto.core.utils.helper.AutoLayoutHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.winds.widget.R;

public class BaseLinearLayout extends AutoLinearLayout {
    /**
     * Helper bound to this view; onMeasure asks it to adjust the children before the superclass
     * measures them.
     */
    public AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);
    public Context context;
    public AttributeSet attributes;
    public boolean defaultDraw;
    public float cornerRadius;
    public float radiusLeftTop;
    public float radiusRightTop;
    public float radiusLeftBottom;
    public float radiusRightBottom;
    public float[] cornerRadii;
    /**
     * Field initialisers run before the constructor body, so this theme colour is already set when
     * loadAttributes passes it to getColor as the fallback for a missing bvl_background_color.
     */
    public int backgroundColor = Color.parseColor(ColorUtil.getThemeColor());

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributes = attrs;
        // Must come after context and attributes are stored, because loadAttributes reads both
        // fields.
        loadAttributes();
    }

    public BaseLinearLayout(Context context) {
        super(context);
        this.context = context;
        // With a null AttributeSet, the getters return their defaults unless the theme supplies
        // values: drawing on, all radii 0, theme colour.
        attributes = null;
        loadAttributes();
    }


    @TargetApi(21)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(11)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attributes = attrs;
        loadAttributes();
    }

    private void loadAttributes() {
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.base_view_linear_layout);
        // Defaults to true, so a plain instance paints its own background without any XML flag.
        defaultDraw = typedArray.getBoolean(R.styleable.base_view_linear_layout_bvl_default_draw, true);
        cornerRadius = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners, 0);

        radiusLeftTop = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_left_top, 0);
        radiusRightTop = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_right_top, 0);
        radiusLeftBottom = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_left_bottom, 0);
        radiusRightBottom = typedArray.getDimension(R.styleable.base_view_linear_layout_bvl_rounded_corners_right_bottom, 0);
        backgroundColor = typedArray.getColor(R.styleable.base_view_linear_layout_bvl_background_color, backgroundColor);
        // When false, no drawable is set here and the view keeps the background the superclass
        // applied; a later setBackground_color call still paints one.
        if (defaultDraw)
            applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // The uniform radius wins whenever it is non-zero; only a zero value falls through to the
        // per-corner array.
        if (cornerRadius != 0)
            drawable.setCornerRadius(cornerRadius);
        else {
            // GradientDrawable expects eight values, an x/y pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left, so each radius is repeated. For example,
            // radiusLeftTop 12 with the rest 0 gives {12,12,0,0,0,0,0,0} and rounds only the
            // top-left corner.
            cornerRadii = new float[]{
                    radiusLeftTop, radiusLeftTop,
                    radiusRightTop, radiusRightTop,
                    radiusRightBottom, radiusRightBottom,
                    radiusLeftBottom, radiusLeftBottom};
            drawable.setCornerRadii(cornerRadii);
        }
        drawable.setColor(getBackground_color());
        // A fresh drawable replaces the previous background on each call, so alpha or other
        // changes made to the earlier drawable do not carry over.
        setBackground(drawable);
    }


    public int getBackground_color() {
        return backgroundColor;
    }

    public void setBackground_color(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Repaints at once, regardless of defaultDraw, reusing the radii loaded from XML.
        applyBackground();
    }

    @Override
    public AutoLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get AutoLinearLayout.LayoutParams rather than the nested
        // BaseLinearLayoutParams type.
        return new AutoLinearLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout editor preview; otherwise the adjustment runs before
        // super.onMeasure, so measurement follows it.
        if (!isInEditMode())
            autoHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Linear params that also hand AutoLayoutInfo to AutoLayoutHelper. Only the XML constructor
     * fills autoHelper; the other constructors leave getAutoHelper returning null.
     */
    public static class BaseLinearLayoutParams extends LinearLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        public AutoLayoutInfo autoHelper;

        public BaseLinearLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoHelper = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        public BaseLinearLayoutParams(int width, int height) {
            super(width, height);
        }

        public BaseLinearLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public BaseLinearLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public AutoLayoutInfo getAutoHelper() {
            return autoHelper;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
