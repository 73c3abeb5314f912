/*
 * Screen for editing the user's nickname in a group chat. The current name arrives as the
 * "nikeName" extra and fills the input, and a TextWatcher keeps an "n/20" length counter in step
 * with what is typed. Confirming checks the input and returns it to the caller as "group_nikeName"
 * with result code 2, then closes the screen. Start it through getIntent so the extra key is
 * spelled the way initView reads it.
 */
package com.example.chaoyun.module.im.ui;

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
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class SetGroupNicknamesActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_mgc_name)
    public EditText etInputMgcName;
    @BindView(R.id.tv_input_mgc_name)
    public TextView tvInputMgcName;

    public String originalNickname;

    /**
     * The key "nikeName" must match the one read in initView; the nibeName parameter is the
     * nickname to edit.
     */
    public static Intent getIntent(Context context, String nibeName) {
        return new Intent(context, SetGroupNicknamesActivity.class).putExtra("nikeName", nibeName);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // The extra is used with no null check, and the length call below needs a non-null value,
        // so callers must always supply it.
        originalNickname = getIntent().getStringExtra("nikeName");

        etInputMgcName.setText(originalNickname);
        //默认字数
        tvInputMgcName.setText(String.format("%1$s/20", originalNickname.length()));

        etInputMgcName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = editable.toString();

                // Empty input shows "0/20", the same value the length of an empty string would
                // give.
                if (!TextUtils.isEmpty(msg)) {
                    tvInputMgcName.setText(String.format("%1$s/20", msg.length()));
                } else {
                    tvInputMgcName.setText(String.format("%1$s/20", 0));
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_modify_this_group_chat_nike_name;
    }

    @OnClick({R.id.tv_determine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_determine:
                saveNickname();
                break;
        }
    }

    private void saveNickname() {
        String tempName = etInputMgcName.getText().toString();
        // Empty input is refused with a toast and the screen stays open.
        if (TextUtils.isEmpty(tempName)) {
            showToast(getString(R.string.s_my_nickname));
            return;
        }
        // An unchanged name is also refused, so a result is returned only when the nickname
        // actually changed.
        if (originalNickname.equals(tempName)) {
            showToast(getString(R.string.s_xiagntong_nicheng));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("group_nikeName", tempName);
        // The caller reads result code 2 and the "group_nikeName" key, so both must stay in step
        // with it.
        setResult(2, intent);
        showToast(getString(R.string.s_modify_success));
        finish();
    }

}
