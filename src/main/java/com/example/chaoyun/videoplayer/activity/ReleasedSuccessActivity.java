/*
 * Result screen that shows a message from the "dataStr" extra and a return button labelled from
 * the "btnStr" extra. Callers build the launch intent with newIntent or the two-argument
 * getIntent. initView reads both extras, hides the message when it equals the standard
 * release-success text, and falls back to a default button label. Pressing the button returns
 * result code 22 and finishes. Receiving 22 from a child activity also finishes this screen.
 */
package com.example.chaoyun.videoplayer.activity;

import app.video.ui.LoginHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;

import me.winds.widget.usage.TitleView;

public class ReleasedSuccessActivity extends WrapperMvpActivity<LoginHandler> {

    @BindView(R.id.vp_tv_return)
    public TextView vp_tv_return;

    @BindView(R.id.vp_tv_released_dex)
    public TextView tvReleasedDes;
    public String data;
    public String btnText;


    /**
     * The keys "dataStr" and "btnStr" must match the ones initView reads. The two-argument variant
     * below omits "btnStr", so the default label is used.
     */
    public static Intent newIntent(Context context, String data, String btnText) {
        return new Intent(context, ReleasedSuccessActivity.class).putExtra("dataStr", data).putExtra("btnStr", btnText);
    }

    public static Intent getIntent(Context context, String data) {
        return new Intent(context, ReleasedSuccessActivity.class).putExtra("dataStr", data);
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView title, Intent intent) {
        data = getIntent().getStringExtra("dataStr");
        btnText = getIntent().getStringExtra("btnStr");
        // Both factories set "dataStr" and initView calls equals on it directly. When it matches
        // the stock success text, INVISIBLE hides the description but keeps its space in the
        // layout.
        if (!data.equals(getString(R.string.s_release_success))) {
            tvReleasedDes.setText(data);
        } else {
            tvReleasedDes.setVisibility(View.INVISIBLE);
        }
        // An empty or absent "btnStr" gives the s_return_home label. For example, intents built
        // with the two-argument getIntent always show that default.
        vp_tv_return.setText(!TextUtils.isEmpty(btnText) ? btnText : getString(R.string.s_return_home));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the same code onViewClicked sets, so when a child screen of this kind returns it,
        // this screen closes as well.
        if (resultCode == 22) {
            finish();
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_released_success;
    }

    @OnClick(R.id.vp_tv_return)
    public void onViewClicked() {
        setResult(22);
        finish();
    }
}
