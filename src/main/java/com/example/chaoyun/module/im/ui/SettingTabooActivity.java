/*
 * Lets the user mute one group member for a chosen length of time. A list shows preset durations,
 * and its last entry opens a wheel picker for a custom time. Either choice stores expireTimestamp
 * and then asks the server for its current time. showContentView passes that server time to
 * submitTaboo, which posts the mute request with a signed rand_str. Success returns result code 2
 * and closes the screen, so expireTimestamp must be set before requestServerTime starts the chain.
 */
package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.SettingTabooAdapter;
import com.example.chaoyun.module.im.vo.TabooTimeVo;
import com.example.chaoyun.module.me.vo.GetServerVo;

import me.winds.widget.usage.TitleView;

/**
 * Implements the picker's TimeSelectListener, so a custom time chosen in the dialog arrives in
 * onTimeSelected.
 */
public class SettingTabooActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewTimeDialog.TimeSelectListener{

    @BindView(R.id.mRecyclerView_st)
    public RecyclerView mRecyclerView_st;
    public SettingTabooAdapter tabooAdapter;
    /**
     * groupId, targetUserId and groupMinId come from the launching intent and are read again when
     * the mute request is built.
     */
    public String groupId;
    public String targetUserId;
    public String groupMinId;
    /**
     * Holds either the tapped preset's timeLen or the picked time; submitTaboo reads it only after
     * the server-time response.
     */
    public long expireTimestamp;


    /**
     * The extra keys here must match the ones initView reads back.
     */
    public static Intent createIntent(Context context,String groupMinId, String groupId ,String user_id) {
        return new Intent(context, SettingTabooActivity.class)
                .putExtra("groupMinId",groupMinId)
                .putExtra("groupId", groupId)
                .putExtra("user_id",user_id);


    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_setting_taboo;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_jy_time));
        // Reads from getIntent() instead of the intent parameter.
        groupMinId =getIntent().getStringExtra("groupMinId");
        groupId =getIntent().getStringExtra("groupId");
        targetUserId =getIntent().getStringExtra("user_id");
        tabooAdapter = new SettingTabooAdapter();
        mRecyclerView_st.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView_st.setAdapter(tabooAdapter);
        tabooAdapter.setSelectedColor(ColorUtil.getThemeColor());
        tabooAdapter.addData(TabooTimeVo.getTabooTimeVoList());
        tabooAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The row is highlighted before branching, so the custom entry is also shown as
                // selected while the picker is open.
                tabooAdapter.selectItem(position);
                // The last item lets the user pick a custom time
                if (position == tabooAdapter.getData().size() - 1) {
                    // The picker reports back through onTimeSelected, which continues the same
                    // request chain as a preset.
                    DialogFragment birthdayPicker = WheelViewTimeDialog.newInstance(SettingTabooActivity.this::onTimeSelected);
                    birthdayPicker.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                    birthdayPicker.show(getSupportFragmentManager(), "PersonalInformationActivity");
                } else {
                    // timeLen is used unchanged as the expire_timestamp parameter.
                    expireTimestamp =  tabooAdapter.getItem(position).timeLen;
                    requestServerTime();
                }

            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * Starts the first of two chained requests; its response is handled in showContentView.
     */
    private void requestServerTime(){
        presenter.setNeedDialog(true);
        presenter.postData("api/common/get_server_time.html", new CategoryRequest().build(), null, GetServerVo.class);
    }

    /**
     * Sends the plain parameters together with a signature over the same values plus the owner
     * flag, the current user and the server time.
     */
    private void submitTaboo(long server_timestamp) {
        presenter.setNeedDialog(true);
        presenter.postData("api/im/set_chat_disable_single_send_msg.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .put("disable_user_id", targetUserId)
                        .put("expire_timestamp", expireTimestamp)
                        .put("rand_str", new SignBuilder()
                                .put("group_id", groupId)
                                .put("is_ow", groupMinId.equals(WrapperApplication.getUserInfo().user_id) ? 1 : 0)
                                .put("user_id", WrapperApplication.getUserInfo().user_id)
                                .put("server_timestamp", server_timestamp)
                                .put("disable_user_id", targetUserId)
                                .put("expire_timestamp", expireTimestamp)
                                .sign())
                        .build(), BaseVo.class);
    }
    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are told apart by a substring match on the request URL.
        if (url.contains("api/common/get_server_time.html")){
            GetServerVo getServerVo = (GetServerVo) vo;
            submitTaboo(getServerVo.timestamp);
        } else if (url.contains("api/im/set_chat_disable_single_send_msg.html")) {
           // Result code 2 tells the caller the mute was applied.
           setResult(2);
           finish();
        }

    }

    @Override
    public void onTimeSelected(long time) {
        expireTimestamp=time;
        requestServerTime();
    }
}
