/*
 * Shows a newly generated private key for a wallet and uploads it together with a password the
 * user chooses. When the screen loads, it posts the wallet id to the create-key endpoint.
 * showContentView passes that reply to onKeyCreated, which stores the key, shows it in two text
 * views and saves its image to the gallery on a background thread. A shared text watcher copies
 * both password fields into fields on every edit, and submitBackup checks them before posting the
 * key to the backup endpoint; success opens the success screen. While the repeat-password field
 * has focus, a keyboard listener hides the bottom layout or shifts the content up.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.ApiResult;
import com.example.chaoyun.util.KeyboardHelper;
import com.example.chaoyun.util.ClipboardUtils;
import com.example.chaoyun.util.MediaCache;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.CreateKeyVo;
import com.tencent.mmkv.MMKV;

import java.util.regex.Pattern;

import me.winds.widget.usage.TitleView;

/**
 * 钱包私钥备份
 *
 */
public class PrivateKeyBackupActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.iv_open_agree)
    public ImageView ivOpenAgree;
    @BindView(R.id.et_input_private_key)
    public TextView tvInputPrivateKey;
    @BindView(R.id.et_input_pwd)
    public EditText etInputPwd;
    @BindView(R.id.et_input_r_pwd)
    public EditText etInputRPwd;
    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;
    @BindView(R.id.iv_open_r_pwd)
    public ImageView ivOpenRPwd;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.tv_key)
    public TextView tvKey;

    public MMKV kvStore;// 本地存储

    public CreateKeyVo createKeyVo;

    public String walletId;//钱包id

    public String password;
    public String rePassword;// 重复的密码
    /**
     * Set by the repeat-password field's focus listener; the keyboard listener rearranges the
     * layout only while this is true.
     */
    public boolean rePasswordFocused;

    public KeyboardHelper keyboardHelper;
    /**
     * Height of the bottom layout converted to dp, measured once after layout; it stays 0 until
     * the posted runnable has run.
     */
    public int bottomHeight;
    public View contentLayout;
    public View bottomLayout;
    /**
     * Image address from the create-key reply with the key appended as a private_key query
     * parameter; read by the gallery-saving thread.
     */
    public String privateKeyUrl;

    /**
     * The wallet id travels under the qianbao_id extra, which initView reads back into walletId.
     */
    public static Intent getIntent(Context context, String walletId) {
        return new Intent(context, PrivateKeyBackupActivity.class).putExtra("qianbao_id", walletId);
    }

    /**
     * Asks the server for a new key for walletId; the reply comes back in showContentView, matched
     * by this URL.
     */
    private void requestCreateKey() {
        presenter.postData("api/v196.blockchain/bc_create_origin_wallet.html", new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", walletId).build(), CreateKeyVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_private_key_backup;
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_private_backup));
        walletId = getIntent().getStringExtra("qianbao_id");
        contentLayout = findViewById(R.id.layout_content);
        bottomLayout = findViewById(R.id.layout_bottom);
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(keyboardListener);

        // Posted so that getHeight runs after the view has been measured; read directly in
        // initView it would still be 0.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = DimenUtils.px2dp(bottomLayout.getHeight());
            }
        });

        // afterTextChanged fires after every edit in either field, so password and rePassword
        // always match the current text; both stay null until the first edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                readPasswords();
            }
        };
        etInputPwd.addTextChangedListener(textWatcher);
        etInputRPwd.addTextChangedListener(textWatcher);
        etInputRPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("zhbk", "1 t");
                    rePasswordFocused = true;
                } else {
                    rePasswordFocused = false;
                    Log.i("zhbk", "1 f");
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestCreateKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a launched screen is passed up with the same code and this
        // screen closes, so the whole flow ends together.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Only failures whose message contains the backup URL get the backup-failure toast; other
        // errors get only the base class handling.
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/v196.blockchain/bc_backup_privatekey.html")) {
                showToast(getString(R.string.s_backup_failure));
            }
        }
    }

    @OnClick({R.id.et_input_private_key, R.id.iv_open_agree, R.id.iv_open_pwd, R.id.iv_open_r_pwd, R.id.tv_save, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the key view copies the displayed key to the clipboard.
            case R.id.et_input_private_key:
                ClipboardUtils.copy(tvInputPrivateKey.getText().toString());
                break;
            case R.id.iv_open_agree:
                // The selected state of this image acts as the agreement checkbox that
                // submitBackup checks.
                ivOpenAgree.setSelected(!ivOpenAgree.isSelected());
                break;
            case R.id.iv_open_pwd:
                togglePasswordVisibility();
                break;
            case R.id.iv_open_r_pwd:
                toggleRePasswordVisibility();
                break;
            case R.id.tv_save:
                submitBackup();
                break;
            case R.id.tv_agreement:
                // The agreement opens only after the create-key reply has arrived, because its
                // content comes from that reply.
                if (createKeyVo != null) {
                    startActivity(GeneralAgreementActivity.createAgreementIntent(mActivity, 1, createKeyVo.backup_agreement));
                }
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are told apart by their request URL: key creation fills the screen, while backup
        // success opens the success screen with request code 1 and closes this one.
        if (url.contains("api/v196.blockchain/bc_create_origin_wallet.html")) {
            onKeyCreated((CreateKeyVo) vo);
        } else if (url.contains("api/v196.blockchain/bc_backup_privatekey.html")) {
            startActivityForResult(OpenSuccessActivity.createIntent(mActivity), 1);
            finish();
        }
    }


    //键盘监听器
    public KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // Acts only while the repeat-password field has focus. If the bottom layout is taller
            // than the keyboard, it is hidden; otherwise the content gets a negative top margin.
            // For example, bottomHeight 60 and keyboardHeight 300 give -240, which dp2px converts
            // and which pulls the content upward.
            if (rePasswordFocused) {
                if (bottomHeight > keyboardHeight) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    int topMargin = bottomHeight - keyboardHeight;
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    mlp.topMargin = DimenUtils.dp2px(mActivity, topMargin);
                    contentLayout.setLayoutParams(mlp);
                }
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // Undoes whichever change onKeyboardShown made, touching each view only when it
            // differs from its default state.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (mlp.topMargin != 0) {
                mlp.topMargin = 0;
                contentLayout.setLayoutParams(mlp);
            }
        }
    };

    //读取文本框的密码
    private void readPasswords() {
        password = etInputPwd.getText().toString();
        rePassword = etInputRPwd.getText().toString();
    }

    //切换密码可见性
    private void togglePasswordVisibility() {
        // 切换密码可见性的逻辑
        if (ivOpenPwd.isSelected()) {
            // A selected icon means the text is shown, so a tap masks the input again and clears
            // the selection; otherwise the tap unmasks the input and selects the icon.
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenPwd.setSelected(false);
        } else {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenPwd.setSelected(true);
        }
    }

    //切换再次输入密码的可见性
    private void toggleRePasswordVisibility() {
        // 切换重复密码可见性的逻辑
        if (ivOpenRPwd.isSelected()) {
            // Same toggle as for the first password field, driven by the repeat field's own icon
            // state.
            etInputRPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenRPwd.setSelected(false);
        } else {
            etInputRPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenRPwd.setSelected(true);
        }
    }

    /**
     * Counts how many of three character classes the password uses (digits, ASCII letters and the
     * listed ASCII symbols), giving 0 to 3. Each flag is set only once, and characters outside all
     * three classes, such as spaces or non-ASCII letters, add nothing. Example: "abc123" has
     * letters and digits, so it scores 2; "abc" scores 1.
     */
    private int checkPasswordStrength(String password) {
        int length = password.length();
        boolean digit = false, symble = false, eng = false;
        for (int i = 0; i < length; i++) {
            String alstr = password.substring(i, i + 1);// 每次截取一个字符的字符串
            // After the first digit, continue skips the letter and symbol tests for that
            // character, which a digit cannot match anyway.
            if (alstr.matches("[0-9]") && !digit) {
                digit = true;
                continue;// 判断是不是数字

            }
            Pattern.compile("\"[a-zA-z]\"");// 判断是字母
            if (alstr.matches("[a-zA-Z]") && !eng) {
                eng = true;

            }
            if (alstr.matches("[`~!@#$%^&*()_\\-\\+=\\}\\];:'\"\\|,\\./<>\\[\\{\\\\]") && !symble) {
                symble = true;
            }
        }

        int strengthCount=0;
        if (digit) strengthCount++;
        if (symble) strengthCount++;
        if (eng) strengthCount++;
        return strengthCount;
    }

    //提交备份
    private void submitBackup() {
        // The checks run in order and only the first failure shows a toast: empty password, fewer
        // than two character classes, a repeat that does not match, then the agreement not ticked.
        // password is null until typed, which isEmpty treats as empty, and a null rePassword fails
        // equals.
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.s_please_enter_key));
        }else if (checkPasswordStrength(password) < 2) {
            showToast(getString(R.string.s_c_pwd));
        } else if (!password.equals(rePassword)) {
            showToast(getString(R.string.s_i_pwd));
        } else if (!ivOpenAgree.isSelected()) {
            showToast(getString(R.string.s_read_and_agree_qukuail));
        } else if (createKeyVo != null) {
            // The password is sent as help_word along with the key and wallet id; success comes
            // back through showContentView.
            presenter.postData("api/v196.blockchain/bc_backup_privatekey.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("private_key", createKeyVo.private_key)
                            .put("help_word", password)
                            .put("qianbao_id", walletId).build(), BaseVo.class);
        }
    }

    private void onKeyCreated(CreateKeyVo data) {
        createKeyVo = data;
        // Built before the thread starts, so the thread reads the finished string.
        privateKeyUrl = data.private_key_img + "&private_key=" + data.private_key;
        // Fetching and saving the image runs on a new thread, keeping network and disk work off
        // the UI thread; nothing reports the outcome back to the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCache.saveToGallery(MediaCache.fromUrl(privateKeyUrl));
            }
        }).start();
        // The same key is shown in two views; tapping the first one copies the key.
        tvInputPrivateKey.setText(data.private_key);
        tvKey.setText(data.private_key);
    }
}
