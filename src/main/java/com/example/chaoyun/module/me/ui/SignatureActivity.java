/*
 * Edits the user's personal signature. The current text arrives as the "autograph" extra and is
 * shown in an input with a live "n/15" character counter. On save the text is posted to the
 * server. The save response comes back through showContentView, which sets result code 2 and
 * finishes; an empty input is rejected with a toast before any request.
 */
package com.example.chaoyun.module.me.ui;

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

/** 个性签名 */
public class SignatureActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.et_input_signature)
    public EditText etInputSignature;
    @BindView(R.id.tv_signature_number)
    public TextView tvSignatureNumber;

    /**
     * The text passed in at launch. Submission does not use this field; it reads the input box
     * through a local variable of the same name.
     */
    public String signature;
    /**
     * Character count shown in the counter, updated by the text watcher and by the initial setup
     * below.
     */
    public int inputLength;

    /**
     * The "autograph" key must match the one read in initView.
     */
    public static Intent getIntent(Context context,String content) {
        return new Intent(context, SignatureActivity.class)
                .putExtra("autograph",content);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_signature));

        // Reads the activity's own launch intent rather than the intent parameter; the result is
        // null when the extra is missing.
        signature = getIntent().getStringExtra("autograph");
        // The text is set before the watcher is attached, so the watcher does not fire for it;
        // that is why the counter is initialised separately below.
        etInputSignature.setText(signature);

        etInputSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content =editable.toString();
                if(!TextUtils.isEmpty(content)){
                    inputLength=content.length();
                }else{
                    inputLength=0;
                }

                // Counts UTF-16 chars of the whole text, for example "hello" shows "5/15". This
                // code only displays the 15.
                tvSignatureNumber.setText(String.format("%1$s/15",inputLength));
            }
        });

        // With no initial signature the counter keeps whatever text the layout gives it until the
        // first edit.
        if(!TextUtils.isEmpty(signature)){
            inputLength=signature.length();

            tvSignatureNumber.setText(String.format("%1$s/15",inputLength));
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        submitSignature();
    }

    /** 提交个性签名 */
    private void submitSignature() {
        String action = "api/user/edit_autograph.html";
        String signature = etInputSignature.getText().toString();
        // An empty input shows a prompt and returns without posting anything.
        if(TextUtils.isEmpty(signature)){
            showToast(getString(R.string.s_enter_signature));
            return;
        }
        presenter.postData(action, new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                .put("autograph",signature)
                .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if(url.contains("api/user/edit_autograph.html")){
            showToast(getString(R.string.s_save_success));
            // The launching screen receives result code 2 only after the server confirms the save.
            setResult(2);
            finish();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_signature;
    }

}
