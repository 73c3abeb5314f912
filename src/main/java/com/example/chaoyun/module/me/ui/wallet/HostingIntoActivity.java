/*
 * Moves an amount from one blockchain wallet item into the hosted system wallet, authorized by
 * either a key password or a private key. The item arrives serialized in the launching Intent and
 * is read in initView, so the screen must be started through createIntent. Its origin_wallet is
 * both the maximum shown and the upper bound checked on submit. The two selector icons behave as
 * an exclusive choice: tapping one, or typing into its field, selects it, deselects the other and
 * empties the other field. submitRecharge validates the input in a fixed order and posts through
 * the presenter, and showContentView closes the screen once the recharge call succeeds.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.WalletVo;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * Network calls go through the CommonPresenter supplied by WrapperMvpActivity, and their results
 * come back in showContentView or onError.
 */
public class HostingIntoActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_most_convertible)
    public BaseTextView tvMostConvertible;
    @BindView(R.id.et_input_number)
    public EditText etInputNumber;
    @BindView(R.id.iv_selected_key_password)
    public ImageView ivSelectedKeyPassword;
    @BindView(R.id.iv_selected_key_wallet)
    public ImageView ivSelectedKeyWallet;
    @BindView(R.id.et_input_key_pwd)
    public EditText etInputKeyPwd;
    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;
    @BindView(R.id.et_input_key_private)
    public EditText etInputKeyPrivate;
    @BindView(R.id.iv_key_private)
    public ImageView ivKeyPrivate;
    /**
     * Set from the Intent in initView and read by the "all" button, the balance label and
     * submitRecharge, so all of these need the extra to be present.
     */
    public WalletVo.BlockchainListDTO blockchainListDTO;

    /**
     * Stores the item under the same "blockchainListDTO" key that initView reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, WalletVo.BlockchainListDTO blockchainItem) {
        return new Intent(context, HostingIntoActivity.class)
                .putExtra("blockchainListDTO", blockchainItem);
    }

    @OnClick({R.id.tv_all,  R.id.iv_selected_key_password, R.id.iv_open_pwd,R.id.iv_selected_key_wallet,R.id.iv_key_private,R.id.tv_save})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Setting the text fires the amount watcher, which cuts a formatted balance to at
                // most five decimals.
                etInputNumber.setText(MoneyFormatter.format(blockchainListDTO.origin_wallet));
                break;

            case R.id.iv_selected_key_password:
                // Tapping the selected icon again deselects it and leaves neither method chosen,
                // which submitRecharge rejects with the s_a_can toast.
                ivSelectedKeyPassword.setSelected(!ivSelectedKeyPassword.isSelected());
                ivSelectedKeyWallet.setSelected(false);
                // Emptying the private-key field also fires its watcher, which ignores empty text,
                // so the password selection just made stays in place.
                etInputKeyPrivate.setText("");

                // The field is made focusable before requestFocus, and the keyboard is opened
                // explicitly so the user can type the password straight away.
                etInputKeyPwd.setFocusable(true);
                etInputKeyPwd.setFocusableInTouchMode(true);
                etInputKeyPwd.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInputKeyPwd, 0);
                break;
            case R.id.iv_selected_key_wallet:
                ivSelectedKeyWallet.setSelected(!ivSelectedKeyWallet.isSelected());
                ivSelectedKeyPassword.setSelected(false);
                // The same exclusive switch as the password branch, in the other direction, with
                // the password field emptied.
                etInputKeyPwd.setText("");

                etInputKeyPrivate.setFocusable(true);
                etInputKeyPrivate.setFocusableInTouchMode(true);
                etInputKeyPrivate.requestFocus();
                InputMethodManager inputMager =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMager.showSoftInput(etInputKeyPrivate, 0);
                break;
            case R.id.iv_open_pwd:
                // The icon's selected state tracks visibility: selected means plain text is shown.
                // A tap on a selected icon masks the text again and clears the state.
                if (ivOpenPwd.isSelected()) {
                    etInputKeyPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivOpenPwd.setSelected(false);
                } else {
                    etInputKeyPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivOpenPwd.setSelected(true);
                }
                break;
            case R.id.iv_key_private:
                // The same show/hide toggle as iv_open_pwd, applied to the private-key field.
                if (ivKeyPrivate.isSelected()) {
                    etInputKeyPrivate.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivKeyPrivate.setSelected(false);
                } else {
                    etInputKeyPrivate.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivKeyPrivate.setSelected(true);
                }
                break;
            case R.id.tv_save:
                submitRecharge();
                break;
        }
    }

    private void submitRecharge() {
        String number = etInputNumber.getText().toString();
        // The checks run from cheapest to most specific, and each failure shows one toast and
        // stops: empty amount, zero, over the balance, no method, then an empty field for the
        // chosen method.
        if (TextUtils.isEmpty(number)) {
            showToast(String.format(getString(R.string.s_into_input),blockchainListDTO.wallet_unit));
            return;
        }
        // The amount watcher keeps one dot at most, so parsing normally succeeds. For example "."
        // becomes "0.", which parses to 0.0 and is then caught by the zero check.
        Double action_wallet = Double.valueOf(number);
        if (action_wallet == 0){
            showToast(String.format(getString(R.string.s_into_input),blockchainListDTO.wallet_unit));
            return;
        }
        // An amount equal to origin_wallet passes. Only a strictly larger amount is refused.
        if (action_wallet > blockchainListDTO.origin_wallet){
            showToast(String.format(getString(R.string.s_yun_lack_balance),blockchainListDTO.wallet_unit));
            return;
        }


        if (!ivSelectedKeyPassword.isSelected() && !ivSelectedKeyWallet.isSelected()){
            showToast(getString(R.string.s_a_can));
            return;
        }
        // Both fields are read whatever the selection. Choosing one method empties the other
        // field, so the unchosen field is normally sent empty.
        String help_word = etInputKeyPwd.getText().toString();
        if (ivSelectedKeyPassword.isSelected()){
            if (TextUtils.isEmpty(help_word)){
                showToast(getString(R.string.s_Please_enter_key_password));
                return;
            }
        }
        String private_key = etInputKeyPrivate.getEditableText().toString();
        if (ivSelectedKeyWallet.isSelected()){
            if (TextUtils.isEmpty(private_key)){
                showToast(getString(R.string.s_input_key_private));
                return;
            }
        }

        // pay_way is 1 for the key password and 2 for the private key. Both credential strings are
        // posted together with the wallet id and the parsed amount.
        presenter.postData("api/v196.blockchain/bc_sys_wallet_recharge.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", blockchainListDTO.qianbao_id)
                        .put("money", action_wallet)
                        .put("pay_way", ivSelectedKeyPassword.isSelected() ? 1 : 2)
                        .put("private_key", private_key)
                        .put("help_word", help_word).build()
                , BaseVo.class);

    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_into));
        // Must run before the label set at the end of initView, which formats origin_wallet and
        // wallet_unit from this item.
        blockchainListDTO = (WalletVo.BlockchainListDTO) getIntent().getSerializableExtra("blockchainListDTO");

        // Each edit to s inside afterTextChanged fires the watcher again, so each branch makes one
        // correction and the next pass checks the result. For example "1.2345678" has its dot at
        // index 1, and 9 − 1 = 8 > 6, so everything from index 7 is cut, leaving "1.23456".
        etInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // 防止出现多个小数点
                if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                    // Drops the final character, which is the extra dot only when it was typed at
                    // the end of the text.
                    s.delete(s.toString().length() - 1, s.toString().length());
                } else if (s.toString().indexOf(".") != -1
                        && s.toString().length() - s.toString().indexOf(".") > 6) {
                    // 限制小数点后最多5位数字
                    s.delete(s.toString().indexOf(".") + 6, s.toString().length());
                } else if (s.toString().equals("00")) {
                    // 去掉首位为0
                    s.delete(0, 1);
                } else if (s.toString().equals("00.")) {
                    // "00." becomes "0.". The following branch handles "." by prefixing a zero.
                    s.delete(0, 1);
                } else if (s.toString().equals(".")) {
                    s.insert(0, "0");
                } else if (s.toString().equals("0")) {
                } else {
                    checkAmount(s.toString());
                }
            }
        });


        etInputKeyPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing into the password field alone selects password mode. Emptying the field
                // leaves the current selection as it is.
                if (!TextUtils.isEmpty(s.toString())){
                    ivSelectedKeyPassword.setSelected(true);
                    ivSelectedKeyWallet.setSelected(false);
                    etInputKeyPrivate.setText("");

                }
            }
        });

        etInputKeyPrivate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mirror of the password watcher: any private-key text selects the wallet-key
                // method and empties the password field.
                if (!TextUtils.isEmpty(s.toString())){
                    ivSelectedKeyWallet.setSelected(true);
                    ivSelectedKeyPassword.setSelected(false);
                    etInputKeyPwd.setText("");

                }
            }
        });

        tvMostConvertible.setText(String.format(getString(R.string.s_most_convertible),
                MoneyFormatter.format(blockchainListDTO.origin_wallet),blockchainListDTO.wallet_unit));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The URL is matched by substring, so only the recharge call leads to the success toast
        // and closes the screen.
        if (url.contains("api/v196.blockchain/bc_sys_wallet_recharge.html")){
            showToast(getString(R.string.s_apply_success));
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        // The superclass handles the error first. The extra toast applies only when the message
        // mentions the recharge endpoint.
        super.onError(result);
        if (result.getMessage().contains("api/v196.blockchain/bc_sys_wallet_recharge.html")){
            showToast(result.getUrl());
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_hosting_into;
    }


    private void checkAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {

        }
    }
}
