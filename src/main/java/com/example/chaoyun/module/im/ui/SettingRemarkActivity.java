/*
 * Edits the remark a user has set for an IM friend. The friend's ID and current remark come in as
 * intent extras, the edit field is prefilled, and a counter shows its length out of 10. Saving
 * sends the new remark through the Tencent IM friendship manager. On success it returns the remark
 * to the caller, writes it into the locally stored friend's nickName and closes.
 */
package com.example.chaoyun.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import app.greendao.helper.DatabaseUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import me.winds.widget.usage.TitleView;

/**
 * 设置好友备注页面
 */
public class SettingRemarkActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_signature)
    public EditText etInputSignature;
    @BindView(R.id.tv_signature_number)
    public TextView tvSignatureNumber;

    public String userId;
    /**
     * Character count shown in the counter; it is 0 when the field is empty.
     */
    public int signatureLength;
    public String remark;

    public static Intent buildIntent(Context context, String userId, String remarkName) {
        return new Intent(context, SettingRemarkActivity.class).putExtra("user_id", userId)
                .putExtra("user_remark", remarkName);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_setting_remark;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent bundle) {

    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView tvTopbar, Intent bundle) {
        tvTopbar.setTitle(getString(R.string.s_setting_remark));
        //获取用户ID
        userId = getIntent().getStringExtra("user_id");
        remark = getIntent().getStringExtra("user_remark");
        // The remark is set before the watcher is attached, so the watcher does not fire for it
        // and the counter is filled separately below.
        etInputSignature.setText(remark);
        etInputSignature.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    signatureLength = text.length();
                } else {
                    signatureLength = 0;
                }
                // Length counts Java chars, so a two-character remark shows 2/10.
                tvSignatureNumber.setText(String.format("%1$s/10", signatureLength));
            }
        });
        // When the incoming remark is null or empty, the counter is not set here.
        if (!TextUtils.isEmpty(remark)){
            signatureLength = remark.length();
            tvSignatureNumber.setText(String.format("%1$s/10", signatureLength));
        }
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        saveRemark();
    }

    /**
     * 保存备注
     */
    private void saveRemark() {
        String newRemark = etInputSignature.getText().toString();
        // Saving is refused for empty input and for input equal to the current remark, so only a
        // real change reaches the IM service.
        if (TextUtils.isEmpty(newRemark)){
            showToast(getString(R.string.s_setting_remark_input));
            return;
        }
        if (remark.equals(newRemark)){
            showToast(getString(R.string.s_no_please_enter_remarks));
            return;
        }
        // 构造好友资料
        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        // 好友的ID
        friendInfo.setUserID(userId);
        // 修改备注
        friendInfo.setFriendRemark(newRemark);
        // 提交信息
        WrapperApplication.getV2TIMManager().getFriendshipManager().setFriendInfo(friendInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Only error 30001 gets a message for the user. Every error is logged with its
                // description, and the activity stays open.
                if (code == 30001){ //已拉黑
                    showToast(getString(R.string.s_been_blocked));
                }
                Log.i("zhgim", "修改备注失败 错误" + desc);
            }
            @Override
            public void onSuccess() {
                Log.i("zhgim", "修改备注成功");
                showToast(getString(R.string.s_set_success));
                // Result code 24 returns the new remark under the key "remark".
                setResult(24, new Intent().putExtra("remark", newRemark));
                // The local friend record keeps the remark in nickName, so it is updated to match
                // what was saved on the IM side.
                FriendBean friendBean = DatabaseUtils.getFriendByIdentifier(userId);
                friendBean.nickName = newRemark;
                DatabaseUtils.updateFriendNickName(friendBean);
                // Because the activity finishes only on success, the page stays open for another
                // try after an error.
                finish();
            }
        });
    }
    @Override
    public void showContentView(String url, BaseVo vo) {
        // A response for the signature-editing endpoint shows a save message, sets result code 2
        // and closes the page.
        if (url.contains("api/user/edit_autograph.html")) {
            //接口调用成功，返回修改成功
            showToast(getString(R.string.s_save_success));
            setResult(2);
            finish();
        }
    }


}
