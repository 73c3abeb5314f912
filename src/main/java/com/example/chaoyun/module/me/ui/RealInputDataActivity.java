/*
 * Collects a real name and an ID card number in a form built entirely in code, then posts them to
 * the authentication path. initContentView replaces the layout step with a title bar above a
 * content container and adds the form to it. submit stops at the first empty field. Otherwise it
 * posts the trimmed values with the loading dialog shown. A successful reply opens the status
 * screen, sets the result and finishes, while a failure opens the status screen and keeps this
 * form open.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.ApiResult;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

/**
 * Real-name authentication, the data step (RealActivity opens it once the fee is paid, status 3):
 * the real name and the ID card number are sent to the server, which checks them. A pass opens
 * RealStatusActivity with success and returns result 21 to RealActivity; a refusal opens it with
 * the failure. The form is built in code (no layout ships for it).
 */
public class RealInputDataActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Used both to send the request and to recognise its reply or error.
     */
    public static final String SUBMIT_PATH = "api/user_auth/submit_auth_info";

    public EditText etRealName;
    public EditText etIdCardNo;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, RealInputDataActivity.class);
    }

    @Override
    public int getViewLayout() {
        // 0 means there is no layout to inflate; initContentView builds the views instead.
        return 0;
    }

    /**
     * The title bar over the form built here (getViewLayout has no layout to inflate).
     */
    @Override
    public void initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // titleView and contentContainer are fields of the base class, filled here with views made
        // in code.
        titleView = new TitleView(this);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(this);
        // A height of 0 with weight 1 lets the container take all the space below the title.
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not scaled.
        form.setPadding(40, 40, 40, 40);
        etRealName = new EditText(this);
        etRealName.setHint(getString(R.string.s_enter_your_real_name));
        etRealName.setSingleLine();
        form.addView(etRealName);
        etIdCardNo = new EditText(this);
        etIdCardNo.setHint(getString(R.string.s_please_enter_id_card));
        etIdCardNo.setSingleLine();
        // Plain text input, so letters are accepted as well as digits.
        etIdCardNo.setInputType(InputType.TYPE_CLASS_TEXT);
        form.addView(etIdCardNo);
        Button submit = new Button(this);
        submit.setText(getString(R.string.s_submit));
        submit.setGravity(Gravity.CENTER);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(submit);
        // The form goes into the content container through the base class's addContentView.
        addContentView(form);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_real_name_authentication));
    }

    /**
     * Nothing is loaded up front; the only request is the submit.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    private void submit() {
        String name = etRealName.getText().toString().trim();
        String idCardNo = etIdCardNo.getText().toString().trim();
        // Fields are checked in order; the first empty one shows its hint as a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.s_enter_your_real_name));
            return;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            showToast(getString(R.string.s_please_enter_id_card));
            return;
        }
        presenter.setNeedDialog(true);
        // Both values are trimmed before sending, so input made only of spaces counts as empty
        // above.
        presenter.postData(SUBMIT_PATH, new CategoryRequest().build(),
                new ParamsBuilder().put("real_name", name).put("idcard_no", idCardNo).build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Reaching this branch counts as a pass. The result is set before finish so that the
        // opening screen receives it.
        if (url.contains(SUBMIT_PATH)) {
            startActivity(RealStatusActivity.createIntent(mActivity, RealStatusActivity.TYPE_SUCCESS));
            setResult(21);
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        // The base error handling runs first; for the submit request the failure screen then
        // opens, and this form stays open for another try.
        super.onError(result);
        if (result.getMessage().contains(SUBMIT_PATH)) {
            showToast(result.getUrl());
            startActivity(RealStatusActivity.createIntent(mActivity, RealStatusActivity.TYPE_FAILED));
        }
    }
}
