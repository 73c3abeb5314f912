/*
 * Screen for editing a group's name. It shows the current name with a live "n/10" length counter.
 * When the caller passed canModify false, it also shows a notice view, and tapping that notice
 * opens a prompt dialog. Saving rejects an empty or unchanged name. Otherwise it returns the new
 * name to the caller with result code 2 and finishes; the caller receiving that result does the
 * rename.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.joooonho.SelectableRoundedImageView;

import me.winds.widget.usage.TitleView;

import com.example.chaoyun.util.DimenUtils;

public class ModifyGroupChatNameActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.iv_mgc_img)
    SelectableRoundedImageView ivMgcImg;
    @BindView(R.id.et_input_mgc_name)
    EditText etInputMgcName;
    @BindView(R.id.tv_input_mgc_name)
    TextView tvInputMgcName;
    @BindView(R.id.tv_is_not_group_master)
    TextView tv_is_not_group_master;
    private String groupName;
    private boolean canModify;

    /**
     * The extra key is "canModified", not the parameter name; initView reads that same key and
     * defaults to false.
     */
    public static Intent createIntent(Context context, String groupName, boolean canModify) {
        return new Intent(context, ModifyGroupChatNameActivity.class).putExtra("groupName", groupName).putExtra("canModified", canModify);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_modify_group_chat_name;
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        groupName = getIntent().getStringExtra("groupName");
        canModify = getIntent().getBooleanExtra("canModified", false);
        // The notice view is visible only when editing is not allowed.
        tv_is_not_group_master.setVisibility(canModify ? View.GONE : View.VISIBLE);
        etInputMgcName.setText(groupName);
        // The counter starts at the length of the passed name, e.g. "5/10" for a five-character
        // name; the 10 is display text, and nothing here caps the input.
        tvInputMgcName.setText(String.format("%1$s/10", groupName.length()));
        etInputMgcName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows "0/10"; otherwise the count is the string's length in UTF-16
                // chars, so "abc" shows "3/10".
                String panctuation = s.toString();
                if (!TextUtils.isEmpty(panctuation)) {
                    tvInputMgcName.setText(String.format("%1$s/10", panctuation.length()));
                } else {
                    tvInputMgcName.setText(String.format("%1$s/10", 0));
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


    @OnClick({R.id.tv_determine, R.id.tv_is_not_group_master})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_determine) {
            saveGroupName();
        } else if (id == R.id.tv_is_not_group_master) {
            this.showPromptDialog(getString(R.string.s_only_group_zhu));
        }
    }

    private void saveGroupName() {
        String newGroupName = etInputMgcName.getText().toString();
        // Empty input keeps the screen open with a toast.
        if (TextUtils.isEmpty(newGroupName)) {
            showToast(getString(R.string.s_please_input_group_name));
            return;
        }
        // An unchanged name is rejected, so the caller only gets a result when the name differs;
        // "Team" changed to "Team " differs by the trailing space and is accepted.
        if (groupName.equals(newGroupName)) {
            showToast(getString(R.string.s_no_group_name));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("groupName", newGroupName);
        // Result code 2 with the "groupName" extra carries the new name back to the caller.
        setResult(2, intent);
        this.finish();
    }

    /**
     * Single-button dialog showing the given prompt text; its button is relabelled and dismisses
     * it.
     */
    private void showPromptDialog(String prompt) {

        BaseDialog dialog = new

                BaseDialog(mActivity) {
                    @Override
                    public void help(ViewHelper2 viewHelper2) {
                        viewHelper2.setText(R.id.dialog_prompt, prompt);
                        // The layout's tv_determine button is relabelled with the s_i_know text.
                        viewHelper2.setText(R.id.tv_determine, ModifyGroupChatNameActivity.this.getString(R.string.s_i_know));
                        viewHelper2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_determine) {
                                    dismiss();
                                }
                            }
                        }, R.id.tv_determine);
                    }

                    @Override
                    public int getLayoutRes() {
                        return R.layout.dialog_prompt_v2;
                    }

                    @Override
                    public void setDialogParams(Dialog window) {
                        // Touching outside does not close this prompt; the button does.
                        window.setCanceledOnTouchOutside(false);

                        setDialogParams(window, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    }
                };

        dialog.show();
    }
}
