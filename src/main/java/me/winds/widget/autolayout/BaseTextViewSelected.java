/*
 * A text view whose rounded background switches between the theme colour and a configurable idle
 * colour. Construction reads the radius and bs_default_Background_color (white by default) from
 * base_view_text_selected and marks the view unselected. The background itself is painted only
 * when setSelecteds is called.
 */
package me.winds.widget.autolayout;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import me.winds.widget.R;

/**
 * 默认是圆形按钮，可以进行背景色和圆角弧度的设置
 */
public class BaseTextViewSelected extends AppCompatTextView {
    public float cornerRadius;
    public int defaultBackgroundColor;

    public BaseTextViewSelected(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BaseTextViewSelected(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BaseTextViewSelected(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_view_text_selected);
        // Defaults to DimenUtils.scaleWidth(10) when bss_rounded_corners is absent.
        cornerRadius = typedArray.getDimension(R.styleable.base_view_text_selected_bss_rounded_corners, DimenUtils.scaleWidth(10));
        defaultBackgroundColor = typedArray.getColor(R.styleable.base_view_text_selected_bs_default_Background_color, Color.WHITE);
        // This is View's own setSelected, which only sets the selection state; it does not run
        // setSelecteds, so no background is created here.
        setSelected(false);
    }

    public void setSelecteds (boolean isSelected){
        // Builds a new drawable on each call, using the theme colour when selected and
        // defaultBackgroundColor otherwise, with the uniform cornerRadius in both cases.
        GradientDrawable drawable = new GradientDrawable();
        if (isSelected){
            drawable.setColor(Color.parseColor(ColorUtil.getThemeColor()));
        }else{
            drawable.setColor(defaultBackgroundColor);
        }
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
