/*
 * Edits the user's "app number" in a single text field that shows a live character count as
 * "n/10". Save checks the input locally, then posts it to api/user/edit_app_number.html through
 * the presenter. When showContentView receives a response for that URL, the new value is written
 * into the cached member. The activity then returns result code 2 and finishes. Callers open it
 * with the static getIntent, passing the current value.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

@SuppressLint("SetTextI18n")
public class EditorAppNoActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_app_no)
    public EditText etInputAppNo;
    @BindView(R.id.tv_app_no_number)
    public TextView tv_app_no_number;

    // 当前输入的字数
    public  int inputLength;
    public String appNumber;
    /**
     * Set in submitAppNumber and read again in showContentView, so the member is updated with
     * exactly the value that was posted.
     */
    public String newAppNumber;

    @Override
    public void initView(Bundle savedInstance, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_app_num));
        appNumber = getIntent().getStringExtra("app_number");

        // The watcher is attached before setText so that the prefill below fires afterTextChanged
        // and the counter starts with the length of the prefilled text.
        etInputAppNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (!TextUtils.isEmpty(content)){
                    inputLength = content.length();
                }else {
                    inputLength = 0;
                }
                // For the input "abc123" this shows "6/10".
                tv_app_no_number.setText(String.format("%1$s/10",inputLength));
            }
        });

        etInputAppNo.setText(appNumber);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_editor_app;
    }

    @Override
    public void loadData(Bundle savedInstance, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Matched by substring, so any response whose URL contains this path counts as a
        // successful save.
        if (url.contains("api/user/edit_app_number.html")){
            showToast(getString(R.string.s_save_success));
            //保存到会员信息
            WrapperApplication.getMember().app_number=newAppNumber;
            // Result code 2 tells the caller that the value changed.
            setResult(2);
            finish();
        }
    }

    @OnClick({R.id.tv_save,R.id.iv_delete_app_id})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.iv_delete_app_id:
                // Clearing the field also resets the counter to 0 through the watcher.
                etInputAppNo.setText("");
                break;
            case R.id.tv_save:
                submitAppNumber();
                break;
        }
    }

    // 保存修改后的AppNumber
    private void submitAppNumber() {
        newAppNumber = etInputAppNo.getText().toString();
        if (TextUtils.isEmpty(newAppNumber)){
            showToast(getString(R.string.s_enter_app_number));
            return;
        }
        // Six characters is the minimum: "12345" is rejected here and "123456" is posted.
        if (newAppNumber.length() <= 5){
            showToast(getString(R.string.s_app_no_length));
            return;
        }

        presenter.postData("api/user/edit_app_number.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .withDefaults()
                        .put("app_number",newAppNumber)
                        .build(),BaseVo.class);
    }

    /**
     * Static factory, separate from the instance getIntent() used in initView; it puts the current
     * value under the "app_number" key that initView reads.
     */
    public static Intent getIntent(Context context,String appNumber){
        return new Intent(context, EditorAppNoActivity.class)
                .putExtra("app_number",appNumber);
    }
}
