/*
 * Shows another IM user's profile and runs the action button for that user: open a chat, ask for
 * friendship with a verification message, or accept a pending friend application. initView copies
 * the intent extras into fields and sets the button and title text. loadData then asks the server
 * for the enhance config. Only when showContentView receives that config does loadFriendInfo fetch
 * the profile from the IM SDK, because its privacy and phone rules read the config. The screen has
 * two panels, the profile panel and a verification panel with a message field, and the action
 * button and Back switch between them. Accepting or sending a request writes values to the app's
 * key-value store, sets an activity result, and may post an EventBus event or send a greeting
 * message.
 */
package com.example.chaoyun.module.im.ui;

import org.greenrobot.eventbus.EventBus;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.me.ui.social.ui.PersonalSocialCircleActivity;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * 其他用户信息（添加好友、好友资料、请求好友验证、发起聊天）
 */
public class AddFriendActivity extends WrapperStatusActivity<CommonPresenter> {
    /**
     * ButterKnife binds the views below, so none of them can be used before the binding that the
     * base activity is expected to run before initView.
     */
    @BindView(R.id.tv_title_center)
    public TextView tvtitleCenter;
    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    public TextView tv_user_phone;
    @BindView(R.id.tv_region_)
    public TextView tvRegion;
    @BindView(R.id.tv_app_num_)
    public TextView tvAppNum;
    @BindView(R.id.tv_signature_)
    public TextView tvSignature;
    /**
     * The friend request sends this text as the verification message. initView fills it with the
     * s_i_am string plus a name, and submitFriendRequest removes that prefix again before saving
     * the name.
     */
    @BindView(R.id.et_input_validation_message)
    public EditText etInputValidationMessage;
    @BindView(R.id.iv_delete_input_validation_message)
    public ImageView ivDeleteInputValidationMessage;
    @BindView(R.id.tv_add_book)
    public TextView tvAddBook;
    /**
     * This is the profile panel. When it is visible, Back closes the activity; when it is hidden,
     * the verification panel is showing instead.
     */
    @BindView(R.id.ll_add_friend)
    public LinearLayout llAddFriend;
    @BindView(R.id.ll_nickname)
    public LinearLayout llNickName;
    @BindView(R.id.tv_nickname_)
    public TextView tvNickName;
    /**
     * This is the verification panel, shown in place of llAddFriend. Its tv_add_book_validation
     * button sends the friend request.
     */
    @BindView(R.id.ll_add_friend_validation)
    public LinearLayout llAddFriendValidation;
    /**
     * The phone row. showContentView first sets its visibility from im_view_phone_open, and
     * loadFriendInfo may change it again from the user's vPhoneM value and the friendship check.
     */
    @BindView(R.id.ll_phone_no)
    public LinearLayout ll_phone_no;
    @BindView(R.id.ll_social_circle)
    public LinearLayout ll_social_circle;
    @BindView(R.id.ll_friend_dec)
    public LinearLayout ll_friend_dec;
    @BindView(R.id.tv_social_circle_name)
    public TextView tv_social_circle_name;
    @BindView(R.id.iv_sex)
    public ImageView ivSex;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    /**
     * Shown only in the im_yinshen_open level-1 case in loadFriendInfo, where the avatar,
     * description, social-circle and phone rows are hidden.
     */
    @BindView(R.id.tv_xx)
    public TextView tv_xx;
    /**
     * The IM user id of the profile shown. It comes from the "user_id" extra, and initView calls
     * equals on it, so every launch must supply it.
     */
    public String userId;
    /**
     * This stays null until loadFriendInfo succeeds. The chat and social-circle clicks test it and
     * do nothing while it is null.
     */
    public V2TIMFriendInfo friendInfo;
    // 进入类型，取值见 TYPE_* 常量
    public int entryType;

    /**
     * Read only when the entry type is TYPE_ACCEPT_APPLICATION. acceptApplication shows a retry
     * toast if the extra was missing.
     */
    public V2TIMFriendApplication friendApplication;

    /**
     * When true, the action button opens a chat whatever entryType is, because onViewClicked tests
     * this flag first.
     */
    public boolean isFriend;

    /**
     * The TYPE_* values are passed as the "type" extra. They choose the action button text in
     * initView and the branch taken in onViewClicked.
     */
    public static final int TYPE_ADD_FRIEND = 0;

