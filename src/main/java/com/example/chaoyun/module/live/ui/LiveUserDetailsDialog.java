/*
 * Shows a bottom dialog with a live user's profile and a row of actions. The profile is fetched
 * through the presenter, and its response fills the views. Then the IM friend list is queried to
 * label the message button. Action clicks require both a member login and an IM signature. The
 * follow request and EventBus UserEvent updates both rewrite userInfo.is_attention and switch
 * between the two follow views.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.video.ui.LoginHandler;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.live.vo.LiveUserInfoVo;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LiveUserDetailsDialog extends BaseMvpDialogFragment<LoginHandler> {
    @BindView(R.id.iv_live_user_des)
    public SelectableRoundedImageView live_user_des;
    @BindView(R.id.tv_live_user_name)
    public TextView tvLiveUserName;
    @BindView(R.id.tv_autograph)
    public TextView tvAutograph;
    @BindView(R.id.tv_focus)
    public TextView tvFocus;
    @BindView(R.id.tv_fans)
    public TextView tvFans;
    @BindView(R.id.tv_works)
    public TextView tvWorks;
    @BindView(R.id.ll_focus)
    public LinearLayout llFocus;
    @BindView(R.id.tv_is_focus)
    public TextView tvIsFocus;
    @BindView(R.id.ll_live_user_text)
    public LinearLayout llLiveUserText;

    @BindView(R.id.tv_is_send_msg)
    public TextView tvIsSendMsg;

    public String userId;
    public LiveUserInfoVo userInfo;
    /**
     * Read from the arguments in initData; only when true are follow changes forwarded to
     * giftCallback.
     */
    public boolean isAnchor;//是否主播
    public GiftDialog.GiftListener giftCallback;
    /**
     * Set to true by the friend-list callback and never reset within this class; it stays false
     * until that callback succeeds.
     */
    public boolean isFriend=false;

    /**
     * userId and isAnchor travel in the arguments Bundle; the gift listener is only assigned to
     * the field.
     */
    public static LiveUserDetailsDialog newInstance(GiftDialog.GiftListener listener,String userId, boolean isAnchor) {
        LiveUserDetailsDialog details =new LiveUserDetailsDialog();
        details.giftCallback=listener;
        Bundle b = new Bundle();
        b.putString("user_id", userId);
        b.putBoolean("isAnchor", isAnchor);
        details.setArguments(b);
        return details;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_user_details;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The response comes back through showContentView, which stores userInfo and fills the
        // views.
        requestUserInfo();
    }

    @OnClick({R.id.ll_focus, R.id.tv_is_focus,R.id.tv_is_send_msg,R.id.tv_is_home})
    public void onClick(View view) {
        // Without a member login or an IM signature, opens the login screen and ignores the click.
        if (!WrapperApplication.hasMember() || !WrapperApplication.hasImSig()) {
            startActivity(LoginActivity.createLoginIntent(getContext()));
            return;
        }
        switch (view.getId()) {
            case R.id.ll_focus:
            case R.id.tv_is_focus:
                attentionUser();
                break;
            case R.id.tv_is_send_msg:
                // Before the friend list returns isFriend is false, so a quick tap opens
                // AddFriendActivity with type 0.
                if (isFriend){
                    startActivity(AddFriendActivity.createIntentForType(getContext(), 2, userId));
                } else {
                    startActivity(AddFriendActivity.createIntentForType(getContext(), 0, userId));
                }
                break;
            case R.id.tv_is_home:
                UserHomeActivity.start(getContext(),userId);
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userId = getArguments().getString("user_id");
        isAnchor = getArguments().getBoolean("isAnchor");
        // userId must be non-null here; when it equals the logged-in IM user, the action row is
        // hidden.
        if (userId.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {//本人不显示
            llLiveUserText.setVisibility(View.GONE);
        } else {
            llLiveUserText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Full width, with a height of 530 scaled by DimenUtils.scaleWidth, pinned to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(530));
        window.setGravity(Gravity.BOTTOM);
    }

    private void requestUserInfo() {
        presenter.setNeedDialog(false);
        presenter.postData("api/live/get_liver_info.html", new CategoryRequest().build(),
                new ParamsBuilder().put("live_user_id", userId).build(), LiveUserInfoVo.class);
    }

    private void updateUserInfo() {
        ImageLoader.load(getContext(), live_user_des, userInfo.header_image);
        tvLiveUserName.setText(userInfo.nick_name);
        tvAutograph.setText(userInfo.autograph);
        tvFocus.setText(userInfo.attention_count);
        tvFans.setText(userInfo.fans_count);
        tvWorks.setText(userInfo.video_count);
        // An is_attention of 0 shows the follow button; any other value shows tvIsFocus.
        // showContentView and onUserEvent apply the same rule.
        if (userInfo.is_attention == 0) {
            llFocus.setVisibility(View.VISIBLE);
            tvIsFocus.setVisibility(View.GONE);
        } else {
            llFocus.setVisibility(View.GONE);
            tvIsFocus.setVisibility(View.VISIBLE);
        }
        // Called only after a profile response, so the message label changes later,
        // asynchronously.
        checkFriendStatus();
    }

    /**
     * 检查IM好友状态
     */
    private void checkFriendStatus() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {

                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                // The callback can arrive after the dialog closes, so views are touched only while
                // it is still showing.
                if (getDialog()==null || !getDialog().isShowing()) return;
                for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos){
                    // Linear scan that stops at the first friend whose user ID equals userId.
                    if (friendInfo.getUserProfile().getUserID().equals(userId)){
                        isFriend=true;
                        break;
                    }
                }
                if (isFriend){
                    tvIsSendMsg.setText(getString(R.string.send_message));
                } else {
                    tvIsSendMsg.setText(getString(R.string.s_add_buddys));
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
                if (getDialog()==null || !getDialog().isShowing()) return;
                // On any error the button falls back to the add-friend label.
                tvIsSendMsg.setText(getString(R.string.s_add_buddys));
            }
        });
    }

    /**
     * 发起关注请求
     */
    private void attentionUser() {
        // The result arrives in showContentView under the attention_user url.
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(),
                new ParamsBuilder().put("f_user_id", userId).build(), FocusUserVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/live/get_liver_info.html")) {
            userInfo = (LiveUserInfoVo) vo;
            updateUserInfo();
        } else if (url.contains("api/user/attention_user.html")) {
            FocusUserVo attentionVo = (FocusUserVo) vo;
            // userInfo must already be loaded; a follow response before the profile response would
            // throw NullPointerException here.
            userInfo.is_attention = attentionVo.is_attention_user;
            if (userInfo.is_attention == 0) {
                llFocus.setVisibility(View.VISIBLE);
                tvIsFocus.setVisibility(View.GONE);
            } else {
                llFocus.setVisibility(View.GONE);
                tvIsFocus.setVisibility(View.VISIBLE);
            }
            // Only anchor dialogs with a listener pass the new follow state on through
            // onTabChanged.
            if (isAnchor && giftCallback != null) {
                giftCallback.onTabChanged(userInfo.is_attention);
            }
        }
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // Only user_status 1 is handled; other statuses are ignored, and userInfo must already be
        // loaded.
        switch (event.user_status) {
            case 1:
                userInfo.is_attention = event.is_attention;
                if (userInfo.is_attention == 0) {
                    llFocus.setVisibility(View.VISIBLE);
                    tvIsFocus.setVisibility(View.GONE);
                } else {
                    llFocus.setVisibility(View.GONE);
                    tvIsFocus.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
