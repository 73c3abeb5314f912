package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.AuthInfoVo;

import me.winds.widget.usage.TitleView;

/**
 * Shows the current user's real-name authentication details, fetched once when the screen loads.
 */
public class RealShowDataActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.tv_real_name)
    public TextView tvRealName;
    @BindView(R.id.tv_real_type)
    public TextView tvRealType;
    @BindView(R.id.tv_real_car_id)
    public TextView tvRealCarId;
    @BindView(R.id.tv_real_zp)
    public TextView tvRealZp;

    public static Intent createIntent(Context context) {
        return new Intent(context, RealShowDataActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView view, Intent intent) {
        super.initView(savedInstanceState, view, intent);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.setNeedDialog(false);
        // No extra parameters are sent. The reply comes back through showContentView with this
        // path as its url.
        presenter.postData("api/user_auth/get_auth_info", new CategoryRequest().build(), null, AuthInfoVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_real_show_data;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // The url is matched by substring, so only replies to the auth-info request fill the
        // views. Each field is copied into its view as plain text.
        if (url.contains("api/user_auth/get_auth_info")) {
            AuthInfoVo  authInfoVo = (AuthInfoVo)vo;
            tvRealName.setText(authInfoVo.real_name);
            tvRealType.setText(authInfoVo.idcard_type_name);
            tvRealCarId.setText(authInfoVo.idcard_no);
            tvRealZp.setText(authInfoVo.idcard_img);
        }
    }
}
