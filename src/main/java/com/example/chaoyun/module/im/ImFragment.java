/*
 * Shows the user's friends as an alphabetically indexed list under a header of shortcut entries.
 * On first lazy show, resume, visibility or certain IM events it requests the enhance config. That
 * response stores the config and, unless a fetch is running, pulls friends from the Tencent IM
 * SDK, mirrors them into the local database, then requests per-friend settings for all ids. The
 * second response merges each friend's flags, hides friends marked is_simi when the config enables
 * it, and hands the list to BookAdapter. Contacts access uses permission code 17, with a refusal
 * cooldown kept in MMKV.
 */
package com.example.chaoyun.module.im;

import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseListFragment;
import lib.core.base.ui.adapter.ViewHelper2;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.HeadLetterUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.ViewRadiusHelper;
import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.im.adapter.BookAdapter;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.im.ui.BlackListActivity;
import com.example.chaoyun.module.im.ui.BookAddFriendActivity;
import com.example.chaoyun.module.im.ui.BookFriendActivity;
import com.example.chaoyun.module.im.ui.GroupChatActivity;
import com.example.chaoyun.module.im.ui.NearFriendActivity;
import com.example.chaoyun.module.im.ui.NewFriendActivity;
import com.example.chaoyun.module.im.ui.SearchFriendActivity;
import com.example.chaoyun.module.im.vo.ImFriendAsMyConfigVo;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the side bar's letter listener for jumping through the list, and as the
 * PermissionCallback handed to PermissionUtils for the contacts entry.
 */
public class ImFragment extends BaseListFragment<CommonPresenter> implements SideBar.OnLetterChangedListener, PermissionUtils.PermissionCallback {

