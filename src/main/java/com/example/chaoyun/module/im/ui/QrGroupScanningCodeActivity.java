/*
 * Shows the group behind a scanned QR code and lets the user join it or open its chat. initView
 * builds the picture, name and button in code inside the placeholder layout, with the button
 * disabled. loadData fetches the group from the IM SDK and enables the button only on success, so
 * groupInfo is set before any click. A click either opens the chat at once or posts the join
 * request with the code's fields; showContentView opens the chat when the join succeeds.
 */
package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.QrVo;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * A scanned group QR code (MainActivity): the group's picture, name and size, and "join" (the
 * code's sharer lets the user in while the code is on), or straight into the chat for a member.
 */
public class QrGroupScanningCodeActivity extends WrapperMvpActivity<CommonPresenter> {

    public QrVo qrVo;
    public V2TIMGroupInfo groupInfo;
    public ImageView ivGroupFace;
    public TextView tvGroupName;
    public Button btnJoin;

    public static Intent newIntent(Context context, QrVo qrVo) {
        return new Intent(context, QrGroupScanningCodeActivity.class).putExtra("qrVo", qrVo);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragnmet_placeholder;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_group_qr));
        qrVo = (QrVo) getIntent().getSerializableExtra("qrVo");
        // The placeholder layout's first child must be a LinearLayout; the views below are stacked
        // inside it.
        LinearLayout root = (LinearLayout) contentContainer.getChildAt(0);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes go through DimenUtils.scaleWidth. The same padding value is reused around the
        // content and halved above the name.
        int padding = DimenUtils.scaleWidth(40);
        root.setPadding(padding, padding, padding, padding);
        ivGroupFace = new ImageView(this);
        root.addView(ivGroupFace, new LinearLayout.LayoutParams(DimenUtils.scaleWidth(160), DimenUtils.scaleWidth(160)));
        tvGroupName = new TextView(this);
        tvGroupName.setPadding(0, padding / 2, 0, padding);
        root.addView(tvGroupName);
        btnJoin = new Button(this);
        btnJoin.setText(getString(R.string.s_join_group_chat));
        // Stays disabled until the group info loads, which keeps the click handler from reading a
        // null groupInfo; if loading fails it is never enabled.
        btnJoin.setEnabled(false);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role of 0 is taken as not being in the group; any other role goes straight to
                // the chat without a request.
                if (groupInfo.getRole() != 0) {
                    openChat();
                } else {
                    // The join sends the group id, sharer id, timestamp and random string exactly
                    // as read from the QR code.
                    presenter.postData("api/im/join_group.html", new CategoryRequest().build(), new ParamsBuilder()
                            .put("group_id", qrVo.group_id)
                            .put("f_user_id", qrVo.f_user_id)
                            .put("timestamp", qrVo.timestamp)
                            .put("rndstr", qrVo.rndstr)
                            .build(), BaseVo.class);
                }
            }
        });
        root.addView(btnJoin, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(qrVo.group_id), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                // An empty result or a non-zero result code counts as an invalid code, and the
                // button stays disabled.
                if (results.isEmpty() || results.get(0).getResultCode() != 0) {
                    tvGroupName.setText(getString(R.string.s_invalid_qr_code));
                    return;
                }
                groupInfo = results.get(0).getGroupInfo();
                ImageLoader.loadImageWithDefault(mActivity, ivGroupFace, groupInfo.getFaceUrl(), R.mipmap.default_avatar_me);
                // Shows the name followed by the member count in brackets; for example, a group
                // named Team with 12 members shows Team(12).
                tvGroupName.setText(String.format("%1$s(%2$s)", groupInfo.getGroupName(), groupInfo.getMemberCount()));
                btnJoin.setEnabled(true);
            }

            @Override
            public void onError(int code, String desc) {
                // Shows the SDK's own message when there is one, otherwise the invalid-code text.
                tvGroupName.setText(TextUtils.isEmpty(desc) ? getString(R.string.s_invalid_qr_code) : desc);
            }
        });
    }

    private void openChat() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setId(groupInfo.getGroupID());
        chatInfo.setChatName(groupInfo.getGroupName());
        // Opens the group chat and closes this screen, so going back skips the QR result.
        startActivity(ChatActivity.newIntent(mActivity, chatInfo, 0));
        finish();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/join_group.html")) {
            openChat();
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        super.onError(result);
        if (!TextUtils.isEmpty(result.getUrl())) {
            showToast(result.getUrl());
        }
    }
}
