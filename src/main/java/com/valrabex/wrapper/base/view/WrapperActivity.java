/*
 * Gives every screen one fixed start-up order in onCreate: window flags if isInitWindow, keyboard
 * hiding off, then a vertical root of an optional TitleView above a FrameLayout taking the rest of
 * the height, the subclass layout inflated into it, Butterknife binding, and only then initView.
 * dispatchTouchEvent sits in front of all touches, dropping downs that come too soon after the
 * last accepted one across all screens and, when interceptable, hiding the keyboard for touches
 * outside the focused EditText. Toast helpers and getHelperView round it off.
 */
package com.valrabex.wrapper.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import me.winds.widget.usage.TitleView;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of every screen: builds the title bar (when isUseTitle) above the layout of
 * getViewLayout, binds the Butterknife fields, then hands over to initView.
 */
public abstract class WrapperActivity extends SupportActivity {

    /**
     * A touch that starts within this time of the previous one is dropped (against double
     * submits), while invalidClick is on.
     */
    public static final long CLICK_INTERVAL = 500;
    /**
     * Static, so one switch and one timestamp serve every screen: a quick touch on a new screen
     * right after one on the previous screen is dropped too.
     */
    public static boolean invalidClick = true;
    public static long lastTouchDownTime;

    /**
     * Set to this at the start of onCreate, so it is null before then.
     */
    public SupportActivity mActivity;
    /**
     * Null when isUseTitle returns false; initView then receives null as well.
     */
    public TitleView titleView;
    /**
     * Holds the screen's layout; the status views of the status activities are laid over it.
     */
    public FrameLayout contentContainer;
    /**
     * When set, a touch outside the focused text field hides the soft keyboard.
     */
    public boolean interceptable;

    /**
     * Inflated into contentContainer during onCreate, so it must name a valid layout.
     */
    public abstract int getViewLayout();

    public abstract void initView(Bundle savedInstanceState, TitleView titleView, Intent intent);

    public boolean isUseTitle() {
        return true;
    }

    /**
     * A screen that moves or resizes its own window returns true: touches outside the window then
     * reach what is behind it.
     */
    public boolean isInitWindow() {
        return false;
    }

    /**
     * Turns the fast-touch filter of all screens on or off.
     */
    public static void setInvalidClick(boolean invalidClick) {
        WrapperActivity.invalidClick = invalidClick;
    }

    public void setInterceptable(boolean interceptable) {
        this.interceptable = interceptable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        if (isInitWindow()) {
            // Added before the content is set; with these flags touches outside the window are not
            // taken by it and are reported as ACTION_OUTSIDE.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        // Reset on each create, so a screen that wants keyboard hiding must turn it on in initView
        // or later.
        setInterceptable(false);
        initContentView();
        // Runs after binding, so the Butterknife fields and titleView are ready here.
        initView(savedInstanceState, titleView, getIntent());
    }

    /**
     * Sets the title bar and the screen's layout as the content and binds the Butterknife fields.
     */
    public void initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isUseTitle()) {
            titleView = new TitleView(this);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentContainer = new FrameLayout(this);
        // Height 0 with weight 1 gives the container all the height left under the title bar.
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Inflating against contentContainer with attachToRoot false builds FrameLayout params
        // from the XML root, which addContentView then replaces with match_parent both ways.
        addContentView(LayoutInflater.from(this).inflate(getViewLayout(), contentContainer, false));
        // Binding follows inflation so the annotated views exist to be found.
        ButterKnife.bind(this);
    }

    /**
     * Puts the screen's layout into the content area below the title bar.
     */
    public void addContentView(View view) {
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates layoutId as an item-less view of the list (an empty view, a header or a footer)
     * and lets helper fill it.
     */
    public View getHelperView(RecyclerView parent, int layoutId, DialogHelper helper) {
        // parent only supplies layout params; the view is not attached, and the caller places it.
        View view = LayoutInflater.from(this).inflate(layoutId, parent, false);
        helper.help(new ViewHelper2(view));
        return view;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast with an icon above the message.
     */
    public void showToast(String message, int iconRes) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp of padding converted with the screen density.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(this);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(this);
        text.setTextColor(0xFFFFFFFF);
        text.setText(message);
        layout.addView(text);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger's down is checked; moves, ups and extra pointers pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            // lastTouchDownTime moves only on accepted downs, so the interval counts from the last
            // one let through: downs at 1000, 1300 and 1450 ms drop the second and third, and one
            // at 1510 passes; a dropped down reaches no view.
            if (invalidClick && now - lastTouchDownTime < CLICK_INTERVAL) {
                return true;
            }
            lastTouchDownTime = now;
            if (interceptable) {
                hideKeyboardOutside(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboardOutside(MotionEvent ev) {
        // Only an EditText holding focus is checked; any other focused view leaves the keyboard as
        // it is.
        View focus = getCurrentFocus();
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // Compares the touch's raw coordinates with the field's visible rectangle; a touch on
            // the field itself keeps the keyboard.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                // Focus is cleared as well as the keyboard hidden.
                focus.clearFocus();
            }
        }
    }
}
