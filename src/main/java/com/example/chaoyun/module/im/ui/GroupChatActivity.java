/*
 * Shows the IM groups the user has joined as a list, with keyword search and links into each
 * group's chat. loadJoinedGroups asks the IM group manager for the joined groups and builds
 * allGroups from them. It drops groups whose local database record has saveBook false, then hands
 * the list to the adapter with a footer showing the count. The search box filters allGroups into
 * filteredGroups and updates the footer's numberView. Rows open ChatActivity for a result, and
 * onActivityResult either reloads everything or renames the row stored in position.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.media.cache.ResourceUtils;
import app.greendao.helper.DatabaseUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.im.adapter.GroupChatAdapter;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class GroupChatActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.et_input_search_group_chat)
    public EditText etInputSearchGroupChat;
    @BindView(R.id.iv_del_input_search_group_chat)
    public ImageView ivDelInputSearchGroupChat;
    @BindView(R.id.ll_search_group_chat)
    public LinearLayout llSearchGroupChat;
    @BindView(R.id.ll_search_group_chat_v2)
    public LinearLayout llSearchGroupChatV2;
    /**
     * Created in initView before loadJoinedGroups runs, because the SDK callback writes straight
     * into it.
     */
    public GroupChatAdapter adapter;
    /**
     * Stays null until a load yields at least one group and the footer is built, which is why
     * every writer checks it for null.
     */
    public TextView numberView;
    /**
     * Master list, rebuilt on each load; search results and the cleared search both start from it.
     */
    public List<GroupInfoVo> allGroups = new ArrayList<>();
    /**
     * Reused buffer that each search clears and refills, holding the same GroupInfoVo objects as
     * allGroups.
     */
    public List<GroupInfoVo> filteredGroups = new ArrayList<>();
    public String keyword;

    /**
     * Carries no extras; initView ignores its parameter.
     */
    public static Intent newIntent(Context mActivity) {
        return new Intent(mActivity, GroupChatActivity.class);
    }

    /**
     * Index of the last clicked row in whatever list the adapter held then, which may be
     * filteredGroups; onActivityResult reads it to find the row to rename.
     */
    public int position;

    @Override
    public int getViewLayout() {
        return R.layout.activity_group_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent parameter) {
        mTitleView.setTitle(getString(R.string.s_group_chat));
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.add_group_s));
        adapter = new GroupChatAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Stored before launching the chat, so the returned group name can be applied to
                // the matching row.
                GroupChatActivity.this.position = position;
                GroupInfoVo item = GroupChatActivity.this.adapter.getItem(GroupChatActivity.this.position);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(2);
                chatInfo.setChatName(item.groupName);
                // The chat is addressed by groupId; its result comes back to onActivityResult with
                // request code 2.
                chatInfo.setId(item.groupId);
                startActivityForResult(ChatActivity.newIntent(mActivity, chatInfo,0), 2);
            }
        });
        loadJoinedGroups();
        bindSearchListeners();
    }

    private void loadJoinedGroups() {
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                Log.i("zhbim", "获取群组成功" + v2TIMGroupInfos.size());
                // Cleared first so a reload triggered by onActivityResult does not append
                // duplicates.
                allGroups.clear();
                List<ImVo> imVos = DatabaseUtils.getImVos();
                for (int i = 0; i < v2TIMGroupInfos.size(); i++) {
                    GroupInfoVo fence = new GroupInfoVo();
                    fence.groupId = v2TIMGroupInfos.get(i).getGroupID();
                    fence.groupName = v2TIMGroupInfos.get(i).getGroupName();
                    allGroups.add(fence);
                    // Example: joined groups A and B, with local records A (saveBook true) and B
                    // (saveBook false). A is kept; B is added, matched, and removed, giving [A].
                    // Groups with no local record are kept.
                    for (int j = 0; j < imVos.size(); j++) {
                        if (v2TIMGroupInfos.get(i).getGroupID().equals(imVos.get(j).groupId)) {
                            // Drop the last added group when it is not saved to the contact book
                            if (!imVos.get(j).saveBook) {
                                // Removing the last element targets the right group because the
                                // group matched in this inner loop was the one just appended.
                                allGroups.remove(allGroups.size() - 1);
                            }
                        }
                    }
                }

                if (allGroups.size() != 0){
                    adapter.setNewInstance(allGroups);
                    // Old footers are removed before a new one is added, so repeated loads do not
                    // stack count footers.
                    adapter.removeAllFooterView();
                    adapter.addFooterView(buildGroupNumberFooter(String.valueOf(adapter.getData().size())));
                    adapter.notifyDataSetChanged();
                }else {
                    // Clears the rows, removes the footer and shows the empty page; numberView
                    // still points at the detached old footer.
                    adapter.setNewInstance(null);
                    adapter.removeAllFooterView();
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page,
                            getString(R.string.s_temporarily_data)));
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Failure is only logged; the list keeps whatever it showed before.
                Log.i("zhbim", "获取群组失败" + code + desc);
            }
        });
    }

    private void bindSearchListeners() {
        // Focus is requested in onViewClicked, and gaining it opens the keyboard here.
        etInputSearchGroupChat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    InputMethodManager imm = (InputMethodManager)
                            mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearchGroupChat,0);
                }
            }
        });
        etInputSearchGroupChat.setHint(getString(R.string.f_search));
        etInputSearchGroupChat.setImeActionLabel(getString(R.string.f_search),
                EditorInfo.IME_ACTION_SEARCH);
        etInputSearchGroupChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action, not only the search key.
                keyword = etInputSearchGroupChat.getText().toString();
                // An empty query restores the full list and count, and leaves focus and keyboard
                // as they are.
                if (TextUtils.isEmpty(keyword)){
                    adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
                    adapter.setNewInstance(allGroups);
                    if (numberView!=null){
                        numberView.setText(String.format(getString(R.string.s_group_chats), String.valueOf(allGroups.size())));
                    }
                    return true;
                }
                filteredGroups.clear();
                for (int i = 0; i < allGroups.size(); i++) {
                    // Case-sensitive substring match: keyword "team" matches "Dev team" but not
                    // "Team A".
                    if (allGroups.get(i).groupName.contains(keyword)){
                        filteredGroups.add(allGroups.get(i));
                    }
                }
                adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
                adapter.setNewInstance(filteredGroups);
                adapter.notifyDataSetChanged();
                if (numberView!=null){
                    numberView.setText(String.format(getString(R.string.s_group_chats), String.valueOf(filteredGroups.size())));
                }
                // Makes the field non-focusable after a search so the keyboard closes and stays
                // closed. Tapping the field, the bar or the clear icon makes it focusable again.
                etInputSearchGroupChat.setFocusable(false);
                etInputSearchGroupChat.setFocusableInTouchMode(false);
                etInputSearchGroupChat.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearchGroupChat.getWindowToken(), 0);
                return true;
            }
        });
    }

    /**
     * Built through getHelperView; the callback keeps numberView so later searches can rewrite the
     * count without rebuilding the footer.
     */
    public View buildGroupNumberFooter(String groupNumber) {
        return getHelperView(mRecyclerView, R.layout.view_group_chat_text, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                numberView = helper.getView(R.id.tv_group_chat_number);
                numberView.setText(String.format(getString(R.string.s_group_chats), groupNumber));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent parameter) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            loadJoinedGroups();
        } else if (resultCode == 2) {
            if (data != null) {
                String groupName = data.getStringExtra("groupName");
                // The item is the same object held in allGroups, so the rename also shows after
                // the search is cleared; it is not reloaded from the server.
                GroupInfoVo item = adapter.getItem(position);
                item.groupName = groupName;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.iv_title_right, R.id.iv_del_input_search_group_chat, R.id.ll_search_group_chat,R.id.et_input_search_group_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                // Uses request code 1; any result comes back through onActivityResult.
                startActivityForResult(SelectedContactActivity.newAddGroupIntent(mActivity, 2,0), 1);
                break;
            case R.id.iv_del_input_search_group_chat:
                // Resets the search state and puts back the full list and count. Requesting focus
                // then reopens the keyboard through the focus listener.
                etInputSearchGroupChat.setText("");
                keyword = "";
                adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
                adapter.setNewInstance(allGroups);
                if (numberView!=null){
                    numberView.setText(String.format(getString(R.string.s_group_chats), String.valueOf(allGroups.size())));
                }
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            case R.id.ll_search_group_chat:
                // Swaps the collapsed search bar for the input bar and focuses the field so typing
                // can start at once.
                llSearchGroupChat.setVisibility(View.GONE);
                llSearchGroupChatV2.setVisibility(View.VISIBLE);
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            case R.id.et_input_search_group_chat:
                // Restores the focusability turned off after a search, so tapping the field
                // reopens the keyboard.
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
        }
    }

}
