/*
 * Builds one list row of fixed 45dp height. The row is a centered horizontal LinearLayout holding
 * a hidden icon followed by a single-line label. setImage reveals and fills the icon, and setText
 * fills the label. The children are tagged 100 and 101 so they can be found by tag.
 */
package com.wx.wheelview.widget;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WheelItem extends FrameLayout {

  public ImageView imageView;
  public TextView textView;

  public WheelItem(Context context) {
    super(context);
    initLayout();
  }

  public WheelItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout();
  }

  public WheelItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initLayout();
  }

  private void initLayout() {
    LinearLayout container = new LinearLayout(getContext());
    // The height is converted from dp, so it scales with screen density. The padding and icon
    // margin below are raw pixels.
    int height = DimenUtils.dp2px(getContext(), 45.0F);
    FrameLayout.LayoutParams containerLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    container.setOrientation(LinearLayout.HORIZONTAL);
    container.setPadding(20, 20, 20, 20);
    container.setGravity(Gravity.CENTER);
    addView(container, containerLayoutParams);

    imageView = new ImageView(getContext());
    imageView.setTag(100);
    // GONE keeps the icon from taking space until setImage is called.
    imageView.setVisibility(GONE);
    FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Leaves a gap between the icon and the label once the icon is visible.
    imageViewLayoutParams.rightMargin = 20;
    container.addView(imageView, imageViewLayoutParams);

    textView = new TextView(getContext());
    textView.setTag(101);
    // Long text is cut to one line and ends with an ellipsis instead of wrapping inside the
    // fixed-height row.
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setSingleLine();
    // Dropping the font's extra top and bottom padding lets the text sit centered in the short
    // row.
    textView.setIncludeFontPadding(false);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.BLACK);
    FrameLayout.LayoutParams textViewLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    container.addView(textView, textViewLayoutParams);
  }

  /**
   * Nothing in this class hides the icon again once it has been shown.
   */
  public void setImage(int resid) {
    imageView.setVisibility(VISIBLE);
    imageView.setImageResource(resid);
  }

  public void setText(CharSequence text) {
    textView.setText(text);
  }
}
