package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.GroupWelComInfoVo;
import com.google.gson.Gson;

import me.winds.widget.usage.TitleView;

/**
 * The group assistant: the group's welcome message for new members, on or off, which
 * SetGroupWelcomeActivity edits.
 */
public class GroupAssistantActivity extends WrapperMvpActivity<CommonPresenter> {

    public String groupId;
    public GroupWelComInfoVo welcomeInfo;
    public TextView tvWelcomeState;

    public static Intent getIntent(Context context, String groupId) {
        return new Intent(context, GroupAssistantActivity.class).putExtra("groupId", groupId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragnmet_placeholder;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_group_assistant));
        groupId = getIntent().getStringExtra("groupId");
        LinearLayout root = (LinearLayout) contentContainer.getChildAt(0);
        int padding = DimenUtils.scaleWidth(30);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        name.setText(getString(R.string.s_qzl));
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvWelcomeState = new TextView(this);
        row.addView(tvWelcomeState);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (welcomeInfo != null) {
                    startActivityForResult(SetGroupWelcomeActivity.buildIntent(mActivity, groupId, welcomeInfo), 1);
                }
            }
        });
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.postData("api/im/get_welcome_info.html", new CategoryRequest().build(),
                new ParamsBuilder().put("group_id", groupId).build(), BaseVo.class);
    }

    private void showWelcomeState() {
        tvWelcomeState.setText(welcomeInfo.state == 1 ? R.string.s_been_open : R.string.s_did_not_open);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/get_welcome_info.html")) {
            welcomeInfo = new Gson().fromJson(vo.dataStr, GroupWelComInfoVo.class);
            showWelcomeState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: SetGroupWelcomeActivity saved the message
        if (resultCode == 2 && data != null) {
            welcomeInfo.state = data.getIntExtra("state", welcomeInfo.state);
            welcomeInfo.welcome_info = data.getStringExtra("contents");
            showWelcomeState();
        }
    }
}
