/*
 * Shows the friend-request list: rows saved in the local database plus incoming friend
 * applications fetched from the IM SDK, merged into one list that backs a RecyclerView. Tapping a
 * row opens a chat if the user is already added, opens the add-friend screen for type-1
 * applications, and otherwise only shows a waiting toast. The contacts entry asks for
 * READ_CONTACTS through PermissionUtils, which calls back into applyPermission or havePermission.
 * MMKV flags record a previous denial and when it happened, and that time decides whether a denial
 * shows a settings dialog or only a toast. IM events and the add-friend result both update the row
 * at selectedPosition.
 */
package com.example.chaoyun.module.im.ui;

import app.core.AppConfig;
import app.greendao.helper.DatabaseUtils;
import app.permission.PermissionUtils;
import app.common.base.util.TimeUtils;
import app.permission.PermissionRequester;
import app.media.cache.ResourceUtils;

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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;
import com.example.chaoyun.module.im.adapter.NewFriendAdapter;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the PermissionUtils callback, so the checkPermissions call in onViewClicked routes
 * back to applyPermission or havePermission here.
 */
public class NewFriendActivity extends WrapperMvpActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Created in initView; it receives friendVos only once the SDK request succeeds.
     */
    public NewFriendAdapter friendAdapter;
    /**
     * Default MMKV store, holding the contacts-permission denial flag, its timestamp and the
     * is_upload_book flag.
     */
    public MMKV mmkv;


    @Override
    public int getViewLayout() {
        return R.layout.activity_news_friend;
    }

    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;

    /**
     * Raw SDK applications from the last successful fetch; it stays null until onSuccess runs, and
     * findFriendApplication searches it.
     */
    public List<V2TIMFriendApplication> friendApplications;
    /**
     * Local database rows first, then one entry per SDK application, in that order; rebuilt on
     * each successful fetch.
     */
    public List<NewFriendVo> friendVos = new ArrayList<>();
    /**
     * Adapter position of the last tapped row, later used as an index into friendVos by
     * onActivityResult and the add-success event.
     */
    public int selectedPosition;
    /**
     * Static, so it is built on the first showAddressBookDialog call and reused until onDestroy.
     */
    public static AlertDialog disabledDialog;


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        mmkv = WrapperApplication.getDefaultMmkv();
        titleView.setTitle(getString(R.string.s_new_friend));
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.searchbar_icon_tianjia));

        friendAdapter = new NewFriendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(friendAdapter);


        friendAdapter.addChildClickViewIds(R.id.tv_through_verification);
        friendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                selectedPosition = position;
                NewFriendVo item = friendAdapter.getItem(position);
                //如果已经是好友 打开聊天页面
                if (item.isAdd == 1) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    chatInfo.setChatName(item.nickName);
                    chatInfo.setId(item.user_id);
                    startActivity(ChatActivity.newIntent(mActivity, chatInfo, 1));
                } else {

                    if (item.type == 1) {
                        //请求添加好友
                        startActivityForResult(AddFriendActivity.createIntentWithApplication(mActivity, 1,
                                friendAdapter.getItem(position).user_id, findFriendApplication(position)), 7);
                    } else {
                        showToast(getString(R.string.s_waiting_verification));
                    }

                }
            }
        });
        // Prefills from the database, but the adapter gets no data until the fetch below succeeds,
        // so the list stays empty if that call fails.
        friendVos.addAll(DatabaseUtils.getNewFriends());
        loadFriendApplications();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    private void loadFriendApplications() {
        V2TIMManager timManager = WrapperApplication.getV2TIMManager();

        timManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationList) {
                Log.i("zhbim", "getFriendshipManager onSuccess");
                // Clearing before re-adding keeps repeated fetches, such as the one after an
                // add-success event, from duplicating rows.
                friendVos.clear();
                friendVos.addAll(DatabaseUtils.getNewFriends());
                friendApplications = v2TIMFriendApplicationList.getFriendApplicationList();

                for (int j = 0; j < friendApplications.size(); j++) {
                    V2TIMFriendApplication v2TIMFriendApplication = friendApplications.get(j);
                    NewFriendVo vo = new NewFriendVo();
                    vo.user_id = v2TIMFriendApplication.getUserID();
                    vo.addTime = v2TIMFriendApplication.getAddTime();
                    vo.faceUrl = v2TIMFriendApplication.getFaceUrl();
                    vo.nickName = v2TIMFriendApplication.getNickname();
                    vo.addWording = v2TIMFriendApplication.getAddWording();
                    vo.type = v2TIMFriendApplication.getType();
                    friendVos.add(vo);

                }

                // Runs over every row, database ones included. The current time in milliseconds is
                // divided by 1000 to give seconds, e.g. 1700000000123 becomes 1700000000.
                for (int i = 0; i < friendVos.size(); i++) {
                    friendVos.get(i).isWithinThreeDays = TimeUtils.isWithinThreeDays(System.currentTimeMillis() / 1000, friendVos.get(i).addTime);
                }
                friendAdapter.setNewInstance(friendVos);
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getFriendshipManager onerror" + code + "esg" + desc);
            }
        });
    }

    /**
     * Returns the first application whose user ID equals the row's user_id, or null when none
     * matches, for example for a row that came only from the database.
     */
    private V2TIMFriendApplication findFriendApplication(int position) {
        for (int i = 0; i < friendApplications.size(); i++) {
            if (friendApplications.get(i).getUserID().equals(friendAdapter.getItem(position).user_id)) {
                return friendApplications.get(i);
            }
        }
        return null;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @OnClick({R.id.ll_search_new_friend, R.id.iv_title_right, R.id.ll_add_mobile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
            case R.id.ll_search_new_friend:
                startActivity(SearchFriendActivity.createIntent(mActivity, 0));
                break;
            case R.id.ll_add_mobile:
                // Request code 17 is passed through to the permission callbacks and the system
                // result.
                PermissionUtils.checkPermissions(getPackageManager(), 17, this, Manifest.permission.READ_CONTACTS);

                break;
        }
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {

        // With app_verify 0 the system prompt is always shown. Otherwise, a denial recorded less
        // than AppConfig.logRetentionMillis ms ago only gets a toast.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            // The constructed instance is not used; the request goes through the static method.
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);

        } else {

            // The flag and timestamp are written in onRequestPermissionsResult after a denial, so
            // they reflect the last refusal.
            boolean isShowDialog = mmkv.decodeBool("BOOK_PERMISSIONS_STR", false);
            long showTime = mmkv.decodeLong("BOOK_PERMISSIONS_STR_TIME", 0);
            if (isShowDialog) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - showTime > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_address_book_permissions));
                }

            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // Same store as the mmkv field; the flag picks between the friend list for an uploaded
        // address book and the upload screen.
        if (WrapperApplication.getDefaultMmkv().decodeBool("is_upload_book",false)){
            startActivity(BookFriendActivity.createIntent(mActivity));
        }else {
            startActivity(BookAddFriendActivity.newIntent(mActivity));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isSucceed = true;
        // Any single denied entry marks the request as failed. An empty result array leaves
        // isSucceed true and opens the address-book screen.
        for (int r : grantResults) {
            if (
                    r == PackageManager.PERMISSION_DENIED) {
                isSucceed = false;
                break;
            }
        }
        if (isSucceed) {
            if (mmkv.decodeBool("is_upload_book", false)) {
                startActivity(BookFriendActivity.createIntent(mActivity));
            } else {
                startActivity(BookAddFriendActivity.newIntent(mActivity));
            }
        } else {
            //权限被拒绝 去系统设置手动开启
            if (WrapperApplication.getConfigs().app_verify == 0) {
                showAddressBookDialog();
            } else {
                // Compares against the previous denial's time, because the new time is stored only
                // afterwards. On a first denial the stored time defaults to 0, so the difference
                // is the whole current epoch time and the dialog shows unless the window is longer
                // than that.
                if (System.currentTimeMillis() - mmkv.decodeLong("BOOK_PERMISSIONS_STR_TIME", 0) > AppConfig.logRetentionMillis) {
                    showAddressBookDialog();
                } else {
                    showToast(getString(R.string.s_address_book_permissions));
                }
                // Written after the check above, so the next denial within
                // AppConfig.logRetentionMillis only gets the toast.
                mmkv.encode("BOOK_PERMISSIONS_STR", true);
                mmkv.encode("BOOK_PERMISSIONS_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    private void showAddressBookDialog() {
        String string = getString(R.string.s_disabled_address_book);
        if (disabledDialog == null) {
            // Built only when no dialog exists. The listeners capture the activity that first
            // built it, and onDestroy clears it so the next instance builds its own.
            disabledDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(string)
                    .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            disabledDialog.cancel();
                            // The "package:" URI plus ACTION_APPLICATION_DETAILS_SETTINGS opens
                            // this app's system settings page, where the user can grant contacts
                            // access by hand.
                            Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            mActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            disabledDialog.cancel();
                        }
                    })
                    .create();
        }
        disabledDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code 7, not the request code, then marks the last tapped row as a
        // friend in memory only and passes result 7 up to the caller.
        if (resultCode == 7) {
            NewFriendVo newFriendVo = friendVos.get(selectedPosition);
            newFriendVo.isFriend = 1;
            newFriendVo.isAdd = 1;

            friendAdapter.notifyDataSetChanged();
            setResult(7);
        }
    }

    @Subscribe
    public void onImEvent(ImEvent imEvent) {
        switch (imEvent.im_State) {
            // Marks the tapped row as added, saves it to the database, and refetches so the
            // rebuilt list includes the stored change.
            case 28://加好友成功
                NewFriendVo newFriendVo = friendVos.get(selectedPosition);
                newFriendVo.isFriend = 1;
                newFriendVo.isAdd = 1;
                DatabaseUtils.saveNewFriend(newFriendVo);
                //刷新数据
                loadFriendApplications();
                break;
            case 7://删除好友
                // The event's groupId is compared against each row's user_id, and only the first
                // match is removed. The adapter is refreshed even when nothing was removed.
                String deltGroupId = imEvent.groupId;
                if (!TextUtils.isEmpty(deltGroupId)) {
                    for (int i = 0; i < friendVos.size(); i++) {
                        if (friendVos.get(i).user_id.equals(deltGroupId)) {
                            friendVos.remove(i);
                            break;
                        }
                    }

                }
                friendAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing and nulling the static dialog stops a later instance from reusing one built
        // for this destroyed activity.
        if (disabledDialog != null) {
            disabledDialog.dismiss();
            disabledDialog = null;
        }
        super.onDestroy();
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, NewFriendActivity.class);
        return intent;
    }
}
