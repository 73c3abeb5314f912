/*
 * Test screen whose one button clears an input field, focuses it and forces the soft keyboard
 * open. The WrapperMvpActivity lifecycle hooks are left empty.
 */
package com.example.chaoyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class TestActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.et_input)
    public EditText et_input;

    public static Intent createIntent(Context context) {
        return new Intent(context, TestActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent1) {

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent1) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Only btn_sends is bound. The field is clicked three times, emptied, made focusable with a
     * visible cursor, and focused before showSoftInput, which acts on the focused view.
     * SHOW_FORCED asks for the keyboard even without a user tap on the field.
     */
    @OnClick(R.id.btn_sends)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sends:
                et_input.performClick();
                et_input.performClick();
                et_input.performClick();
                et_input.setText("");
                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                et_input.setCursorVisible(true);
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                break;
        }
    }
}
