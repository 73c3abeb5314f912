/*
 * Lets the user attach, edit or delete a red envelope on a released video, then returns the edited
 * ReleasedVideoVo to the caller with result code 2. The ReleasedVideoVo is read from the launching
 * intent and is the shared state: the amount and count watchers write hb_money and hb_num into it
 * and call updatePayMoney, which keeps totalMoney and the pay label in step. The mode toggle and
 * the delete dialog change the same object, and submitRedEnvelope validates it before finishing. A
 * pay-info response passed to showContentView opens a six-digit password dialog, and that dialog
 * also finishes with the object once the password is complete.
 */
package com.example.chaoyun.videoplayer.activity;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TzRedPayInfoVo;
import com.example.chaoyun.videoplayer.vo.ReleasedVideoVo;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * Screen that edits a ReleasedVideoVo in place. Every exit path (submit, password entry, delete)
 * calls setResult(2, ...) with the same mutated object under the "releasedVideoVo" extra.
 */
public class SetVideoRedEnvelopeActivity extends WrapperMvpActivity<CommonPresenter> {
    /**
     * Password field inside the pay dialog. It is assigned only when showPasswordDialog builds the
     * dialog, so it stays null until then.
     */
    public EditText passwordInput;
    /**
     * Model shared by all handlers, taken from the intent in initView. It must be non-null before
     * any watcher or click handler runs.
     */
    public ReleasedVideoVo releasedVideo;
    /**
     * Response of the pay-info request, set in showContentView just before the password dialog
     * reads recharge_amount and recharge_rate from it.
     */
    public TzRedPayInfoVo payInfo;
    @BindView(R.id.iv_ping)
    public ImageView ivPing;

    @BindView(R.id.et_input_con_red_amount)
    public EditText etInputConRedAmount;
    @BindView(R.id.tv_red_title)
    public TextView tvRedTitle;
    @BindView(R.id.iv_type)
    public ImageView ivType;
    @BindView(R.id.tv_con_red_envelope)
    public TextView tvConRedEnvelope;
    @BindView(R.id.tv_con_ordinary_hongbao)
    public TextView tvConOrdinaryHongbao;
    @BindView(R.id.et_input_con_red_number)
    public EditText etInputConRedNumber;
    @BindView(R.id.et_input_con_red_des)
    public EditText etInputConRedDes;

    @BindView(R.id.et_input_con_time)
    public EditText etInputConTime;
    @BindView(R.id.tv_pay_con_money)
    public TextView tvPayConMoney;
    @BindView(R.id.tv_del_con)
    public TextView tv_del_con;
    @BindView(R.id.tv_input_con_red_baoc)
    public BaseTextView tvInputConRedBaoc;
    /**
     * Amount to pay, recomputed only by updatePayMoney. It equals hb_money when hb_mode is not 2,
     * and hb_money times hb_num when hb_mode is 2.
     */
    public double totalMoney;
    /**
     * Latest full text of the password field, overwritten on every keystroke in the pay dialog.
     */
    public String password;

    /**
     * Equals the number of decimals kept plus one, because the truncation rule measures from the
     * dot itself. A value of 5 keeps 4 decimals and a value of 3 keeps 2.
     */
    public int decimalPlaces = 5;//小数点后保留小数

