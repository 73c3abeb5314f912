/*
 * Lets the user set up a red envelope attached to a consultation submission and hands it back to
 * the calling screen. The SubmitConsultationVo passed in through newIntent is the shared state:
 * initView fills the form from it, the text watchers and the mode toggle write edits back into it,
 * and updateTotalAmount recomputes totalAmount and the shown amount after each change.
 * submitRedEnvelope checks the values and returns the object with result code 2, and the delete
 * dialog clears it and returns it the same way. A pay-info request and its reply in
 * showContentView open a six-digit password dialog, which stores pay_password and finishes with
 * the same result.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.SubmitConsultationVo;
import com.example.chaoyun.module.home.vo.TzRedPayInfoVo;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

public class SetConsultingRedEnvelopeActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.tv_input_con_red_baoc)
    public BaseTextView tvInputConRedBaoc;

    /**
     * Values for consultationVo.hb_mode. The toggle in onClick only flips between these two, and
     * updateTotalAmount and submitRedEnvelope treat MODE_SINGLE as an amount for each share and
     * anything else as the total.
     */
    public static final int MODE_TOTAL = 1;
    public static final int MODE_SINGLE = 2;
    @BindView(R.id.tv_pay_con_money)
    public TextView tvPayConMoney;
    @BindView(R.id.et_input_con_red_amount)
    public EditText etInputConRedAmount;
    @BindView(R.id.tv_con_red_envelope)
    public TextView tvConRedEnvelope;
    @BindView(R.id.et_input_con_red_number)
    public EditText etInputConRedNumber;
    @BindView(R.id.tv_con_ordinary_hongbao)
    public TextView tvConOrdinaryHongbao;
    @BindView(R.id.tv_red_title)
    public TextView tvRedTitle;
    @BindView(R.id.iv_type)
    public ImageView ivType;
    @BindView(R.id.et_input_con_red_des)
    public EditText etInputConRedDes;
    @BindView(R.id.et_input_con_time)
    public EditText etInputConTime;
    @BindView(R.id.iv_ping)
    public ImageView ivPing;
    @BindView(R.id.tv_del_con)
    public TextView tv_del_con;

    /**
     * Read from the intent in initView and then edited in place by every handler. The same object
     * is put back into each result Intent under the "submitConsultationVo" key.
     */
    public SubmitConsultationVo consultationVo;
    /**
     * Written only by updateTotalAmount. It is the sum the payer is charged: hb_money in total
     * mode, hb_money × hb_num in single mode. It is sent as hb_money in the pay-info request and
     * shown in the password dialog.
     */
    public double totalAmount;

    /**
     * Length allowed from the decimal point to the end of the text, counting the point itself, so
     * it permits one fraction digit fewer. With 5 the amount keeps 4 fraction digits, and with 3
     * it keeps 2. updateTotalAmount rounds to decimalPlaces - 1 digits for the same reason.
     */
    public int decimalPlaces = 5;
    /**
     * Set by showContentView before the password dialog is built, because the dialog's help reads
     * recharge_amount and recharge_rate from it.
     */
    public TzRedPayInfoVo payInfo;
    public EditText passwordInput;
    /**
     * Refreshed on every keystroke in the password field. The delayed finish reads this field when
     * it runs, not the value at the moment the sixth digit was typed.
     */
    public String password;

    /**
     * The extra key must match the one initView reads and the one each setResult call writes back.
     */
    public static Intent newIntent(Context context, SubmitConsultationVo consultationVo) {
        return new Intent(context, SetConsultingRedEnvelopeActivity.class)
                .putExtra("submitConsultationVo", consultationVo);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_consulting_red_envelope;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_send_red_bao));
        // The extra is required: every line below dereferences consultationVo without a null
        // check.
        consultationVo = (SubmitConsultationVo) getIntent().getSerializableExtra("submitConsultationVo");
        ivType.setSelected(consultationVo.hb_type == 0);
        // hb_type 0 allows 4 fraction digits and any other type allows 2, matching the "0.0000"
        // and "0.00" hints.
        decimalPlaces = consultationVo.hb_type == 0 ? 5 : 3;
        etInputConRedAmount.setHint(decimalPlaces == 5 ? "0.0000" : "0.00");
        // A nonzero hb_money means an envelope was already set, so the form is restored from it. A
        // new envelope leaves the fields empty and the delete button hidden.
        if ((consultationVo.hb_money) != 0) {
            boolean totalMode = consultationVo.hb_mode == MODE_TOTAL;
            if (totalMode) {
                // stripTrailingZeros plus toPlainString gives the shortest plain form. For
                // example, 2.0 is shown as "2" and 1.50 as "1.5", never in exponent form.
                etInputConRedAmount.setText(BigDecimal.valueOf(consultationVo.hb_money).stripTrailingZeros().toPlainString());
            } else {
                etInputConRedAmount.setText(BigDecimal.valueOf(consultationVo.hb_money).stripTrailingZeros().toPlainString());
            }
            if (consultationVo.hb_mode == MODE_TOTAL) {
                tvRedTitle.setText(getString(R.string.s_total_amount));
                tvConRedEnvelope.setText(getString(R.string.s_red_envelope_));
                tvConOrdinaryHongbao.setText(getString(R.string.s_ordinary_hongbao));
                ivPing.setVisibility(View.VISIBLE);
            } else {
                tvRedTitle.setText(getString(R.string.s_single_amount));
                tvConRedEnvelope.setText(getString(R.string.s_this_ordinary));
                tvConOrdinaryHongbao.setText(getString(R.string.s_updata_spell_luck));
                ivPing.setVisibility(View.GONE);
            }
            // These setText calls run before the watchers are attached below, so they do not
            // trigger them. That is why updateTotalAmount is called explicitly afterwards.
            etInputConRedNumber.setText(String.valueOf(consultationVo.hb_num));
            // A remark equal to this resource string is not put back as typed text.
            // submitRedEnvelope fills an empty remark from the field's hint instead.
            if (!consultationVo.hb_remark.equals(getString(R.string.s_prosperous))) {
                etInputConRedDes.setText(consultationVo.hb_remark);
            }
            etInputConTime.setText(String.valueOf(consultationVo.hb_time_len));
            updateTotalAmount();
            tv_del_con.setVisibility(View.VISIBLE);

        }
        etInputConRedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims extra fraction digits. With decimalPlaces 5, "1.23456" has length 7 with
                // the point at index 1, and 7 - 1 = 6 > 5, so everything from index 6 is deleted,
                // leaving "1.2345". Changing the Editable here runs this watcher again, and that
                // second pass parses the trimmed text.
                if (editable.toString().indexOf(".") != -1
                        && (editable.toString().length() - editable.toString().indexOf(".")) > decimalPlaces) {
                    editable.delete(editable.toString().indexOf(".") + decimalPlaces, editable.toString().length());
                } else if (editable.toString().equals("00")) {
                    editable.delete(0, 1);
                } else if (editable.toString().equals("00.")) {
                    editable.delete(0, 1);
                } else if (editable.toString().equals(".")) {
                    editable.insert(0, "0");
                } else if (editable.toString().equals("0")) {
                    consultationVo.hb_money = 0;
                    updateTotalAmount();
                } else {
                    // An emptied field counts as zero, so submitRedEnvelope will later reject it
                    // with its "input amount" toast.
                    if (!TextUtils.isEmpty(editable)) {
                        consultationVo.hb_money = Double.valueOf(editable.toString());
                    } else {
                        consultationVo.hb_money = 0;
                    }
                    updateTotalAmount();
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
                String string = s.toString();
                if (!TextUtils.isEmpty(string)) {
                    // An empty count is stored as 0, which submitRedEnvelope rejects. Each change
                    // recomputes the total, because in single mode the count multiplies the
                    // amount.
                    consultationVo.hb_num = Integer.valueOf(string);
                } else {
                    consultationVo.hb_num = 0;
                }
                updateTotalAmount();
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.tv_con_ordinary_hongbao, R.id.tv_del_con, R.id.tv_input_con_red_baoc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_input_con_red_baoc: {
                submitRedEnvelope();
                break;
            }
            case R.id.tv_del_con: {
                showDeleteDialog();
                break;
            }
            case R.id.tv_con_ordinary_hongbao: {
                // The amount typed stays in hb_money, but its meaning changes. With hb_money 2 and
                // hb_num 3, total mode charges 2, while single mode charges 2 × 3 = 6, so the
                // total is recomputed after the flip.
                if (consultationVo.hb_mode == MODE_SINGLE) {
                    consultationVo.hb_mode = MODE_TOTAL;
                    tvRedTitle.setText(getString(R.string.s_total_amount));
                    tvConRedEnvelope.setText(getString(R.string.s_red_envelope_));
                    tvConOrdinaryHongbao.setText(getString(R.string.s_ordinary_hongbao));
                    ivPing.setVisibility(View.VISIBLE);
                } else {
                    consultationVo.hb_mode = MODE_SINGLE;
                    tvRedTitle.setText(getString(R.string.s_single_amount));
                    tvConRedEnvelope.setText(getString(R.string.s_this_ordinary));
                    tvConOrdinaryHongbao.setText(getString(R.string.s_updata_spell_luck));
                    ivPing.setVisibility(View.GONE);
                }
                updateTotalAmount();
                break;
            }
        }
    }

    private void submitRedEnvelope() {
        // Clearing focus first lets any pending edit in the fields finish before the values are
        // read from consultationVo.
        etInputConRedAmount.clearFocus();
        etInputConRedNumber.clearFocus();
        etInputConRedDes.clearFocus();
        etInputConTime.clearFocus();
        double hb_money = consultationVo.hb_money;

        if (hb_money == 0) {
            showToast(getString(R.string.s_input_red_envelope));
            return;
        }
        int hb_num = consultationVo.hb_num;
        if (hb_num == 0) {
            showToast(getString(R.string.s_input_red_envelope_number));
            return;
        }
        // Minimum checks. In total mode with hb_type 0, the total must be at least 0.01 and each
        // share at least 0.0001. For example, 0.01 split 200 ways gives 0.00005 and is rejected.
        // Other types need 0.01 per share, so 0.05 split 6 ways (about 0.0083) fails.
        if (consultationVo.hb_mode == MODE_TOTAL) {
            if (consultationVo.hb_type == 0) {
                if (hb_money < 0.01) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbs));
                    return;
                }
                if ((hb_money / hb_num) < 0.0001) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbss));
                    return;
                }
            } else {
                if (hb_money < 0.01) {
                    showToast(getString(R.string.s_s_input_red_envelope_numbs));
                    return;
                }
                if ((hb_money / hb_num) < 0.01) {
                    showToast(getString(R.string.s_s_dange_red_envelope_amont));
                    return;
                }
            }
        } else if (consultationVo.hb_mode == MODE_SINGLE) {
            // In single mode the same limits are applied from the other side: amount × count must
            // reach 0.01, and the single amount must reach 0.0001. A mode other than these two
            // skips both checks.
            if ((hb_num * hb_money) < 0.01) {
                showToast(getString(R.string.s_s_input_red_envelope_numbs));
                return;
            }
            if (hb_money < 0.0001) {
                showToast(getString(R.string.s_s_input_red_envelope_numbss));
                return;
            }
        }

        // The remark is written into consultationVo before the duration check. An early return
        // below therefore still leaves the new remark on the object.
        consultationVo.hb_remark = etInputConRedDes.getText().toString();
        if (TextUtils.isEmpty(consultationVo.hb_remark)) {
            consultationVo.hb_remark = etInputConRedDes.getHint().toString();
        }
        String time = etInputConTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            showToast(getString(R.string.s_please_enter_viewing_duration));
            return;
        }
        // has_hb = 1 marks the envelope as set. Result code 2 is the same code the delete dialog
        // and the password dialog use, and the caller tells them apart by the returned object's
        // fields.
        consultationVo.hb_time_len = Integer.valueOf(time);
        consultationVo.has_hb = 1;
        setResult(2, new Intent().putExtra("submitConsultationVo", consultationVo));
        finish();
    }

    /**
     * 删除红包对话框
     */
    private void showDeleteDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v5;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, SetConsultingRedEnvelopeActivity.this.getString(R.string.s_delete_red_envelope));
                helper.setText(R.id.tv_prompt_content, SetConsultingRedEnvelopeActivity.this.getString(R.string.s_delete_them));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                // Puts every envelope field back to its empty state and the mode
                                // back to MODE_TOTAL. The view updates below mirror initView's
                                // total-mode labels.
                                consultationVo.has_hb = 0;
                                consultationVo.hb_money = 0;
                                consultationVo.hb_mode = MODE_TOTAL;
                                consultationVo.hb_num = 0;
                                consultationVo.hb_remark = "";
                                consultationVo.hb_time_len = 0;
                                consultationVo.pay_password = "";

                                // Emptying the amount and count fields fires their watchers, which
                                // write 0 again and recompute totalAmount, so the shown total also
                                // drops to zero.
                                etInputConRedAmount.setText("");
                                tvRedTitle.setText(SetConsultingRedEnvelopeActivity.this.getString(R.string.s_total_amount));
                                tvConRedEnvelope.setText(SetConsultingRedEnvelopeActivity.this.getString(R.string.s_red_envelope_));
                                tvConOrdinaryHongbao.setText(SetConsultingRedEnvelopeActivity.this.getString(R.string.s_ordinary_hongbao));
                                ivPing.setVisibility(View.VISIBLE);
                                etInputConRedNumber.setText("");
                                etInputConRedDes.setText("");
                                etInputConTime.setText("");
                                tv_del_con.setVisibility(View.GONE);
                                SetConsultingRedEnvelopeActivity.this.showToast(
                                        SetConsultingRedEnvelopeActivity.this.getString(R.string.s_delete_success));
                                // The result carries has_hb = 0, so the caller receives the
                                // cleared envelope. It is set before the delayed finish, so it is
                                // in place when the activity closes.
                                SetConsultingRedEnvelopeActivity.this.setResult(2,
                                        new Intent().putExtra("submitConsultationVo", consultationVo));
                                dismiss();
                                // 延迟一秒钟，finish当前Activity
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SetConsultingRedEnvelopeActivity.this.finish();
                                    }
                                },1000);
                                break;
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // The dialog can only be closed through its two buttons. Its size is 620 × 320
                // scaled units, centered.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }
        }.show();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Matches the endpoint posted by requestRedEnvelopePayInfo. payInfo must be stored before
        // the dialog is built because the dialog reads it immediately.
        if (url.contains("api/v181.news/get_red_pay_info.html")) {
            payInfo = (TzRedPayInfoVo) vo;
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The keyboard is toggled on when the dialog appears and hidden through the
                // activity window's token when it closes, so it does not stay open after a cancel.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) SetConsultingRedEnvelopeActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) SetConsultingRedEnvelopeActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                SetConsultingRedEnvelopeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_title, (consultationVo.hb_type == 0
                        ? SetConsultingRedEnvelopeActivity.this.getString(R.string.s_through_red_envelopes)
                        : SetConsultingRedEnvelopeActivity.this.getString(R.string.s_lq_red_bao)));
                // The amount shown to pay is totalAmount, not the single-share amount.
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(totalAmount));
                ImageView ivType = helper.getView(R.id.iv_type);
                ImageView ivTypeV2 = helper.getView(R.id.iv_type_v2);
                ivType.setSelected(consultationVo.hb_type == 0);
                ivTypeV2.setSelected(consultationVo.hb_type == 0);

                helper.setVisible(R.id.ll_poundage_and_rate, true);
                // A recharge_amount below 0.0001, including 0, is shown as 0.0001.
                double poundage = payInfo.recharge_amount < 0.0001 ? 0.0001 : payInfo.recharge_amount;
                helper.setText(R.id.tv_poundage_money, MoneyFormatter.format(poundage));
                helper.setText(R.id.tv_rate_money, payInfo.recharge_rate);

                ImageView imgs[] = new ImageView[6];
                imgs[0] = helper.getView(R.id.img01);
                imgs[1] = helper.getView(R.id.img02);
                imgs[2] = helper.getView(R.id.img03);
                imgs[3] = helper.getView(R.id.img04);
                imgs[4] = helper.getView(R.id.img05);
                imgs[5] = helper.getView(R.id.img06);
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
                        // Reaching six characters schedules the finish 200 ms later. The runnable
                        // saves the password then current into pay_password and returns the object
                        // with result code 2, and no server check happens here.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    consultationVo.pay_password = password;
                                    dismiss();
                                    SetConsultingRedEnvelopeActivity.this.setResult(2,
                                            new Intent().putExtra("submitConsultationVo", consultationVo));
                                    SetConsultingRedEnvelopeActivity.this.finish();
                                }
                            }, 200L);
                        }
                        // Shows one dot image per typed character. With 3 characters, images 0–2
                        // are visible and 3–5 are invisible. This assumes at most six characters,
                        // since the loop only covers the six images.
                        for (int i = 0; i < imgs.length; i++) {
                            if (i < s.length()) {
                                imgs[i].setVisibility(View.VISIBLE);
                            } else {
                                imgs[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);


                helper.setText(R.id.iv_terms_payment, SetConsultingRedEnvelopeActivity.this.getString(R.string.s_through_account));

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close: {
                                dismiss();
                                break;
                            }

                        }
                    }
                }, R.id.iv_close);
            }
        }.show();
    }

    /**
     * 红包计算
     * 单个金额模式：单个金额 × 个数
     * 总金额模式：总金额
     */
    private void updateTotalAmount() {
        // In single mode hb_money is one share, so it is multiplied by the count. In every other
        // mode it is already the total.
        if (consultationVo.hb_mode == MODE_SINGLE) {
            totalAmount = consultationVo.hb_money * consultationVo.hb_num;
        } else {
            totalAmount = consultationVo.hb_money;
        }
        // 显示的小数位数取实际小数位数，至少两位
        int v = BigDecimal.valueOf(totalAmount).setScale(decimalPlaces - 1, RoundingMode.HALF_UP)
                .stripTrailingZeros().scale();
        tvPayConMoney.setText(MoneyFormatter.format(totalAmount, v >= 2 ? v : 2));
    }


    private void requestRedEnvelopePayInfo() {
        // Sends the computed total together with the mode and count. The reply arrives in
        // showContentView as a TzRedPayInfoVo, which opens the password dialog.
        presenter.postData("api/v181.news/get_red_pay_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("hb_money", totalAmount)
                        .put("hb_mode", consultationVo.hb_mode)
                        .put("hb_num", consultationVo.hb_num)
                        .build(),
                TzRedPayInfoVo.class);
    }
}
