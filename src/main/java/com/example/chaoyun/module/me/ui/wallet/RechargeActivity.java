/*
 * Collects a recharge amount, passes it to the payment-type screen, and relays that screen's
 * success result back to the caller. A TextWatcher normalizes the typed amount to at most two
 * decimals and fixes leading zeros or a bare dot. It also shows the clear icon only while text is
 * present. A delayed click on the field 250 ms after setup runs the same click branch that focuses
 * it and opens the soft keyboard.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

public class RechargeActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_save)
    public BaseTextView tvSave;
    @BindView(R.id.et_inpu_recharge_money)
    public EditText etInpuRechargeMoney;
    @BindView(R.id.iv_con_del_money)
    public ImageView iv_con_del_money;

    public static Intent createIntent(Context context) {
        return new Intent(context, RechargeActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_top_up));

        // Each edit made on `s` here fires afterTextChanged again, so the branches that edit the
        // text return early and let the next pass settle the clear-icon visibility.
        etInpuRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 最多保留两位小数
                if (s.toString().indexOf(".") != -1 && (s.toString().length() - s.toString().indexOf(".")) > 3) {
                    s.delete(s.toString().indexOf(".") + 3, s.toString().length());
                    return;
                }
                // Collapses a doubled leading zero, "00" to "0" and "00." to "0.", by deleting the
                // first character.
                if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                }
                if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                }
                // A lone "." becomes "0." so the text stays parseable as a number.
                if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // A lone "0" returns before the visibility update, so the clear icon keeps
                // whatever state it had.
                if (s.toString().equals("0")) {
                    return;
                }
                if (s.toString().length() <= 0) {
                    iv_con_del_money.setVisibility(View.GONE);
                } else {
                    iv_con_del_money.setVisibility(View.VISIBLE);
                }
            }
        });
        // Simulating a click reuses the et_inpu_recharge_money branch of onViewClicked to focus
        // the field and show the keyboard after layout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etInpuRechargeMoney.performClick();
            }
        }, 250);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.iv_con_del_money, R.id.et_inpu_recharge_money, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_con_del_money:
                etInpuRechargeMoney.setText("");
                break;
            case R.id.tv_save:
                String cde = etInpuRechargeMoney.getText().toString();
                if (TextUtils.isEmpty(cde)) {
                    showToast(getString(R.string.s_enter_recharge_amount));
                    return;
                }
                // The text has already been normalized by the watcher; for example "0." parses to
                // 0.0. The payment screen is started with request code 1.
                startActivityForResult(PayTypeActivityV2.newRechargeIntent(mActivity, Double.valueOf(cde), 0), 1);
                break;
            case R.id.et_inpu_recharge_money:
                // Makes the field focusable in touch mode before requesting focus, so
                // showSoftInput has a focused view to attach to.
                etInpuRechargeMoney.setFocusable(true);
                etInpuRechargeMoney.setFocusableInTouchMode(true);
                etInpuRechargeMoney.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInpuRechargeMoney, 0);
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result code of 1 is passed up as this screen's result, whatever the request
        // code, and the screen closes.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }


}