    /**
     * Puts the model under the same "releasedVideoVo" key that initView reads and that every
     * result intent uses.
     */
    public static Intent createIntent(Context context, ReleasedVideoVo releasedVideoVo) {
        return new Intent(context, SetVideoRedEnvelopeActivity.class).putExtra("releasedVideoVo", releasedVideoVo);
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_consulting_red_envelope;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_send_red_bao));
        // The cast assumes the caller used createIntent. A missing extra leaves this null, and the
        // next line would then throw.
        releasedVideo = (ReleasedVideoVo) getIntent().getSerializableExtra("releasedVideoVo");
        //类型
        ivType.setSelected(releasedVideo.hb_type == 0);
        // hb_type 0 allows 4 decimals ("0.0000") and any other type allows 2 ("0.00"). The hint on
        // the next line matches that choice.
        decimalPlaces = releasedVideo.hb_type == 0 ? 5 : 3;
        etInputConRedAmount.setHint(decimalPlaces == 5 ? "0.0000" : "0.00");
        //  金额
        if (releasedVideo.hb_money != 0) {
            // Reached only when the model already holds a nonzero amount, meaning an existing
            // envelope is being edited. In that case every field is filled from the model.
            if (releasedVideo.hb_mode == 1) {
                etInputConRedAmount.setText(BigDecimal.valueOf(releasedVideo.hb_money).stripTrailingZeros().toPlainString());
            } else {
                etInputConRedAmount.setText(BigDecimal.valueOf(releasedVideo.hb_money).stripTrailingZeros().toPlainString());
            }
            // 红包方式
            if (releasedVideo.hb_mode == 1) {
                tvRedTitle.setText(getString(R.string.s_total_amount));
                tvConRedEnvelope.setText(getString(R.string.s_red_envelope_));
                tvConOrdinaryHongbao.setText(getString(R.string.s_ordinary_hongbao));
                ivPing.setVisibility(View.VISIBLE);
            } else {
                //红包方式
                tvRedTitle.setText(getString(R.string.s_single_amount));
                tvConRedEnvelope.setText(getString(R.string.s_this_ordinary));
                tvConOrdinaryHongbao.setText(getString(R.string.s_updata_spell_luck));
                ivPing.setVisibility(View.GONE);
            }
            //红包个数
            etInputConRedNumber.setText(String.valueOf(releasedVideo.hb_num));
            //红包留言
            if (!releasedVideo.hb_remark.equals(getString(R.string.s_prosperous))) {
                // A remark equal to the s_prosperous string is not copied in, so the field stays
                // empty. If it is still empty at submit time, submitRedEnvelope substitutes the
                // field hint.
                etInputConRedDes.setText(releasedVideo.hb_remark);
            }

            //观看时长
            etInputConTime.setText(String.valueOf(releasedVideo.hb_time_len));
            // The fields above are filled before the watchers are attached, so no watcher has
            // fired yet. This explicit call is what shows the initial total.
            updatePayMoney();
            tv_del_con.setVisibility(View.VISIBLE);
        }

        // Sanitises the amount text and keeps hb_money in step with it. Any edit made to the
        // Editable here makes Android call afterTextChanged again, so each corrective branch
        // relies on that second pass to reach the parsing branch.
        etInputConRedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts excess decimals. With decimalPlaces 5, "1.23456" has length 7 and the dot
                // at index 1; 7 - 1 = 6 > 5, so text from index 6 is deleted, leaving "1.2345".
                // The re-entrant call then parses that value.
                if (s.toString().indexOf(".") != -1 && (s.toString().length() - s.toString().indexOf(".")) > decimalPlaces) {
                    s.delete(s.toString().indexOf(".") + decimalPlaces, s.toString().length());
                } else if (s.toString().equals("00")) {
                    // "00" becomes "0", and the re-entrant call takes the "0" branch. "00." is
                    // handled the same way and ends as "0.", which parses to 0.0.
                    s.delete(0, 1);
                } else if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                } else if (s.toString().equals(".")) {
                    // A lone "." becomes "0.", so Double.valueOf on the next pass receives a
                    // parsable number.
                    s.insert(0, "0");
                } else if (s.toString().equals("0")) {
                    // A lone "0" sets hb_money to 0 and recomputes the total.
                    releasedVideo.hb_money = 0.00;
                    updatePayMoney();
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        // Empty text counts as an amount of 0. Any other text that gets past the
                        // branches above is parsed as a double.
                        releasedVideo.hb_money = Double.valueOf(s.toString());
                    } else {
                        releasedVideo.hb_money = 0.00;
                    }
                    updatePayMoney();
                }

            }
        });

        etInputConRedNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (!TextUtils.isEmpty(number)) {
                    // An empty count becomes 0, which submitRedEnvelope rejects. The total is
                    // refreshed on every change because, when hb_mode is 2, the count multiplies
                    // the amount.
                    releasedVideo.hb_num = Integer.valueOf(number);
                } else {
                    releasedVideo.hb_num = 0;
                }
                updatePayMoney();
            }
        });

    }

    /**
     * Handles three clicks: the mode toggle, submit, and delete. Delete only opens a confirmation
     * dialog.
     */
    @OnClick({R.id.tv_con_ordinary_hongbao, R.id.tv_input_con_red_baoc, R.id.tv_del_con})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_con_ordinary_hongbao:
                // Flips hb_mode between 2 and 1 and relabels the amount field. Any value other
                // than 2, including 1, switches to 2.
                if (releasedVideo.hb_mode == 2) {
                    //切换平分红包
                    releasedVideo.hb_mode = 1;
                    //红包类型
                    tvRedTitle.setText(getString(R.string.s_total_amount));
                    tvConRedEnvelope.setText(getString(R.string.s_red_envelope_));
                    tvConOrdinaryHongbao.setText(getString(R.string.s_ordinary_hongbao));
                    ivPing.setVisibility(View.VISIBLE);
                } else {
                    //切换普通红包
                    releasedVideo.hb_mode = 2;
                    //红包类型
                    tvRedTitle.setText(getString(R.string.s_single_amount));
                    tvConRedEnvelope.setText(getString(R.string.s_this_ordinary));
                    tvConOrdinaryHongbao.setText(getString(R.string.s_updata_spell_luck));
                    ivPing.setVisibility(View.GONE);
                }
                // The same inputs give a different total after a toggle. For example, with an
                // amount of 0.5 and a count of 4, mode 2 pays 2.0 and mode 1 pays 0.5.
                updatePayMoney();
                break;
            case R.id.tv_input_con_red_baoc:
                submitRedEnvelope();
                break;
            case R.id.tv_del_con:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are routed by URL. Only the pay-info endpoint used by requestPayInfo is
        // handled, and it stores the result before opening the password dialog, which depends on
        // payInfo.
        if (url.contains("api/v181.news/get_red_pay_info.html")) {
            this.payInfo = (TzRedPayInfoVo) vo;

            showPasswordDialog();
        }
    }

    /**
     * Recomputes totalMoney and the pay label from hb_mode, hb_money and hb_num.
     */
    private void updatePayMoney() {
        if (releasedVideo.hb_mode == 2) {
            totalMoney = releasedVideo.hb_money * releasedVideo.hb_num;
        } else {
            totalMoney = releasedVideo.hb_money;
        }
        // Counts the characters after the dot in Double.toString. For 1.5 ("1.5") that gives 3 - 2
        // = 1, so 2 is used; for 0.1234 ("0.1234") it gives 6 - 2 = 4, so 4 is passed. The second
        // argument is never below 2.
        int gweiMax = (totalMoney + "").length() - ((totalMoney + "").indexOf(".") + 1);//小数点后的小数位数大于2要显示其他位数
        tvPayConMoney.setText(MoneyFormatter.format(totalMoney, gweiMax >= 2 ? gweiMax : 2));
    }

    /**
     * 检验红包信息
     */
    private void submitRedEnvelope() {
        // Removes focus from all four inputs before the model is read.
        etInputConRedAmount.clearFocus();
        etInputConRedNumber.clearFocus();
        etInputConRedDes.clearFocus();
        etInputConTime.clearFocus();
        // Each check shows a toast and returns, so the first failing rule stops the submit and the
        // screen stays open.
        if (releasedVideo.hb_money == 0) {
            showToast(getString(R.string.s_input_red_envelope));
            return;
        }
        if (releasedVideo.hb_num == 0) {
            showToast(getString(R.string.s_input_red_envelope_number));
            return;
        }
        // When hb_mode is 1, hb_money is a total that must reach 0.01. The per-envelope share must
        // reach 0.0001 when hb_type is 0, and 0.01 for any other type.
        if (releasedVideo.hb_mode == 1) {
            if (releasedVideo.hb_type == 0) {
                if (releasedVideo.hb_money < 0.01) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbs));
                    return;
                }
                // Example: a total of 0.001 split 20 ways gives a share of 0.00005, which is below
                // 0.0001, so the submit is rejected.
                if ((releasedVideo.hb_money / releasedVideo.hb_num) < 0.0001) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbss));
                    return;
                }
            } else {
                if (releasedVideo.hb_money < 0.01) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbs));
                    return;
                }
                if ((releasedVideo.hb_money / releasedVideo.hb_num) < 0.01) {
                    showToast(getString(R.string.s_s_dange_red_envelope_amont));
                    return;
                }
            }

        } else if (releasedVideo.hb_mode == 2) {
            // When hb_mode is 2, hb_money is a per-envelope amount. The product of amount and
            // count must reach 0.01, and each single amount must reach 0.0001 whatever the type.
            if ((releasedVideo.hb_num * releasedVideo.hb_money) < 0.01) {
                showToast(getString(R.string.s_s_input_red_envelope_numbs));
                return;
            }
            if ((releasedVideo.hb_money) < 0.0001) {
                showToast(getString(R.string.s_s_input_red_envelope_numbss));
                return;
            }
        }
        // A blank remark is replaced by the field hint, so the result never carries an empty
        // remark from this path.
        releasedVideo.hb_remark = etInputConRedDes.getText().toString();
        if (TextUtils.isEmpty(releasedVideo.hb_remark)) {
            releasedVideo.hb_remark = etInputConRedDes.getHint().toString();
        }

        String time = etInputConTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            showToast(getString(R.string.s_please_enter_viewing_duration));
            return;
        }
        // The viewing duration is required. The field text is parsed as an int.
        releasedVideo.hb_time_len = Integer.valueOf(time);

        // Marks the video as having an envelope and returns the model without a pay password.
        releasedVideo.has_hb = 1;
        setResult(2, new Intent().putExtra("releasedVideoVo", releasedVideo));
        finish();

    }

    /**
     * 弹出输入密码弹框
     */
    private void showPasswordDialog() {

        // Pay dialog whose content reads payInfo, so it must only be opened after showContentView
        // has stored a response.
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                // Width is scaled from 620 design units, and height wraps the content.
                dialogWindow.setLayout(DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) SetVideoRedEnvelopeActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                        // Toggles the keyboard on show. The matching dismiss listener forces it
                        // hidden with the activity window token.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) SetVideoRedEnvelopeActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                        //强制隐藏
                        imm.hideSoftInputFromWindow(SetVideoRedEnvelopeActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                    }
                });
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Title and type icons depend on hb_type. The amount shown is the current
                // totalMoney.
                helper.setText(R.id.tv_title, releasedVideo.hb_type == 0 ? SetVideoRedEnvelopeActivity.this.getString(R.string.s_through_red_envelopes) : SetVideoRedEnvelopeActivity.this.getString(R.string.s_lq_red_bao));
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(totalMoney));

                ImageView ivType_v4 = helper.getView(R.id.iv_type);
                ImageView ivType_v2 = helper.getView(R.id.iv_type_v2);

                ivType_v4.setSelected(releasedVideo.hb_type == 0);
                ivType_v2.setSelected(releasedVideo.hb_type == 0);
                helper.setVisible(R.id.ll_poundage_and_rate, true);//费率
                // The fee shown never drops below 0.0001. For example, a recharge_amount of 0
                // displays as 0.0001.
                double feeAmount = payInfo.recharge_amount < 0.0001 ? 0.0001 : payInfo.recharge_amount;
                helper.setText(R.id.tv_poundage_money, MoneyFormatter.format(feeAmount));
                helper.setText(R.id.tv_rate_money, payInfo.recharge_rate);//费率
                // The six images act as masked digit dots for the password field.
                ImageView[] imgs = new ImageView[]{helper.getView(R.id.img01), helper.getView(R.id.img02), helper.getView(R.id.img03), helper.getView(R.id.img04), helper.getView(R.id.img05), helper.getView(R.id.img06)};
                passwordInput = helper.getView(R.id.etPassword);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        password = s.toString();
                        // When the sixth character arrives, finishing is posted 200 ms later. The
                        // dot loop below runs first, so the sixth dot appears before the dialog
                        // closes.
                        if (s.length() == 6) {
                            // Stores the typed password in the model, returns it with result code
                            // 2, and closes both the dialog and the screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    releasedVideo.pay_password = password;
                                    dismiss();
                                    setResult(2, new Intent().putExtra("releasedVideoVo", releasedVideo));
                                    finish();

                                }
                            }, 200);

                        }
                        // Shows the first s.length() dots and hides the rest. For example, 3 typed
                        // characters show dots one to three.
                        for (int i = 0; i < imgs.length; i++) {
                            if (i < s.length()) {
                                imgs[i].setVisibility(View.VISIBLE);
                            } else {
                                imgs[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                // Focus is requested again after the watcher is attached, and the keyboard is
                // shown for the password field.
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);
                helper.setText(R.id.iv_terms_payment, SetVideoRedEnvelopeActivity.this.getString(R.string.s_through_account));
                // Closing the dialog only dismisses it. The password stays unpaid and the screen
                // stays open.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_close);
            }
        }.show();
    }

    private void showDeleteDialog() {

        // Confirmation dialog. Cancel only dismisses it, while confirm clears the envelope and
        // closes the screen.
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v5;
            }

            @Override
            public void help(ViewHelper2 helper) {
                //标题内容
                helper.setText(R.id.tv_prompt_title, SetVideoRedEnvelopeActivity.this.getString(R.string.s_delete_red_envelope));
                helper.setText(R.id.tv_prompt_content, SetVideoRedEnvelopeActivity.this.getString(R.string.s_delete_them));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                // Resets every envelope field in the model to its empty state,
                                // with hb_mode set back to 1.
                                releasedVideo.has_hb = 0;
                                releasedVideo.hb_money = 0;
                                releasedVideo.hb_mode = 1;
                                releasedVideo.hb_num = 0;
                                releasedVideo.hb_remark = "";
                                releasedVideo.hb_time_len = 0;
                                releasedVideo.pay_password = "";
                                // Clearing the amount and count fields fires their watchers, which
                                // set hb_money and hb_num to 0 again and refresh the pay label to
                                // a total of 0.
                                etInputConRedAmount.setText("");
                                //红包类型
                                tvRedTitle.setText(SetVideoRedEnvelopeActivity.this.getString(R.string.s_total_amount));
                                tvConRedEnvelope.setText(SetVideoRedEnvelopeActivity.this.getString(R.string.s_red_envelope_));
                                tvConOrdinaryHongbao.setText(SetVideoRedEnvelopeActivity.this.getString(R.string.s_ordinary_hongbao));
                                ivPing.setVisibility(View.VISIBLE);
                                etInputConRedNumber.setText("");
                                etInputConRedDes.setText("");
                                etInputConTime.setText("");
                                tv_del_con.setVisibility(View.GONE);
                                displayToast(SetVideoRedEnvelopeActivity.this, SetVideoRedEnvelopeActivity.this.getString(R.string.s_delete_success));
                                // Returns the cleared model with has_hb 0, so the caller can drop
                                // the envelope.
                                setResult(2, new Intent().putExtra("releasedVideoVo", releasedVideo));
                                dismiss();
                                // Finishing is delayed by 1000 ms, so the screen stays up briefly
                                // while the success toast is shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                                break;
                        }
                    }

                }, R.id.tv_cancel, R.id.tv_determine);
            }
        }.show();

    }


    /**
     * 请求获取支付红包所需的数据
     */
    private void requestPayInfo() {
        // Sends the current total, mode and count. The response returns through showContentView,
        // matched by this same URL.
        presenter.postData("api/v181.news/get_red_pay_info.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("hb_money", totalMoney)//金额
                        .put("hb_mode", releasedVideo.hb_mode)//红包方式
                        .put("hb_num", releasedVideo.hb_num)//红包个数
                        .build(), TzRedPayInfoVo.class);

    }

    /**
     * In this class, hb_mode 1 is treated as a total amount and hb_mode 2 as a per-envelope amount
     * multiplied by the count.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_TOTAL = 2;

    /**
     * Static accessors expose private-by-use state (password, activity, model, totals, pay info,
     * password field) to code that holds an instance.
     */
    public static String getPassword(SetVideoRedEnvelopeActivity activity) {
        return activity.password;
    }

    public static Activity getActivityRef(SetVideoRedEnvelopeActivity activity) {
        return activity.mActivity;
    }

    /**
     * Overwrites the stored password and returns the value it was given.
     */
    public static String setPassword(SetVideoRedEnvelopeActivity activity, String substring) {
        activity.password = substring;
        return substring;
    }

    public static void displayToast(SetVideoRedEnvelopeActivity activity, String deleteSuccess) {
        activity.showToast(deleteSuccess);
    }

    public static int getDecimalPlaces(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        return setVideoRedEnvelopeActivity.decimalPlaces;
    }

    public static ReleasedVideoVo getReleasedVideo(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        return setVideoRedEnvelopeActivity.releasedVideo;
    }

    /**
     * Re-runs updatePayMoney, which recomputes totalMoney and the pay label from the current
     * model.
     */
    public static void refreshPayMoney(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        setVideoRedEnvelopeActivity.updatePayMoney();
    }

    public static double getTotalMoney(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        return setVideoRedEnvelopeActivity.totalMoney;
    }

    public static TzRedPayInfoVo getPayInfo(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        return setVideoRedEnvelopeActivity.payInfo;
    }

    public static EditText getPasswordInput(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity) {
        return setVideoRedEnvelopeActivity.passwordInput;
    }

    /**
     * Replaces the password field reference and returns the view it was given.
     */
    public static EditText setPasswordInput(SetVideoRedEnvelopeActivity setVideoRedEnvelopeActivity, EditText findView) {
        setVideoRedEnvelopeActivity.passwordInput = findView;
        return findView;
    }
}
