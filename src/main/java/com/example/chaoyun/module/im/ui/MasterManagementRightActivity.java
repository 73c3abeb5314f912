/*
 * Lets the user pick a group member as the new group owner. loadData pages through the group's
 * member list with the V2TIM group manager and copies each member into a FriendVo. When the last
 * page arrives, it drops the member whose identifier equals groupMinId and shows the list. It then
 * sends item clicks to a confirm dialog and links the search box to a nickname filter. Confirming
 * runs transferOwnership: it shows a small dialog and calls transferGroupOwner 700 ms later. On
 * success it sets result code 3, sends a custom group message announcing the change and finishes.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.HeadLetterUtils;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.chaoyun.module.im.adapter.BookAdapterV2;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.GroupMsgCustom;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

import com.example.chaoyun.util.DimenUtils;

public class MasterManagementRightActivity extends WrapperMvpActivity<CommonPresenter> implements SideBar.OnLetterChangedListener {
    @BindView(R.id.hintSideBar)
    HintSideBar hintSideBar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private BookAdapterV2 bookAdapter;
    private String searchKeyword;
    /**
     * Every member fetched so far, appended page by page; the adapter shows it once paging ends,
     * with the groupMinId member removed.
     */
    private List<FriendVo> memberList = new ArrayList<>();
    /**
     * Reused buffer for search results, cleared and refilled on each text change and then handed
     * to the adapter.
     */
    private List<FriendVo> filteredMemberList = new ArrayList<>();
    /**
     * Built lazily on the first transfer and reused afterwards; it stays shown until the transfer
     * call succeeds.
     */
    private BaseDialog transferDialog;
    private String groupId;
    private String groupMinId;
    LinearLayoutManager layoutManager;

    private HintSideBarFragment.SelectionCallback hintSideBarListener;

    /**
     * The extra keys "groupID" and "groupMinId" must match the ones initView reads back.
     */
    public static Intent createIntent(Context context, String groupId, String groupMinId) {
        return new Intent(context, MasterManagementRightActivity.class)
                .putExtra("groupID", groupId)
                .putExtra("groupMinId", groupMinId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_master_management_right;
    }

    @Override
    public void onLetterChanged(String letter) {
        // Maps the first character of the letter to the adapter position of that section; -1 is
        // treated as no match and the list stays where it is.
        int position = bookAdapter.getPositionByLetter(letter.charAt(0));
        if (position == -1) {
            return;
        }
        // Offset 0 puts the section's first row at the very top of the list, not merely somewhere
        // on screen.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLetterReleased() {

    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        mTitleView.setTitle(getString(R.string.s_select_group_master));
        groupId = getIntent().getStringExtra("groupID");
        groupMinId = getIntent().getStringExtra("groupMinId");
        // The activity itself receives the side bar's letter changes through onLetterChanged.
        hintSideBar.setOnChooseLetterChangedListener(this);
        bookAdapter = new BookAdapterV2();
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(bookAdapter);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Offset 0 requests the first page; later pages are chained from the success callback.
        fetchGroupMembers(0);
    }

    /**
     * Fetches one page from offset and calls itself with result.getNextSeq() until that is 0, so
     * members accumulate in memberList across calls and the list is shown only after the final
     * page.
     */
    private void fetchGroupMembers(long offset) {
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, offset, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<V2TIMGroupMemberFullInfo> list = result.getMemberInfoList();
                for (int i = 0; i < list.size(); i++) {
                    V2TIMGroupMemberFullInfo friendInfo = list.get(i);
                    FriendVo rootBean = new FriendVo();
                    rootBean.identifier = friendInfo.getUserID();
                    // A friend remark takes precedence over the member's own nick name: remark
                    // "Boss" with nick "Sam" gives "Boss", while an empty remark falls back to
                    // "Sam".
                    rootBean.nickName = TextUtils.isEmpty(friendInfo.getFriendRemark()) ? friendInfo.getNickName() : friendInfo.getFriendRemark();
                    rootBean.faceUrl = friendInfo.getFaceUrl();
                    rootBean.role = friendInfo.getRole();
                    rootBean.JoinTime = friendInfo.getJoinTime();
                    // The head letter places the member under a side-bar section and is kept both
                    // as a char and as a one-character string.
                    rootBean.headLetter = HeadLetterUtils.getHeadLetter(rootBean.nickName);
                    rootBean.headLetterStr = String.valueOf(rootBean.headLetter);
                    memberList.add(rootBean);
                }
                // Removal waits for the final page so the excluded member is found whichever page
                // it came on; only the first match is removed.
                if (result.getNextSeq() == 0) {
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).identifier.equals(groupMinId)) {
                            memberList.remove(i);
                            break;
                        }
                    }
                    // The adapter gets memberList itself, in arrival order; sorting happens only
                    // in the search path.
                    bookAdapter.setNewInstance(memberList);
                    bookAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Items come from whichever list the adapter holds at that moment, so
                            // after a search the position refers to filteredMemberList.
                            FriendVo vo = (FriendVo) adapter.getItem(position);
                            MasterManagementRightActivity.this.showTransferConfirmDialog(vo);
                        }
                    });
                    // Search is wired up only once the members have loaded.
                    setupSearch();
                } else {
                    //继续拉取下一页群成员
                    fetchGroupMembers(result.getNextSeq());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // A failed page stops paging, and nothing is shown, because the adapter is filled
                // only after the last page.
                Log.i("zhbim", "获取群成员失败" + code + desc);
            }
        });
    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Tapping the search box makes it focusable again; the keyboard's action key does the same
     * below.
     */
    @OnClick({R.id.et_search})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.et_search) {
            etSearch.setFocusable(true);
            etSearch.setFocusableInTouchMode(true);
        }
    }

    //供确认弹窗回调发起转让
    public static void callTransferOwnership(MasterManagementRightActivity activity, FriendVo vo) {
        activity.transferOwnership(vo);
    }

    private void showTransferConfirmDialog(FriendVo vo) {
        // A new dialog is built for each tap, bound to this activity and the tapped member.
        new MasterManagementRightActivity$TransferConfirmDialog(this, this.mActivity, vo).show();
    }

    private void setupSearch() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the soft keyboard for the search box.
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etSearch, 0);
                }
            }
        });
        //根据文字变化进行过滤搜索
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKeyword = etSearch.getText().toString();
                // Until members have loaded, typing changes nothing.
                if (memberList.size() != 0) {
                    filteredMemberList.clear();
                    if (TextUtils.isEmpty(searchKeyword)) {
                        filteredMemberList.addAll(memberList);
                    } else {
                        for (int i = 0; i < memberList.size(); i++) {
                            FriendVo friend = memberList.get(i);
                            // Case-sensitive substring match on nickName: keyword "an" matches
                            // "Dan" but not "ANDY".
                            if (friend.nickName.contains(searchKeyword)) {
                                filteredMemberList.add(friend);
                            }
                        }
                    }
                    //排序刷新
                    if (filteredMemberList.size() != 0) {
                        // The keyword is passed for highlighting in the app theme color before the
                        // list is replaced.
                        bookAdapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                        // Uses FriendVo's natural ordering and reorders only the filtered copy, so
                        // memberList keeps its fetch order.
                        Collections.sort(filteredMemberList);
                        bookAdapter.setNewInstance(filteredMemberList);
                        bookAdapter.notifyDataSetChanged();
                    } else {
                        // No matches clears the adapter and shows the empty-search placeholder.
                        bookAdapter.setNewInstance(null);
                        bookAdapter.setEmptyView(MasterManagementRightActivity.this.getEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data_search)));
                    }

                }

            }
        });
        etSearch.setHint(getString(R.string.f_search));
        // Labels the keyboard's action key with the search text, as the search action.
        etSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        //设置键盘搜素按钮监听事件
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering already ran as the text changed, so the action key only keeps the box
                // focusable; returning true consumes the action.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                return true;
            }
        });
    }

    /**
     * On success it dismisses the dialog, shows a toast, sets the result and sends the
     * announcement; the activity then finishes whether that message is sent or not.
     */
    private void transferOwnership(FriendVo vo) {
        if (transferDialog == null) {
            transferDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_master_managment_right_v2;
                }

                @Override
                public void help(ViewHelper2 help) {
                }

                @Override
                public void setDialogParams(Dialog window) {
                    window.setCanceledOnTouchOutside(true);
                    // Fixed scaled size of 240 by 240, centred.
                    setDialogParams(window, DimenUtils.scaleWidth(240), DimenUtils.scaleHeight(240), Gravity.CENTER);
                }
            };
        }
        transferDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WrapperApplication.getV2TIMManager();
                V2TIMManager.getGroupManager().transferGroupOwner(groupId, vo.identifier, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.i("zhbim", "转让成功群失敗" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("zhbim", "转让成功群成功");
                        transferDialog.dismiss();
                        MasterManagementRightActivity.this.showToast(MasterManagementRightActivity.this.getString(R.string.s_transfer_successs));
                        //群主转让，刷新
                        MasterManagementRightActivity.this.setResult(3);
                        Gson gson = new Gson();
                        //自定义群聊信息
                        GroupMsgCustom groupMsgCustom = new GroupMsgCustom();
                        // The payload names the new owner by identifier and nick name.
                        groupMsgCustom.settingAdministratorUserId = vo.identifier;
                        groupMsgCustom.settingAdministratorUserName = vo.nickName;
                        groupMsgCustom.settingType = 2;//群主转让
                        //一个序列化对象
                        MessageCustom groupMgcData = new MessageCustom();
                        // The GroupMsgCustom is stored as a JSON string inside the MessageCustom,
                        // so the sent text is JSON nested in JSON; opUser is the current member's
                        // nick name.
                        groupMgcData.version = TUIKitConstants.version;
                        groupMgcData.businessID = "group_manager_setting";
                        groupMgcData.opUser = WrapperApplication.getMember().nick_name;
                        groupMgcData.content = gson.toJson(groupMsgCustom);
                        String customStr = gson.toJson(groupMgcData);
                        V2TIMMessage message = MessageInfoUtil.buildGroupCustomMessage(customStr);
                        // Sent to groupId with a null receiver, so it goes to the group, not to
                        // one user.
                        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage timMessage) {
                                Log.i("zhbim", "群聊自定义消息成功");
                                // ImEvent(17) is posted only after a successful send, never on
                                // failure.
                                EventBus.getDefault().post(new ImEvent(17));
                                MasterManagementRightActivity.this.finish();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.i("zhbim", "群聊自定义消息失败");
                                MasterManagementRightActivity.this.finish();
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                });
            }
        }, 700);

    }

}