    public static final int TYPE_ACCEPT_APPLICATION = 1;

    public static final int TYPE_SEND_MESSAGE = 2;

    public static final int TYPE_ADD_BOOK = 3;

    /**
     * Set only in showContentView. It stays null if the config response never arrives, and the
     * code reads it through null checks.
     */
    public EnhanceConfigVo enhanceConfig;
    /**
     * The friend remark from the IM profile. When it is not empty it becomes the main name and the
     * nickname moves to tvNickName.
     */
    public String remark;

    public int userLevel;//用户身份

    /**
     * The group ids may be absent from the intent. They are only passed on to UserInfoActivity.
     */
    public String groupMinId;
    public String groupId;

    /**
     * Read from the "isYinsi" extra and defaults to 0. It is only passed on to
     * PersonalSocialCircleActivity.
     */
    public int privacyMode;


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);

        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
        // The current field value, false, is the default, so launches without the "isFriend" extra
        // are treated as not friends.
        isFriend = getIntent().getBooleanExtra("isFriend",isFriend);

        entryType = getIntent().getIntExtra("type", TYPE_ADD_FRIEND);
        privacyMode = getIntent().getIntExtra("isYinsi", 0);
        userId = getIntent().getStringExtra("user_id");
        groupMinId = getIntent().getStringExtra("groupMinId");
        groupId = getIntent().getStringExtra("groupId");

        // The title-bar icon ends up visible for both the signed-in member and other users. Only
        // the accept-application branch below hides it.
        if (userId.equals(WrapperApplication.getMember().user_id)){
           ivTitleRight.setVisibility(View.VISIBLE);
        }else {
            ivTitleRight.setVisibility(View.VISIBLE);
        }

        // This sets the starting texts. The entryType branches that follow can replace the button
        // and title text, so they must stay after this block.
        if (isFriend){
            tvAddBook.setText(getString(R.string.send_message));
             tvtitleCenter.setText(getString(R.string.s_user_information));
        }else {
            tvtitleCenter.setText(getString(R.string.s_add_friends));
        }

        if (entryType == TYPE_ACCEPT_APPLICATION) {
            // 进入的是好友请求列表的用户详情。
            friendApplication = (V2TIMFriendApplication) getIntent().getSerializableExtra("v2TIMFriendApplication");
            tvAddBook.setText(getString(R.string.s_through_verification));
            ivTitleRight.setVisibility(View.GONE);
        } else if (entryType == TYPE_SEND_MESSAGE) {
            // 聊天界面
            tvAddBook.setText(getString(R.string.send_message));
            tvtitleCenter.setText(getString(R.string.s_user_information));
        } else if (entryType == TYPE_ADD_BOOK) {
            // 从通讯录进来
            tvAddBook.setText(getString(R.string.s_add_book));
        }

        // 设置头像圆角
        ViewRadiusHelper.setRadius(ivHead, 4);

        // Only afterTextChanged does any work, and the other two overrides are empty.
        etInputValidationMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String message = s.toString();
                // The clear icon is updated only when the field holds text, so it becomes visible
                // once something is typed.
                if (!TextUtils.isEmpty(message)) {
                    ivDeleteInputValidationMessage.setVisibility(message.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        // The greeting prefill uses the name saved by the last successful friend request, or the
        // member's nick_name when none is saved. If the prefix string were P and "Tom" had been
        // saved, the field starts as "P Tom".
        String this_add_friend_user_id = WrapperApplication.getDefaultMmkv().decodeString("this_add_friend_user_id");
        etInputValidationMessage.setText(String.format("%1$s %2$s", getString(R.string.s_i_am), TextUtils.isEmpty(this_add_friend_user_id) ? WrapperApplication.getMember().nick_name : this_add_friend_user_id));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Only the config is requested here. The profile request is chained from showContentView,
        // so it always runs after the config is set.
        loadEnhanceConfig();

    }

    /**
     * Asks the IM SDK for the single user userId and fills the profile views from the first
     * result. An empty or null result shows a toast and closes the activity; onError does nothing,
     * so the view stays as it is.
     */
    private void loadFriendInfo() {
        List<String> users = new ArrayList<>();
        users.add(userId);
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().getFriendsInfo(users, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                if (v2TIMFriendInfoResults == null || v2TIMFriendInfoResults.size() == 0) {
                    showUserNotExistToast(AddFriendActivity.this, getString(R.string.s_user_does_not_exist));
                    onStopLoading();
                    finish();
                    return;
                }else {

                    V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(0);
                    // The remark is read before friendInfo is set. When it is not empty, the
                    // loading indicator stops here and stops again at the end of the method.
                    remark = v2TIMFriendInfoResult.getFriendInfo().getFriendRemark();
                    if (!TextUtils.isEmpty(remark)){
                        onStopLoading();
                        tvUserName.setText(remark);
                        llNickName.setVisibility(View.VISIBLE);
                    }
                    friendInfo = v2TIMFriendInfoResult.getFriendInfo();
                    V2TIMUserFullInfo userFullInfo = friendInfo.getUserProfile();
                    // When no face URL is available, ImageLoader is given TextData.getImageHead()
                    // as the default image.
                    ImageLoader.loadImageWithDefault(getOwnerActivity(AddFriendActivity.this), ivHead, userFullInfo.getFaceUrl(), TextData.getImageHead());
                    if (TextUtils.isEmpty(remark)){
                        tvUserName.setText(userFullInfo.getNickName());
                    }else{
                        tvNickName.setText(userFullInfo.getNickName());
                    }

                    // A gender of 0 hides the sex icon. The selected state then marks gender 2, so
                    // the icon drawable can show two states.
                    if (userFullInfo.getGender()==0){
                         ivSex.setVisibility(View.GONE);
                    }
                    ivSex.setSelected(userFullInfo.getGender() == 2);


                    // Custom profile fields arrive as byte arrays and are turned into text with
                    // the platform default charset. A missing key shows an empty string.
                    Map<String, byte[]> mapCustomInfo = userFullInfo.getCustomInfo();
                    tvAppNum.setText(mapCustomInfo.get("appNo") != null ? new String(mapCustomInfo.get("appNo")) : "");
                    tvRegion.setText(mapCustomInfo.get("Location") != null ? new String(mapCustomInfo.get("Location")) : "");
                    tv_user_phone.setText(mapCustomInfo.get("phone") != null ? new String(mapCustomInfo.get("phone")) : "");

                    tvSignature.setText(userFullInfo.getSelfSignature());

                    String vphoneM = "";
                    if (mapCustomInfo.get("vPhoneM") != null) {
                        vphoneM = new String(mapCustomInfo.get("vPhoneM"));
                    }

                    Log.i("zhblevel", "level=" + userFullInfo.getLevel() + "== vPhoneM=0" + vphoneM);


                    userLevel = userFullInfo.getLevel();

                    // With im_yinshen_open set to 1 and user level 1, the profile is masked: a
                    // placeholder avatar replaces the face just loaded and the detail rows are
                    // hidden, so the phone rules below are skipped.
                    if (getEnhanceConfig(AddFriendActivity.this) != null
                            && getEnhanceConfig(AddFriendActivity.this).im_yinshen_open==1
                            &&userLevel==1){
                        ImageLoader.loadImageWithDefault(getHostActivity(AddFriendActivity.this), ivHead, "", R.drawable.default_avatar_set_up);
                        ll_friend_dec.setVisibility(View.GONE);
                        tv_xx.setVisibility(View.VISIBLE);
                        ll_social_circle.setVisibility(View.GONE);
                        ll_phone_no.setVisibility(View.GONE);

                    }else{
                        if (getEnhanceConfig(AddFriendActivity.this) != null
                                && getEnhanceConfig(AddFriendActivity.this).im_view_phone_open == 1) {

                            // The vPhoneM value sets the phone row: empty or "0" shows it, "1"
                            // hides it, and "2" hides it until the friendship check passes. Any
                            // other value leaves the row as showContentView set it, which is
                            // visible here because im_view_phone_open is 1.
                            if (TextUtils.isEmpty(vphoneM)) {
                                ll_phone_no.setVisibility(View.VISIBLE);
                            } else if (vphoneM.equals("0")) {
                                ll_phone_no.setVisibility(View.VISIBLE);
                            } else if (vphoneM.equals("1")) {
                                ll_phone_no.setVisibility(View.GONE);
                            } else if (vphoneM.equals("2")) {
                                // 先隐藏，按好友关系决定是否显示手机号
                                ll_phone_no.setVisibility(View.GONE);
                                // The check runs asynchronously for the same single-user list.
                                // Only a two-way relation, or being in the other user's list,
                                // shows the row again. An error keeps the row hidden.
                                V2TIMManager.getFriendshipManager().checkFriend(users, 2, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
                                    @Override
                                    public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                                        if (v2TIMFriendCheckResults!=null&&v2TIMFriendCheckResults.size()!=0){
                                            V2TIMFriendCheckResult friendCheckResult = v2TIMFriendCheckResults.get(0);
                                            if (friendCheckResult.getResultType() == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY){
                                                ll_phone_no.setVisibility(View.VISIBLE);
                                            }else if (friendCheckResult.getResultType() == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST){
                                                ll_phone_no.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String desc) {

                                    }
                                });
                            }

                        } else {
                            ll_phone_no.setVisibility(View.GONE);
                        }
                    }

                    onStopLoading();
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });

    }

    /**
     * Back works in two steps. From the verification panel it returns to the profile panel; from
     * the profile panel it finishes with result 24 and the displayed name as "remark", which is
     * the shape onActivityResult expects.
     */
    @Override
    public void onBackPressedSupport() {
        if (llAddFriend.getVisibility() == View.VISIBLE) {
            setResult(24,new Intent().putExtra("remark",tvUserName.getText().toString()));
            finish();
        } else {
            tvtitleCenter.setText(getString(R.string.s_add_friends));
            llAddFriend.setVisibility(View.VISIBLE);
            llAddFriendValidation.setVisibility(View.GONE);
        }
    }


    /**
     * One click handler serves all bound buttons, and it chooses the action from the view id.
     */
    @OnClick({R.id.ll_social_circle, R.id.iv_delete_input_validation_message, R.id.tv_add_book, R.id.tv_add_book_validation, R.id.ll_phone_no, R.id.iv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_input_validation_message:
                etInputValidationMessage.setText("");
                break;
            case R.id.tv_add_book:
                // Friends always open a C2C chat. Otherwise entryType decides: add or add-book
                // shows the verification panel, accept calls acceptApplication, and any other
                // type, such as TYPE_SEND_MESSAGE, opens the chat. The chat branches exit silently
                // until friendInfo has loaded.
                if (isFriend) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    if (friendInfo == null) break;
                    chatInfo.setId(friendInfo.getUserID());
                    chatInfo.setChatName(tvUserName.getText().toString());
                    // The chat is started with the displayed name, which may be the remark, and
                    // with userLevel. This activity then finishes so Back from the chat skips it.
                    startActivity(ChatActivity.newIntentWithPrivacy(mActivity, chatInfo, 1,userLevel));
                    finish();
                } else if (entryType == TYPE_ADD_FRIEND) {
                    llAddFriend.setVisibility(View.GONE);
                    llAddFriendValidation.setVisibility(View.VISIBLE);
                    tvtitleCenter.setText(getString(R.string.s_verify_application));
                } else if (entryType == TYPE_ACCEPT_APPLICATION) {
                    // 调IM相关接口，同意好友请求
                    acceptApplication();
                } else if (entryType == TYPE_ADD_BOOK) {
                    // 从通讯录进来，先添加好友。
                    llAddFriend.setVisibility(View.GONE);
                    llAddFriendValidation.setVisibility(View.VISIBLE);
                    tvtitleCenter.setText(getString(R.string.s_verify_application));
                } else {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    if (friendInfo == null) break;
                    chatInfo.setId(friendInfo.getUserID());
                    chatInfo.setChatName(tvUserName.getText().toString());
                    startActivity(ChatActivity.newIntentWithPrivacy(mActivity, chatInfo, 1,userLevel));
                    finish();
                }
                break;
            case R.id.tv_add_book_validation:
                // 调IM相关接口，添加好友
                submitFriendRequest();
                break;
            case R.id.ll_phone_no:
                // The number is taken from the displayed phone text, so it is empty when the
                // profile had no phone field.
                showCallDialog(tv_user_phone.getText().toString());
                break;
            case R.id.iv_title_right://用户信息
                // The same im_yinshen_open level-1 test used in loadFriendInfo picks the 1 or 0
                // flag for UserInfoActivity. Request code 3 is used, and onActivityResult checks
                // only the result code.
                if (enhanceConfig != null && enhanceConfig.im_yinshen_open==1
                        &&userLevel==1){
                    startActivityForResult(UserInfoActivity.createIntent(mActivity,userId, tvUserName.getText().toString(),1,groupMinId,groupId),3);
                }else {
                    startActivityForResult(UserInfoActivity.createIntent(mActivity,userId, tvUserName.getText().toString(),0,groupMinId,groupId),3);
                }
                break;
            case R.id.ll_social_circle://朋友圈
                String nickname = tvUserName.getText().toString();
                // The remark, when set, takes priority as the name given to the social circle
                // page.
                if (!TextUtils.isEmpty(remark))nickname = remark;
                if (friendInfo == null) break;
                startActivity(PersonalSocialCircleActivity.newIntent(mActivity,
                        friendInfo.getUserID(),nickname,friendInfo.getUserProfile().getFaceUrl(),privacyMode,enhanceConfig.social_circle_name));


                break;
        }
    }

    /**
     * Network responses arrive here by URL. The enhance config response is stored both in this
     * activity and in WrapperApplication, is applied to the social-circle and phone rows, and then
     * starts loadFriendInfo.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/im/get_enhance_config.html")){
            enhanceConfig = (EnhanceConfigVo) vo;
            WrapperApplication.setEnhanceConfig(enhanceConfig);
            if (enhanceConfig!=null){
                 tv_social_circle_name.setText(enhanceConfig.social_circle_name);
                 ll_social_circle.setVisibility(enhanceConfig.social_circle_open==1?View.VISIBLE:View.GONE);

                if (enhanceConfig.im_view_phone_open==1){
                    ll_phone_no.setVisibility(View.VISIBLE);
                }else {
                    ll_phone_no.setVisibility(View.GONE);
                }
            }
            if (enhanceConfig!=null && enhanceConfig.im_yinshen_open==1){

            }
            loadFriendInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from a started activity closes this one too. Result 24 with a remark makes that
        // remark the main name. The previous name moves to the nickname row only if that row is
        // empty, so "Tom" with remark "Boss" shows "Boss" over "Tom".
        if (resultCode==3){
            finish();
        }else if (resultCode==24){
            if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("remark"))){
              String nickname = tvUserName.getText().toString();
               tvUserName.setText(data.getStringExtra("remark"));
               llNickName.setVisibility(View.VISIBLE);
               if (TextUtils.isEmpty(tvNickName.getText().toString()))
                tvNickName.setText(nickname);
            }
        }

    }

    /**
     * Accepts the stored application with agree-and-add. On success the screen switches to
     * send-message mode: the title icon is shown, a greeting is sent, result 7 is set and
     * ImEvent(28) is posted. Errors are only logged.
     */
    private void acceptApplication() {
        if (friendApplication == null) {
            showToast(getString(R.string.s_please_try_again_later));
            return;
        }
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().acceptFriendApplication(friendApplication, V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                Log.i("zhbim", "doResponse onSuccess");
                AddFriendActivity.this.setResult(7);
                // With entryType now TYPE_SEND_MESSAGE, the next action-button click reaches the
                // chat branch of onViewClicked, unless isFriend was already true.
                entryType = TYPE_SEND_MESSAGE;
                tvAddBook.setText(getString(R.string.send_message));
                ivTitleRight.setVisibility(View.VISIBLE);//设置为好友显示详情
                triggerGreetingMessage(AddFriendActivity.this);

                // friend_add is read as ','-separated user ids. An empty value yields an empty
                // list.
                String mTestFriendId = WrapperApplication.getDefaultMmkv().decodeString("friend_add", "");
                List<String> listTestFriendId = new ArrayList<>();
                if (!TextUtils.isEmpty(mTestFriendId)) {
                    listTestFriendId.addAll(Arrays.asList(mTestFriendId.split(",")));
                }
                if (listTestFriendId.size() != 0){
                    // remove(Object) drops only the first id equal to this user's. For example,
                    // "a,b" with user b becomes [a], so new_friend_number is saved as 1.
                    listTestFriendId.remove(getUserId(AddFriendActivity.this));
                }
                WrapperApplication.getDefaultMmkv().encode("new_friend_number", listTestFriendId.size());
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < listTestFriendId.size(); i++) {
                    stringBuffer.append(listTestFriendId.get(i));
                    stringBuffer.append(",");
                }

                //保存新数据
                String joinedIds = stringBuffer.toString();
                // The ids are written back joined with ',' after dropping the trailing comma,
                // matching the read above. For example, [a, b] gives "a,b," and is
                // saved as "a,b". An empty list saves "".
                WrapperApplication.getDefaultMmkv().encode("friend_add", joinedIds.isEmpty() ? "" : joinedIds.length() > 1 ? joinedIds.substring(0, joinedIds.length() - 1) : "");

                EventBus.getDefault().post(new ImEvent(28));

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "doResponse err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * An empty message only shows a toast and sends nothing. Otherwise it sends the request to the
     * IM SDK. onError only logs, so the page stays open with the message for a retry.
     */
    private void submitFriendRequest() {
        String validationMessage = etInputValidationMessage.getText().toString();
        if (TextUtils.isEmpty(validationMessage)) {
            showToast(getString(R.string.s_validation_message));
            return;
        }
        V2TIMFriendAddApplication friendAddApplication = new V2TIMFriendAddApplication(userId);
        friendAddApplication.setAddWording(validationMessage);
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().addFriend(friendAddApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                // The result-code toasts are extra. Every onSuccess still saves the name, shows
                // the waiting toast and finishes.
                int code = v2TIMFriendOperationResult.getResultCode();
                if (code == 0) {
                    // 等待对方同意
                    showWaitVerificationToast(AddFriendActivity.this, getString(R.string.s_wait_verification));
                } else if (code == 30515) {
                    // 对方已把你拉黑
                    showBlacklistToast(AddFriendActivity.this, getString(R.string.s_friend_blacklist));
                }

                String iAm = getString(R.string.s_i_am);
                // The s_i_am prefix is removed, with or without the following space, before the
                // rest is saved for the next prefill in initView. If the prefix were P, "P Tom"
                // saves "Tom" and "PTom" also saves "Tom". Text without the prefix is saved whole.
                if (validationMessage.startsWith(iAm + " ")) {
                    WrapperApplication.getDefaultMmkv().encode("this_add_friend_user_id", validationMessage.substring(iAm.length() + 1, validationMessage.length()));
                } else if (validationMessage.startsWith(iAm)) {
                    WrapperApplication.getDefaultMmkv().encode("this_add_friend_user_id", validationMessage.substring(iAm.length(), validationMessage.length()));
                } else {
                    WrapperApplication.getDefaultMmkv().encode("this_add_friend_user_id", validationMessage);
                }

                // setResult is called twice before finish, so the result code the caller receives
                // is 9, set last.
                AddFriendActivity.this.setResult(7);
                AddFriendActivity.this.setResult(9);
                showWaitingApprovalToast(AddFriendActivity.this, getString(R.string.s_waiting_for_approval));
                finish();
                Log.i("zhbim", "addFriend onSuccess" + v2TIMFriendOperationResult.getResultCode());
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "addFriend err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Sends the s_start_chatting text as a one-to-one message to userId with default priority and
     * no group id. The callbacks only log, so a failed send is not shown to the user.
     */
    private void sendGreetingMessage() {

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(getString(R.string.s_start_chatting));
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("zhbim", "打招呼发送成功");

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "打招呼发送失败");
            }

            @Override
            public void onProgress(int progress) {
                Log.i("zhbim", "progress   " + progress);
            }
        });

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_add_friend;
    }

    /**
     * 向该用户发送打招呼消息
     */
    public static void triggerGreetingMessage(AddFriendActivity addFriendActivity) {
        addFriendActivity.sendGreetingMessage();
    }

    /**
     * The create* factories write the extras that initView reads. Extras left out fall back to the
     * defaults there: type 0 and isYinsi 0, isFriend false, and null for the application and group
     * ids.
     */
    public static Intent createIntentForType(Context context, int type, String userId) {
        return new Intent(context, AddFriendActivity.class)
                .putExtra("type", type)
                .putExtra("user_id", userId);
    }

    public static Intent createIntentWithPrivacy(Context context,int type,String userId,int fromPrivacy){
        return new Intent(context,AddFriendActivity.class)
                .putExtra("type", type)
                .putExtra("user_id", userId)
                .putExtra("isYinsi",fromPrivacy);
    }

    /**
     * The application is put as a Serializable extra, and initView casts it back only for
     * TYPE_ACCEPT_APPLICATION.
     */
    public static Intent createIntentWithApplication(Context context, int type, String userId, V2TIMFriendApplication friendApplication) {
        return new Intent(context, AddFriendActivity.class)
                .putExtra("type", type)
                .putExtra("user_id", userId)
                .putExtra("v2TIMFriendApplication", friendApplication);
    }

    public static Intent createIntentWithFriendFlag(Context context, int type, String userId, boolean isFriend) {
        return new Intent(context, AddFriendActivity.class)
                .putExtra("type", type)
                .putExtra("user_id", userId)
                .putExtra("isFriend", isFriend);
    }

    public static Intent createIntentWithGroup(Context context, int type, String userId, boolean isFriend,String groupMinId,String groupId) {
        return new Intent(context, AddFriendActivity.class)
                .putExtra("type", type)
                .putExtra("user_id", userId)
                .putExtra("isFriend", isFriend)
                .putExtra("groupMinId",groupMinId)
                .putExtra("groupId",groupId);
    }

    /**
     * These static helpers read or write fields of the given activity. The anonymous IM callbacks
     * in this class use them to reach the activity.
     */
    public static void showUserNotExistToast(AddFriendActivity addFriendActivity,String msg){
        addFriendActivity.showToast(msg);
    }

    public static void showWaitVerificationToast(AddFriendActivity addFriendActivity,String msg){
        addFriendActivity.showToast(msg);
    }
    public static void showBlacklistToast(AddFriendActivity addFriendActivity,String msg){
        addFriendActivity.showToast(msg);
    }
    public static void showWaitingApprovalToast(AddFriendActivity addFriendActivity,String msg){
        addFriendActivity.showToast(msg);
    }
    public static String getUserId(AddFriendActivity addFriendActivity){
        return addFriendActivity.userId;
    }
    /**
     * Assigns the friend info and returns the same value. setRemark below works the same way.
     */
    public static V2TIMFriendInfo setFriendInfo(AddFriendActivity addFriendActivity,V2TIMFriendInfo v2TIMFriendInfo){
        return addFriendActivity.friendInfo = v2TIMFriendInfo;
    }
    /**
     * getHostActivity and getOwnerActivity both return mActivity, the context used for image
     * loading.
     */
    public static Activity getHostActivity(AddFriendActivity addFriendActivity){
        return addFriendActivity.mActivity;
    }
    public static Activity getOwnerActivity(AddFriendActivity addFriendActivity){
        return addFriendActivity.mActivity;
    }
    public static V2TIMFriendInfo getFriendInfo(AddFriendActivity addFriendActivity){
        return addFriendActivity.friendInfo;
    }
    public static EnhanceConfigVo getEnhanceConfig(AddFriendActivity addFriendActivity){
        return addFriendActivity.enhanceConfig;
    }
    public static String setRemark(AddFriendActivity addFriendActivity,String remark){
        return addFriendActivity.remark = remark;
    }
    public static String getRemark(AddFriendActivity addFriendActivity){
        return addFriendActivity.remark;
    }
    /**
     * The request is posted without a progress dialog. Its response is handled by showContentView,
     * matched on this same URL path.
     */
    private void loadEnhanceConfig(){
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(),null, EnhanceConfigVo.class);
    }

    private void showCallDialog(String phone) {
        // A number starting with "86" gets a leading "+", so "8613800000000" is shown and dialed
        // as "+8613800000000". Any other number is used unchanged.
        String phoneStr = phone.startsWith("86") ? "+" + phone : phone;
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_make_phone_call;
            }

            // This field shadows the method parameter, so the dialog shows and dials the possibly
            // prefixed phoneStr and not the raw input.
            final String phone = phoneStr;
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // The dialog fills the screen width, sits at the bottom, and a tap outside it
                // cancels it.
                setDialogParams(dialog,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                ((TextView) helper.getView(R.id.tv_make_phone_call)).setText(phone);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_make_phone_call: {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call, so no call permission is needed. The dialog
                                // stays open afterwards.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                AddFriendActivity.this.startActivity(intent);
                            }
                            break;
                            case R.id.tv_cancel: {
                                dismiss();

                            }
                            break;
                            default:
                                break;
                        }
                    }
                }, R.id.tv_make_phone_call, R.id.tv_cancel);

            }
        };
        baseDialog.show();
    }
}