    @BindView(R.id.hintSideBar)
    public HintSideBar hintSideBar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.status_bar_view)
    public View statusBarView;

    public BookAdapter bookAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * 通讯录界面的好友列表
     */
    public static List<FriendVo> friendList = new ArrayList<>();

    /**
     * True from the start of the SDK request in loadFriendList until either callback runs.
     * showContentView checks it so that a config response arriving mid-fetch does not start a
     * second, overlapping load.
     */
    public boolean friendListLoading;
    /**
     * Default MMKV store, set in initView2. It holds the upload flag, the refusal flag and refusal
     * time for the permission cooldown, and the comma-joined hidden friend ids.
     */
    public MMKV mmkv;

    public static ImFragment newInstance(){
        return new ImFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        mmkv = WrapperApplication.getDefaultMmkv();
        // friendList is static, so it is shared by every instance of this fragment and outlives
        // the previous one. Clearing it here starts each new view from an empty list.
        friendList.clear();
        hintSideBar.setOnChooseLetterChangedListener(this);
        bookAdapter = new BookAdapter();
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(bookAdapter);
        // The header takes adapter position 0, ahead of the friend rows.
        bookAdapter.addHeaderView(createHeaderView());
        bookAdapter.addChildClickViewIds(R.id.ll_item_book);
        bookAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ll_item_book) {
                    // The friend's privacy value is passed on only while the config's
                    // im_yinshen_open is 1. Otherwise 0 is sent, whatever the friend's own value
                    // is.
                    int is_yinsi = 0;
                    if (enhanceConfig.im_yinshen_open == 1) {
                        is_yinsi = bookAdapter.getItem(position).isYinsi;
                    }
                    startActivity(AddFriendActivity.createIntentWithPrivacy(mActivity, 2, bookAdapter.getItem(position).identifier, is_yinsi));
                }
            }
        });
    }

    /**
     * 获取到用户列表刷新界面
     */
    public void loadFriendList() {
        //获取所有好友列表
        friendList.clear();//防止多次初始化
        // Notifying right after the clear empties the visible list while the new fetch runs.
        bookAdapter.notifyDataSetChanged();
        friendListLoading = true;
        // The local friends table is wiped before the request and refilled only in onSuccess.
        // After an SDK error, both the table and friendList stay empty until the next load.
        DatabaseUtils.clearFriends();
        // Results are gathered in these local lists and copied into friendList only after the
        // whole batch is built and sorted.
        List<FriendVo> friendList1 = new ArrayList();
        List<FriendBean> friendBeans = new ArrayList<>();

        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                friendListLoading = false;
                Log.i("zhbim", "getFriendList onSuccess " + "onSuccess");
                for (V2TIMFriendInfo friendList : v2TIMFriendInfos) {
                    V2TIMUserFullInfo userFullInfo = friendList.getUserProfile();
                    FriendVo chatInfo = new FriendVo();
                    chatInfo.identifier = friendList.getUserID();
                    // The display name is the remark when one is set, otherwise the profile
                    // nickname. For example, an empty remark with nickname "Ann" gives "Ann",
                    // while remark "Boss" gives "Boss". headLetter below is taken from this chosen
                    // name.
                    chatInfo.nickName = TextUtils.isEmpty(friendList.getFriendRemark()) ?
                            userFullInfo.getNickName() : friendList.getFriendRemark();
                    chatInfo.noteName = friendList.getFriendRemark();
                    chatInfo.faceUrl = userFullInfo.getFaceUrl();
                    chatInfo.gender = userFullInfo.getGender();
                    chatInfo.selfSignature = userFullInfo.getSelfSignature();
                    Map<String, byte[]> customInfo = userFullInfo.getCustomInfo();
                    // Custom profile fields arrive as raw bytes. A missing key becomes an empty
                    // string; otherwise the bytes become a String in the platform default charset.
                    chatInfo.appNo = customInfo.get("appNo") == null ? "" : new String(customInfo.get("appNo"));
                    chatInfo.Location = customInfo.get("Location") == null ? "" : new String(customInfo.get("Location"));
                    // The profile's level field carries the friend's privacy value.
                    chatInfo.isYinsi = userFullInfo.getLevel();
                    chatInfo.headLetter = HeadLetterUtils.getHeadLetter(chatInfo.nickName);
                    chatInfo.headLetterStr = String.valueOf(chatInfo.headLetter);
                    friendList1.add(chatInfo);

                    // FriendBean copies FriendVo for the database; both of its letter fields
                    // receive the string form of headLetter.
                    FriendBean friendBean = new FriendBean();
                    friendBean.identifier = chatInfo.identifier;
                    friendBean.nickName = chatInfo.nickName;
                    friendBean.noteName = chatInfo.noteName;
                    friendBean.faceUrl = chatInfo.faceUrl;
                    friendBean.gender = chatInfo.gender;
                    friendBean.selfSignature = chatInfo.selfSignature;
                    friendBean.appNo = chatInfo.appNo;
                    friendBean.Location = chatInfo.Location;
                    friendBean.isYinsi = chatInfo.isYinsi;
                    friendBean.headLetter = chatInfo.headLetterStr;
                    friendBean.headLetterStr = chatInfo.headLetterStr;
                    friendBeans.add(friendBean);
                }
                //对讯息列表按首字母先后顺序排序
                Collections.sort(friendList1);
                // The database gets the beans in SDK order, while friendList gets the sorted copy.
                // The follow-up settings request then enriches the list before the adapter
                // receives it.
                DatabaseUtils.saveFriends(friendBeans);
                friendList.addAll(friendList1);
                loadAsFriendsConfig(false);
            }

            @Override
            public void onError(int code, String desc) {
                // Clearing the flag on failure lets the next config response try the load again.
                friendListLoading = false;
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Builds the header above the friend rows: five shortcut entries with icons rounded to radius
     * 4, plus the new-friend badge. Binding the badge view here is what lets updateNewFriendNumber
     * work; until then it skips every update.
     */
    private View createHeaderView() {
        return createHelperView(mRecyclerView, R.layout.view_head_book, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_new_friend), 4);
                ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_book_friend), 4);
                ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_neighborhood), 4);
                ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_group_chat), 4);
                ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_blacklist), 4);
                newFriendNumberView = helper.getView(R.id.tv_new_friend_number);
                updateNewFriendNumber();
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ll_new_friend:
                                // Started for a result with request code 7; onActivityResult
                                // reloads when the result code is 7.
                                startActivityForResult(NewFriendActivity.getStartIntent(mActivity), 7);
                                break;
                            case R.id.ll_group_chat:
                                startActivity(GroupChatActivity.newIntent(mActivity));
                                break;
                            case R.id.ll_book_friend:
                                // Asks for contacts and phone number access together under code
                                // 17. The outcome comes back through this fragment's
                                // PermissionCallback methods.
                                PermissionUtils.checkPermissions(mActivity.getPackageManager(), 17, ImFragment.this, Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_NUMBERS);
                                break;
                            case R.id.ll_neighborhood:
                                startActivity(NearFriendActivity.createIntent(mActivity));
                                break;
                            case R.id.ll_blacklist:
                                startActivity(BlackListActivity.newIntent(mActivity));
                                break;
                        }
                    }
                }, R.id.ll_new_friend, R.id.ll_book_friend, R.id.ll_neighborhood, R.id.ll_group_chat, R.id.ll_blacklist);
            }
        });
    }

    @Override
    public void onLetterChanged(String word) {
        // Only the first character of the touched entry is used. getPositionByLetter returns -1
        // when no row matches, and then the list stays where it is. Offset 0 puts the found row at
        // the top of the viewport.
        char letter = word.charAt(0);
        int position = bookAdapter.getPositionByLetter(letter);
        if (position == -1) {
            return;
        }
        // 滑动到指定的位置
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLetterReleased() {
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // With app_verify 0 the system prompt is always requested. Otherwise, once a refusal is
        // recorded, the prompt returns only after more than AppConfig.logRetentionMillis has
        // passed since that refusal. For example, with a recorded refusal and less time elapsed,
        // the user just sees the toast.
        if (WrapperApplication.getConfigs().app_verify==0){
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(),permissions,requestCode);
        }else{
            boolean is_first_book = mmkv.decodeBool("BOOK_PERMISSIONS_STR", false);
            long book_time = mmkv.decodeLong("BOOK_PERMISSIONS_STR_TIME", 0L);
            if (is_first_book) {
                if (System.currentTimeMillis() - book_time > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_address_book_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // For code 17, BookFriendActivity opens once is_upload_book is set, and
        // BookAddFriendActivity opens before that.
        if (17 == requestCode) {
            //用户授权通讯录权限成功，调起上传通讯录界面
            boolean isUploadBook = mmkv.decodeBool("is_upload_book", false);
            if (isUploadBook) {
                startActivity(BookFriendActivity.createIntent(mActivity));
            } else {
                startActivity(BookAddFriendActivity.newIntent(mActivity));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the result code, not the request code, so any screen finishing with 7 reruns
        // the config and friend list chain.
        if (resultCode == 7) {
            loadEnhanceConfig(false);
        }
    }

    /**
     * The search bar opens SearchFriendActivity in mode 1, the add button opens it in mode 0, and
     * the back arrow finishes the host activity.
     */
    @OnClick({R.id.iv_title_lefts, R.id.iv_add_friend, R.id.ll_search_book, 2131298820, 2131298825, 2131298826})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search_book:
                startActivity(SearchFriendActivity.createIntent(mActivity, 1));
                break;
            case R.id.iv_add_friend:
                startActivity(SearchFriendActivity.createIntent(mActivity, 0));
                break;
            case R.id.iv_title_lefts:
                getActivity().finish();
                break;
        }
    }

    /**
     * State 6 only refreshes the new-friend badge. States 7, 9, 10 and 14 rerun the config and
     * friend list chain without a dialog.
     */
    @Subscribe
    public void onImEvent(ImEvent event) {
        switch (event.im_State) {
            case 6:
                updateNewFriendNumber();
                break;
            case 7:
            case 9:
            case 10:
                loadEnhanceConfig(false);
                break;
            case 14:
                loadEnhanceConfig(false);
                break;
        }
    }

    /**
     * Stores the ids as one comma-joined string under is_simi, so [x, y] becomes "x,y". An empty
     * list writes nothing, and the previously stored value remains.
     */
    private void saveSimiIds(List<String> simiIds) {
        StringBuffer buffer = null;
        for (int i = 0; i < simiIds.size(); i++) {
            if (buffer == null) {
                buffer = new StringBuffer();
                buffer.append(simiIds.get(i));
            } else {
                buffer.append(",");
                buffer.append(simiIds.get(i));
            }
        }
        if (buffer != null) {
            mmkv.encode("is_simi", buffer.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 用户授予权限，grantResults[0]==0
        // 用户拒绝了权限，grantResults[0]==-1

        //有两个权限一次申请,所以判断两次grant,要是都为0,才可以执行下面
        boolean tag = true;

        // The loop stops at the first denied entry, so {GRANTED, DENIED} ends with tag false. With
        // an empty results array the loop never runs, tag stays true, and a contacts screen opens.
        for (int grant : grantResults) {
            switch (grant) {
                case PackageManager.PERMISSION_GRANTED:
                    tag = true;
                    break;
                case PackageManager.PERMISSION_DENIED:
                    tag = false;
                    break;
            }
            if (!tag) break;
        }

        if (tag) {
            boolean isUploadBook = mmkv.decodeBool("is_upload_book", false);
            if (isUploadBook) {
                startActivity(BookFriendActivity.createIntent(mActivity));
            } else {
                startActivity(BookAddFriendActivity.newIntent(mActivity));
            }
        } else {
            // With app_verify 0, every denial shows the settings dialog. Otherwise the dialog
            // appears only once the cooldown since the last refusal has passed. Each denial
            // records the flag and a new time, which restarts the cooldown that applyPermission
            // checks.
            if (WrapperApplication.getConfigs().app_verify==0){
                showAddressBookDialog(mActivity);
            } else {
                long book_time = mmkv.decodeLong("BOOK_PERMISSIONS_STR_TIME", 0L);
                if (System.currentTimeMillis() - book_time > AppConfig.logRetentionMillis) {
                    showAddressBookDialog(mActivity);
                } else {
                    showToast(getString(R.string.s_address_book_permissions));
                }
                mmkv.encode("BOOK_PERMISSIONS_STR", true);
                mmkv.encode("BOOK_PERMISSIONS_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    /**
     * Static, so one dialog is built once and reused by later show calls. onDestroy dismisses and
     * nulls it, so the next instance builds a new dialog on its own context.
     */
    public static AlertDialog permissionDialog;

    private void showAddressBookDialog(Context context) {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(context).setMessage(getString(R.string.s_disabled_address_book))
                    .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.cancel();
                            // Opens this app's details page in system settings, where the user can
                            // grant the permission by hand.
                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    packageURI);
                            context.startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.cancel();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    @Override
    public void onDestroy() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        super.onDestroy();
    }


    public TextView newFriendNumberView;

    /**
     * Shows the count stored under new_friend_number on the badge and hides the badge at 0. It
     * does nothing until the header has bound the view.
     */
    private void updateNewFriendNumber() {
        //小红点
        if (newFriendNumberView != null) {
            int friend_add = WrapperApplication.getDefaultMmkv().decodeInt("new_friend_number", 0);
            if (friend_add != 0) {
                newFriendNumberView.setText(String.valueOf(friend_add));
                newFriendNumberView.setVisibility(View.VISIBLE);
            } else {
                newFriendNumberView.setVisibility(View.GONE);
            }
        }
    }

    public EnhanceConfigVo enhanceConfig;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load shows a loading dialog; later reloads from onResume, visibility changes
        // and events do not.
        loadEnhanceConfig(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Any exception while applying the status bar style is caught and dropped, so the fragment
        // still becomes visible.
        try {
            ImmersionBar.with(this)
                    .statusBarView(statusBarView)
                    .statusBarDarkFont(false)
                    .init();
        }catch (Exception e){

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadEnhanceConfig(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadEnhanceConfig(false);
    }

    /**
     * First link of the load chain: its response arrives in showContentView, which stores the
     * config and starts loadFriendList. Nothing is sent while presenter is null.
     */
    private void loadEnhanceConfig(boolean needDialog) {
        if (presenter != null) {
            presenter.setNeedDialog(needDialog);
            presenter.postData("api/im/get_enhance_config.html",
                    new CategoryRequest().build(), null,
                    EnhanceConfigVo.class);
        }
    }

    // 按好友 id 列表请求每个好友的配置
    private void loadAsFriendsConfig(boolean needDialog) {
        // Joins the friend ids with commas, so ids a, b and c give "a,b,c". With no friends,
        // buffer stays null and an empty to_user_id is sent.
        StringBuffer buffer = null;
        for (int i = 0; i < friendList.size(); i++) {
            if (buffer == null) {
                buffer = new StringBuffer();
                buffer.append(friendList.get(i).identifier);
            } else {
                buffer.append(",");
                buffer.append(friendList.get(i).identifier);
            }
        }
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/im/get_im_my_as_friends_config_list.html",
                new CategoryRequest().build(), new ParamsBuilder()
                        .put("to_user_id", buffer == null ? "" : buffer.toString())
                        .build(),
                ImFriendAsMyConfigVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/get_im_my_as_friends_config_list.html")) {
            List<String> simiIds = new ArrayList<>();
            ImFriendAsMyConfigVo friendAsMyConfigVo = (ImFriendAsMyConfigVo) vo;
            // Walks friendList backwards so that removing index i does not shift entries still to
            // be visited; in a list of 3, removing index 2 leaves indices 0 and 1 unchanged. Each
            // friend takes the flags of the first response entry whose user_id matches, and
            // friends without a match keep their values.
            for (int i = friendList.size() - 1; i >= 0; i--) {
                FriendVo friendVo = friendList.get(i);
                for (int k = 0; k < friendAsMyConfigVo.data.size(); k++) {
                    ImFriendAsMyConfigVo.DataDTO dataDTO = friendAsMyConfigVo.data.get(k);
                    if (friendVo.identifier.equals(dataDTO.user_id)) {
                        friendVo.is_simi = dataDTO.is_simi;
                        friendVo.xiaohui_mode = dataDTO.xiaohui_mode;
                        friendVo.jiami_mode = dataDTO.jiami_mode;
                        // A friend marked is_simi is dropped from the shown list only while the
                        // config's im_simi_open is 1. Its id is collected for saveSimiIds.
                        if (friendVo.is_simi == 1 && enhanceConfig.im_simi_open == 1) {
                            friendList.remove(i);
                            simiIds.add(friendVo.identifier);
                        }
                        break;
                    }
                }
            }
            saveSimiIds(simiIds);
            // Only at this point does the adapter receive the merged and filtered list.
            bookAdapter.setNewInstance(friendList);
            bookAdapter.notifyDataSetChanged();
        } else if (url.contains("api/im/get_enhance_config.html")) {
            // Stored first because the item click handler and the is_simi check read this field.
            // setEnhanceConfig also makes it available app-wide.
            this.enhanceConfig = (EnhanceConfigVo) vo;
            bookAdapter.setPrivacyMode(enhanceConfig.im_yinshen_open);
            WrapperApplication.setEnhanceConfig(enhanceConfig);
            // Skipped while a fetch is running, so frequent triggers such as resume, visibility
            // and IM events do not stack up SDK requests.
            if (!friendListLoading) {
                loadFriendList();
            }
        }
    }
}
