package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

/**
 * A complaint about a user (UserInfoActivity): what happened, sent to the server.
 */
public class ComplaintsFriendActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_feed_back)
    public EditText etInputFeedBack;
    @BindView(R.id.tv_input_number)
    public TextView tvInputNumber;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    public static Intent createIntent(Context context) {
        return new Intent(context, ComplaintsFriendActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_complaints));
        etInputFeedBack.setHint(getString(R.string.s_complaints_feedback));
        tvSave.setEnabled(false);
        etInputFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvSave.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
                tvInputNumber.setText(String.format("%1$s/200", editable.length()));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        presenter.postData("api/common/complaint.html", new CategoryRequest().build(),
                new ParamsBuilder().put("content", etInputFeedBack.getText().toString().trim()).build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/common/complaint.html")) {
            showToast(getString(R.string.s_submitted_successfully));
            finish();
        }
    }
}
