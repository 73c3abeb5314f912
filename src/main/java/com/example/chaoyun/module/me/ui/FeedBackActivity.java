/*
 * A feedback or complaint form whose title and hint depend on the "type" extra. A text watcher
 * enables the save button only while the text is non-empty and shows the length as "n/200".
 * Pressing save shows a loading state, then after one second stops it, shows a success toast and
 * finishes. The entered text is not read or sent anywhere in this flow.
 */
package com.example.chaoyun.module.me.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class FeedBackActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_feed_back)
    public EditText etInputFeedBack;
    @BindView(R.id.tv_input_number)
    public TextView tvInputNumber;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    /**
     * Any value other than TYPE_FEEDBACK picks the complaint title and hint.
     */
    public int type; // 类型，反馈/投诉
    public static final int TYPE_FEEDBACK = 0;
    public static final int TYPE_COMPLAINTS = 1;



    @SuppressLint("SetTextI18n")
    @Override
    public void initView(Bundle savedInstance, TitleView titleView, Intent intent) {
        type = getIntent().getIntExtra("type", TYPE_FEEDBACK);
        titleView.setTitle(getString(type == TYPE_FEEDBACK ? R.string.s_feedback : R.string.s_complaints));
        etInputFeedBack.setHint(getString(type == TYPE_FEEDBACK ? R.string.s_please_feedback : R.string.s_complaints_feedback));

        etInputFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String feedback = editable.toString();
                // Typing "hello" enables save and shows "5/200"; clearing the field disables save
                // and shows "0/200".
                if (!TextUtils.isEmpty(editable.toString())) {
                    tvSave.setEnabled(true);
                    tvInputNumber.setText(String.format("%1$s/200", feedback.length()));
                } else {
                    tvSave.setEnabled(false);
                    tvInputNumber.setText(String.format("%1$s/200", 0));
                }
            }
        });
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        onLoading();
        // The Handler is created on the main thread inside a click, so run executes there after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onStopLoading();
                // The activity is passed in explicitly because this helper is static and has no
                // instance of its own.
                toastMessage(FeedBackActivity.this, getString(R.string.s_submitted_successfully));
                finish();
            }
        }, 1000);

    }

    private static void toastMessage(FeedBackActivity activity, String message) {
        activity.showToast(message);
    }

    /**
     * Pass TYPE_FEEDBACK or TYPE_COMPLAINTS; initView defaults to feedback when the extra is
     * missing.
     */
    public static Intent createIntent(Context context, int type) {
        return new Intent(context, FeedBackActivity.class)
                .putExtra("type", type);

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void loadData(Bundle savedInstance, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
