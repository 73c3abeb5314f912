/*
 * A text view that reads corner and colour flags from the base_view_text styleable once, at
 * construction, and may paint a rounded GradientDrawable background. With bs_default_draw on,
 * bs_update_background_color fills the background with the theme colour. bs_update_font_color
 * makes the text the theme colour and, when the second colour is non-zero (white by default), puts
 * that colour behind it instead. The font branch runs second, so its background wins when both
 * flags are set. Construction ends by zeroing cornerRadius, so later setBackground_color calls use
 * only the per-corner radii.
 */
package me.winds.widget.autolayout;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import me.winds.widget.R;

public class BaseTextView extends AppCompatTextView {
    public Context context;
    public AttributeSet attributes;

    public float cornerRadius;
    public float radiusLeftTop;
    public float radiusRightTop;
    public float radiusLeftBottom;
    public float radiusRightBottom;
    public float[] cornerRadii;

    public boolean defaultDraw;
    /**
     * Not read from XML here; it stays the theme colour until setBackground_color changes it, and
     * serves as both a fill colour and the text colour.
     */
    public int backgroundColor = Color.parseColor(ColorUtil.getThemeColor());
    /**
     * Used only in the font-colour branch; a value of 0 skips that background.
     */
    public int backgroundColor2;

    public boolean updateFontColor;
    public boolean updateBackgroundColor;

    public Paint paint = new Paint();

    public BaseTextView(Context context) {
        super(context);
        this.context = context;
        attributes = null;
        loadAttributes();
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributes = attrs;
        loadAttributes();
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attributes = attrs;
        loadAttributes();
    }

    private void loadAttributes() {
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.base_view_text);
        // The default is DimenUtils.scaleWidth(10), not 0; whenever that default is non-zero, the
        // per-corner attributes have no effect during construction.
        cornerRadius = typedArray.getDimension(R.styleable.base_view_text_bs_rounded_corners, DimenUtils.scaleWidth(10));
        // 更新颜色
        updateFontColor = typedArray.getBoolean(R.styleable.base_view_text_bs_update_font_color, false);
        updateBackgroundColor = typedArray.getBoolean(R.styleable.base_view_text_bs_update_background_color, false);
        backgroundColor2 = typedArray.getColor(R.styleable.base_view_text_bs_update_background_color2, Color.WHITE);

        radiusLeftTop = typedArray.getDimension(R.styleable.base_view_text_bs_rounded_corners_left_top, 0);
        radiusRightTop = typedArray.getDimension(R.styleable.base_view_text_bs_rounded_corners_right_top, 0);
        radiusLeftBottom = typedArray.getDimension(R.styleable.base_view_text_bs_rounded_corners_left_bottom, 0);
        radiusRightBottom = typedArray.getDimension(R.styleable.base_view_text_bs_rounded_corners_right_bottom, 0);

        defaultDraw = typedArray.getBoolean(R.styleable.base_view_text_bs_default_draw, true);

        // Nothing is painted unless bs_default_draw stays true and at least one update flag is
        // set.
        if (defaultDraw) {
            if (updateBackgroundColor) {
                GradientDrawable drawable = new GradientDrawable();
                if (cornerRadius != 0)
                    drawable.setCornerRadius(cornerRadius);
                else {
                    cornerRadii = new float[]{
                            radiusLeftTop, radiusLeftTop,
                            radiusRightTop, radiusRightTop,
                            radiusRightBottom, radiusRightBottom,
                            radiusLeftBottom, radiusLeftBottom};
                    drawable.setCornerRadii(cornerRadii);
                }
                drawable.setColor(backgroundColor);
                setBackground(drawable);
            }
            if (updateFontColor) {
                // The text takes the theme colour held in backgroundColor.
                setTextColor(backgroundColor);
                // The Color.WHITE default passes this test, so this branch normally replaces any
                // background set just above.
                if (backgroundColor2 != 0) {
                    GradientDrawable drawable = new GradientDrawable();
                    if (cornerRadius != 0)
                        drawable.setCornerRadius(cornerRadius);
                    else {
                        cornerRadii = new float[]{
                                radiusLeftTop, radiusLeftTop,
                                radiusRightTop, radiusRightTop,
                                radiusRightBottom, radiusRightBottom,
                                radiusLeftBottom, radiusLeftBottom};
                        drawable.setCornerRadii(cornerRadii);
                    }
                    drawable.setColor(backgroundColor2);
                    setBackground(drawable);
                }
            }
        }
        // Zeroed after construction, so later setBackground_color calls build from the four
        // per-corner radii unless cornerRadius is assigned again; with none set in XML, the
        // repainted corners are square.
        cornerRadius = 0;
    }

    public int getBackground_color() {
        return backgroundColor;
    }

    public void setBackground_color(int backgroundColor) {
        // Stores the colour and repaints regardless of defaultDraw or the update flags; the text
        // colour is left unchanged.
        this.backgroundColor = backgroundColor;
        GradientDrawable drawable = new GradientDrawable();
        if (cornerRadius != 0)
            drawable.setCornerRadius(cornerRadius);
        else {
            cornerRadii = new float[]{
                    radiusLeftTop, radiusLeftTop,
                    radiusRightTop, radiusRightTop,
                    radiusRightBottom, radiusRightBottom,
                    radiusLeftBottom, radiusLeftBottom};
            drawable.setCornerRadii(cornerRadii);
        }
        drawable.setColor(backgroundColor);
        setBackground(drawable);
    }


}
