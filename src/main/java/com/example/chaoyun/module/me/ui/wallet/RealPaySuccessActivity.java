/*
 * Shows a post-payment countdown and polls the user-info endpoint while it runs. The screen closes
 * with result 21 when the count reaches zero or when the server reports an auth_status above 2.
 * Each Handler message carries the seconds left in `what` and posts the next tick one second
 * later. Both exits store true under "rotation" in the default MMKV store before finishing.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.ApiResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;

import me.winds.widget.usage.TitleView;

public class RealPaySuccessActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.tv_djs)
    public TextView tvDjs;
    public String batchCode;
    private boolean countdownRunning;
    /**
     * Main-thread ticker: `what` is the remaining count, and each handled message schedules its
     * successor, so only one tick is pending at a time.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {

                // Reached when a message with `what` of 0 arrives, one second after the label
                // showed "0".
                countdownRunning = false;
                mHandler.removeCallbacksAndMessages(null);
                setResult(21);
                WrapperApplication.getDefaultMmkv().encode("rotation", true);
                finish();
            } else {
                // 倒计时，每秒递减一次
                mHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                String djs = msg.what + "";
                tvDjs.setText(djs);
                // This is a digit test, not a multiple-of-five test: 85 and 80 poll, every value
                // from 59 down to 50 polls, and the final "0" polls as well.
                if (djs.contains("0") || djs.contains("5")) {
                    requestUserInfo();
                }
            }
        }

    };

    public static Intent createIntent(Context context) {
        return new Intent(context, RealPaySuccessActivity.class);
    }


    private void requestUserInfo() {
        presenter.setNeedDialog(false);
        presenter.postData(
                "api/user/get_user_info",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                UserInfoIdVo.class);
    }

    public static Intent getIntent(Context context, String batchCode) {
        return new Intent(context, RealPaySuccessActivity.class).putExtra("batchcode", batchCode);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_real_pay_successs;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        titleView.setTitle(getString(R.string.s_is_pay));
        batchCode = getIntent().getStringExtra("batchcode");

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

        countdownRunning = true;
        // Starts the chain; the first value shown is 88, one tick after this message.
        mHandler.sendEmptyMessage(89);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the chain stops running once the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Queues a message at 90 only when no countdown is running, so the next shown value is 89.
        if (!countdownRunning) {
            countdownRunning = true;
            mHandler.sendEmptyMessage(90);
        }
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/user/get_user_info")) {
            UserInfoIdVo userInfoIdVo = (UserInfoIdVo) vo;
            Log.i("authcheck", "userInfoIdVo.auth_status =" + userInfoIdVo.auth_status);
            // Status above 2 ends the wait early through the same exit as the countdown: flag,
            // stop ticks, result 21, finish.
            if (userInfoIdVo.auth_status > 2) {
                WrapperApplication.getDefaultMmkv().encode("rotation", true);
                mHandler.removeCallbacksAndMessages(null);
                setResult(21);
                finish();
            }
        }

    }

    /**
     * Empty body: no action runs when this callback is invoked.
     */
    @Override
    public void onBackPressedSupport() {

    }
}
