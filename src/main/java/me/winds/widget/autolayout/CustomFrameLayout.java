/*
 * A frame container that tints a background layout and two side images with one colour and alpha,
 * then shows at most one of the images. Construction stores the context, reads bv_default_draw
 * (false by default) and calls the overridable init hook, which is empty here. applyStyle does
 * nothing until backgroundLayout is assigned, and from then on it needs leftImage and rightImage
 * set as well.
 */
package me.winds.widget.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.winds.widget.R;

public class CustomFrameLayout extends AutoFrameLayout {
    public ImageView rightImage;
    public ImageView leftImage;
    public BaseLinearLayout backgroundLayout;
    public Context context;
    public boolean defaultDraw;
    public String color;
    public int alpha;

    public CustomFrameLayout(@NonNull Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * 初始化属性值
     *
     * @param context
     * @param attrs
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_view_custom_layout);
        defaultDraw = typedArray.getBoolean(R.styleable.base_view_custom_layout_bv_default_draw, false);

        // init runs from every constructor, which means a subclass override runs before that
        // subclass's own field initialisers have executed.
        init();
    }

    public void init() {

    }

    /**
     * 样式指定
     */
    public void applyStyle(String color, boolean isLeft, boolean isRight, int alpha) {
        this.color = color;
        this.alpha = alpha;
        // backgroundLayout is the only guard; inside this block both image fields are used without
        // null checks.
        if (backgroundLayout != null) {
            // setBackground_color installs a new drawable, so the alpha below must be applied
            // after this call; in the reverse order, the alpha would be lost.
            backgroundLayout.setBackground_color(Color.parseColor(color));
            leftImage.setImageAlpha(alpha);
            if (backgroundLayout.getBackground() != null) {
                backgroundLayout.getBackground().setAlpha(alpha);
            }
            // Both images are tinted with the same colour string already parsed for the
            // background.
            leftImage.setColorFilter(Color.parseColor(this.color));
            rightImage.setColorFilter(Color.parseColor(this.color));

            leftImage.setImageAlpha(alpha);
            rightImage.setImageAlpha(alpha);
            // Both images are hidden first, so a false flag leaves that image gone; if both flags
            // are true, setRight runs last and only the right image shows.
            leftImage.setVisibility(GONE);
            rightImage.setVisibility(GONE);
            setLeft(isLeft);
            setRight(isRight);
        }
    }

    /**
     * Acts only on true; passing false changes nothing, so hiding relies on applyStyle or direct
     * visibility changes.
     */
    public void setLeft(boolean isLeft) {
        if (isLeft) {
            leftImage.setVisibility(VISIBLE);
            rightImage.setVisibility(GONE);
        }
    }

    /**
     * Like setLeft, this acts only on true and hides the opposite image when it does.
     */
    public void setRight(boolean isRight) {
        if (isRight) {
            leftImage.setVisibility(GONE);
            rightImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
