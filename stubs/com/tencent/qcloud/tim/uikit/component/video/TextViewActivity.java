/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): shows a text
 * (a favourite) full screen; a tap closes it. Needs an <activity> in the manifest.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the text from the intent's extra, built by the static getIntent, in a white scrolling
 * screen with 24dp padding. Tapping the text finishes the activity.
 */
public class TextViewActivity extends Activity {

    private static final String EXTRA_TEXT = "text";

    public static Intent getIntent(Context context, String text) {
        return new Intent(context, TextViewActivity.class).putExtra(EXTRA_TEXT, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(Color.BLACK);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        text.setOnClickListener(v -> finish());
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(text);
        setContentView(scroll);
    }
}
