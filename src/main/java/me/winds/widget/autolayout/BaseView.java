/*
 * The colour is read once, in the constructor, so a later theme change shows only on new views;
 * getThemeColor must return a string Color.parseColor accepts.
 */
package me.winds.widget.autolayout;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view filled with the theme colour, e.g. the backdrop of the status bar.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor(ColorUtil.getThemeColor()));
    }
}
