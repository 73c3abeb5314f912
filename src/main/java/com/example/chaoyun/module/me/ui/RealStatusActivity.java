/*
 * Shows the result of real-name authentication from a type extra set by createIntent, and for any
 * result other than failure marks the cached user as authenticated. It loads nothing from the
 * network; initView does all the work, and the one click handler just closes the screen.
 */
package com.example.chaoyun.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class RealStatusActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.iv_real_satus_img)
    public ImageView ivRealSatusImg;
    @BindView(R.id.tv_real_status_name)
    public TextView tvRealStatusName;
    @BindView(R.id.tv_real_status_des)
    public TextView tvRealStatusDes;

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = -1;
    public int currentType;

    /**
     * The result travels under the "type" extra. Pass TYPE_SUCCESS or TYPE_FAILED; initView reads
     * it back.
     */
    public static Intent createIntent(Context context, int type) {
        return new Intent(context, RealStatusActivity.class).putExtra("type", type);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView view, Intent intent) {
        view.setTitle(getString(R.string.s_real_name_authentication));
        // A missing extra reads as TYPE_SUCCESS. Any value other than TYPE_FAILED, say 5, takes
        // the success branch below.
        currentType = getIntent().getIntExtra("type", TYPE_SUCCESS);
        if (currentType == TYPE_FAILED) {
            ivRealSatusImg.setImageResource(R.mipmap.icon_warn_msg);
            tvRealStatusName.setText(getString(R.string.s_authentication_failed));
            tvRealStatusDes.setVisibility(View.GONE);
        } else {
            // On success the layout's default views stay as they are. Only the cached user info
            // changes: auth_status is set to 1 and stored back, so later
            // WrapperApplication.getUserInfo calls see it.
            UserInfoVo userInfo = WrapperApplication.getUserInfo();
            userInfo.auth_status = 1;
            WrapperApplication.setUserInfo(userInfo);
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_real_status;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }


    @OnClick(R.id.tv_real_status_sect)
    public void onViewClicked() {
        finish();
    }
}
