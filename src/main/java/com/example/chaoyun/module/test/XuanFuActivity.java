/*
 * Shows a draggable floating view and resizable activity window on screen. initView builds the
 * overlay in code, a padded LinearLayout holding a 500x500 image, and wires three buttons:
 * to_small attaches it through the activity's WindowManager, to_tianzhuan opens TestActivity and
 * attaches it 3 seconds later, and to_reset returns the activity window to full size at the
 * origin. A touch listener on ll_searchsss turns finger movement into window offsets, but only
 * while isSmall is true; enterSmallMode and setWindowSizeSmall set it and to_reset clears it. The
 * overlay-permission route runs checkOverlayPermission, the settings screen, then onActivityResult
 * and showFloatView.
 */
package com.example.chaoyun.module.test;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.TestActivity;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

//悬浮拖拽
public class XuanFuActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Log tag for the touch trace written by the drag listener.
     */
    public static final String TAG = "rfDevFloatingAct";
    public ImageView mIconView;
    @BindView(R.id.to_reset)
    public Button to_reset ;
    /**
     * Built in initView rather than inflated from the layout; showFloatView and addFloatWindowView
     * both hand this same view to WindowManager.addView.
     */
    public LinearLayout mFloatLayout;
    @BindView(R.id.ll_searchsss)
    public LinearLayout ll_searchsss;
    @BindView(R.id.to_small)
    public Button to_small ;
    @BindView(R.id.to_tianzhuan)
    public Button to_tianzhuan ;
    @BindView(R.id.iv_aaaa)
    public ImageView iv_aaaa;
    public WindowManager.LayoutParams mLayoutParams;
    public WindowManager mWindowManager;
    /**
     * Gates dragging: move events shift the activity window only while this is true.
     */
    public boolean isSmall = false;
    /**
     * Last raw screen position of the pointer, overwritten on every move so each delta is measured
     * from the previous event, not from the first touch.
     */
    public float mDownRawX = 0f;
    public float mDownRawY = 0f;




    /**
     * Filled from the boolean extra that newIntent stores; false when the extra is absent.
     */
    public boolean movable;
    public int displayMode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Settings.canDrawOverlays needs API 23, hence the annotation; the request code 0 is the one
     * onActivityResult checks before showing the float view.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 0);
        } else {
            // 已有权限
            showFloatView();
        }
    }


    /**
     * The flag travels under the key "waasdf", which initView reads back with a default of false.
     */
    public static Intent newIntent(Context context,boolean movable) {
        return new Intent(context, XuanFuActivity.class).putExtra("waasdf",movable);
    }


    /**
     * Gravity LEFT|TOP makes x and y offsets from the screen's top-left corner; x is set so the
     * layout's right edge, going by its measured width, lines up with the screen's right edge, and
     * y sits 100 px down.
     */
    private void showFloatView() {

        mWindowManager = getWindowManager();
        mLayoutParams = new WindowManager.LayoutParams(200, 200, 0);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mLayoutParams.x = displayMetrics.widthPixels - mFloatLayout.getMeasuredWidth();
        mLayoutParams.y = 100;
        mLayoutParams.width = 200;
        mLayoutParams.height = 200;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowManager.addView(mFloatLayout, mLayoutParams);
    }



    /**
     * Resizes the activity's own window, not an overlay, to 1000x800 px with no dimming, and asks
     * for fullscreen layout with the status and navigation bars hidden; setting isSmall lets the
     * drag listener move it.
     */
    private void enterSmallMode() {
        isSmall = true;
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.height = 800;
        params.width = 1000;
        params.dimAmount = 0f;
        params.systemUiVisibility=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);
    }


    /**
     * Same 1000x800 undimmed resize as enterSmallMode, but it leaves the system UI flags
     * untouched.
     */
    private void setWindowSizeSmall() {
        isSmall = true;
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = 800;
        params.width = 1000;
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
    }

    private void addFloatWindowView() {
        // The view can be attached only once, so later taps and the delayed callback from
        // to_tianzhuan return here instead of adding it again.
        if (mFloatLayout.getParent() != null) {
            return;
        }
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 1000;
        params.height = 800;
        params.dimAmount = 0f;
        // NOT_FOCUSABLE keeps key input with the activity window; NOT_TOUCH_MODAL lets touches
        // outside the 1000x800 overlay reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(mFloatLayout, params);
    }


    @Override
    public int getViewLayout() {
        return R.layout.layout_xuanfu_ac;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, TitleView mv, Intent intent) {

        // Must exist before the button listeners below run, since to_small and to_tianzhuan attach
        // this view.
        mFloatLayout = new LinearLayout(this);

        mFloatLayout.setPadding(10, 10, 10, 10);


        mIconView = new ImageView(this);
        mIconView.setImageResource(R.mipmap.qd);
        // 500x500 px image inside 10 px padding on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, 500);
        mIconView.setLayoutParams(params);
        mFloatLayout.addView(mIconView);

        movable = getIntent().getBooleanExtra("waasdf",false);

        to_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFloatWindowView();
            }
        });




        to_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the window back to offset 0,0 first; setLayout then overrides the 1000x800
                // size with MATCH_PARENT in both directions.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.x = 0;
                params.y = 0;
                getWindow().setAttributes(params);


                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);

                // Clearing the flag stops later drags from moving the now full-size window.
                isSmall = false;
            }
        });

        to_tianzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TestActivity.createIntent(mActivity));
                // The Handler is created on the click's main thread, so addFloatWindowView runs on
                // that thread 3000 ms after TestActivity is started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addFloatWindowView();
                    }
                },3000);
            }
        });




        ll_searchsss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_CANCEL: {
                        Log.i(TAG, "cancel " + event);
                        return true;
                    }
                    // Consuming DOWN is what keeps MOVE and UP events for this gesture coming to
                    // the listener.
                    case MotionEvent.ACTION_DOWN: {
                        Log.i(TAG, "down " + event);
                        mDownRawX = event.getRawX();
                        mDownRawY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.i(TAG, "move " + event);
                        // Incremental delta, e.g. previous raw x 300 and current 312 give cx 12,
                        // so the window moves 12 px right; the compound += into the int x and y
                        // drops the fractional part.
                        float cx = event.getRawX() - mDownRawX;
                        float cy = event.getRawY() - mDownRawY;
                        mDownRawX = event.getRawX();
                        mDownRawY = event.getRawY();
                        Log.i(TAG, "  dx: " + cx + ", dy: " + cy);
                        if (isSmall) {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.x += cx;
                            params.y += cy;
                            getWindow().setAttributes(params);
                        }
                        return false;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.i(TAG, "up " + event);
                        return true;
                    }
                }
                return false;
            }
        });


    }

    @Override
    public boolean isInitWindow() {
        return true;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent event) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode==0){
                showFloatView();
            }
        }
    }

}
