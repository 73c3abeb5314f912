/*
 * Combines the SideBar inflated from view_hint_side_bar with a hint TextView, registering itself
 * as the bar's listener. While a finger is down, the touched letter is shown in the hint. On
 * release the hint is hidden. Each event is then forwarded to letterListener if one is set.
 */
package com.example.chaoyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.chaoyun.R;

/**
 * 带文字提示的SideBar
 */
public class HintSideBar extends RelativeLayout implements SideBar.OnLetterChangedListener {
    public TextView hintView;
    public SideBar.OnLetterChangedListener letterListener;

    public HintSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_hint_side_bar, this);
        initViews();
    }

    private void initViews() {
        SideBar sideBar = findViewById(R.id.sideBar);
        hintView = findViewById(R.id.tv_hint);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onLetterReleased() {
        hintView.setVisibility(GONE);
        if(letterListener != null) letterListener.onLetterReleased();
    }

    @Override
    public void onLetterChanged(String letter) {
        hintView.setText(letter);
        hintView.setVisibility(VISIBLE);
        if(letterListener != null) letterListener.onLetterChanged(letter);
    }

    /**
     * Receives the same letter events after the hint has been updated; null stops the forwarding.
     */
    public void setOnChooseLetterChangedListener(SideBar.OnLetterChangedListener listener) {
        this.letterListener = listener;
    }

}
