/*
 * Lets the user pick IM friends and hands the chosen ones to MassMailingActivity. Opening the
 * screen loads the friend list from the Tencent IM SDK into friendList and then posts every friend
 * id to the server. showContentView merges the returned per-friend config, drops friends with
 * is_simi 1, sorts the rest and gives the list to the adapter. Typing in the search box filters
 * friendList by nickname into searchResults, which are shown instead. Selection lives in each
 * FriendVo's isSelected flag. selectedFriends mirrors the chosen friends across searches and is
 * what the bottom button sends.
 */
package com.example.chaoyun.module.massmailing.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.HeadLetterUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.SendFriendDialog;
import com.example.chaoyun.module.im.vo.ImFriendAsMyConfigVo;
import com.example.chaoyun.module.massmailing.adapter.MassAssistantAdapter;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

public class MassAssistantActivity extends WrapperMvpActivity<CommonPresenter> implements SideBar.OnLetterChangedListener, SendFriendDialog.Listener {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MULTI_SELECT = 1;
    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;
    @BindView(R.id.hintSideBar)
    public HintSideBar hintSideBar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_all_selected)
    public ImageView ivAllSelected;
    @BindView(R.id.tv_selected_number)
    public TextView tvSelectedNumber;
    @BindView(R.id.ll_multi_select)
    public LinearLayout llMultiSelect;
    public LinearLayoutManager layoutManager;
    public ShareFriendVo shareData;
    /**
     * 0 is normal mode, where a tap mails one friend; 1 is multi-select. These match MODE_NORMAL
     * and MODE_MULTI_SELECT, though the code compares against the literals.
     */
    public int selectMode = 0;
    public MassAssistantAdapter adapter;
    public String searchKeyword;
    /**
     * Holds all friends left after the is_simi filter. It is the source for search and for
     * rebuilding selectedFriends.
     */
    public List<FriendVo> friendList = new ArrayList<>();
    /**
     * Holds the friends matching the current keyword, which the adapter shows while a search is
     * active.
     */
    public List<FriendVo> searchResults = new ArrayList<>();
    /**
     * Holds the friends chosen in multi-select. They are kept across searches and sent as a group
     * by the bottom button.
     */
    public List<FriendVo> selectedFriends = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, MassAssistantActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_ass_assistant;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadFriendList();
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_select_user));
        shareData = (ShareFriendVo) getIntent().getSerializableExtra("shareDataVo");
        hintSideBar.setOnChooseLetterChangedListener(this);
        EnhanceConfigVo enhanceConfigVo = WrapperApplication.getEnhanceConfig();

        adapter = new MassAssistantAdapter();
        // im_yinshen_open decides whether the adapter masks friends whose isYinsi is 1.
        adapter.setPrivacyMode(enhanceConfigVo.im_yinshen_open);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                if (selectMode == 1) {
                    // The toggle flips the flag first, so the check below sees the new state. The
                    // returned value drives the select-all icon.
                    boolean isAllSelected = adapter.toggleItemSelected(position);
                    ivAllSelected.setSelected(isAllSelected);
                    FriendVo friendVo = adapter.getItem(position);
                    //检测当前保存选中用户队列中是否有重复
                    if (friendVo.isSelected) {
                        if (!selectedFriends.contains(friendVo)) {
                            selectedFriends.add(friendVo);
                        }
                    } else {
                        if (selectedFriends.contains(friendVo)) {
                            selectedFriends.remove(friendVo);
                        }
                    }
                    tvSelectedNumber.setText(String.format(getString(R.string.s_complete), String.valueOf(selectedFriends.size())));
                } else {
                    // Outside multi-select, a tap mails the tapped friend alone as a one-item
                    // list.
                    List<FriendVo> tappedFriend = new ArrayList<>();
                    tappedFriend.add(adapter.getItem(position));
                    startActivityForResult(MassMailingActivity.createIntent(mActivity, tappedFriend), 3);
                }
            }
        });
        setupSearchListeners();
        // Simulates a tap on the title action. Because selectMode starts at 0, the screen opens
        // already in multi-select mode with the bottom bar visible.
        tvTitleRight.performClick();
    }

    public void loadFriendList() {
        //获取好友列表
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                // Each SDK friend becomes a FriendVo. The custom appNo and Location bytes are
                // decoded with the platform default charset, and a missing key becomes an empty
                // string.
                for (V2TIMFriendInfo info : v2TIMFriendInfos) {
                    V2TIMUserFullInfo userFullInfo = info.getUserProfile();
                    FriendVo vo = new FriendVo();
                    vo.identifier = info.getUserID();
                    vo.nickName = userFullInfo.getNickName();
                    vo.faceUrl = userFullInfo.getFaceUrl();
                    vo.gender = userFullInfo.getGender();
                    vo.selfSignature = userFullInfo.getSelfSignature();
                    Map<String, byte[]> map = userFullInfo.getCustomInfo();
                    vo.appNo = map.get("appNo") != null ? new String(map.get("appNo")) : "";
                    vo.Location = map.get("Location") != null ? new String(map.get("Location")) : "";
                    // headLetter is derived from the nickname and headLetterStr is its string
                    // form. The adapter uses the string for section headers and the char for
                    // side-bar jumps.
                    vo.headLetterStr = String.valueOf(vo.headLetter = HeadLetterUtils.getHeadLetter(vo.nickName));
                    // The profile level is stored as the privacy flag that the adapter checks.
                    vo.isYinsi = userFullInfo.getLevel();
                    friendList.add(vo);
                }
                // An empty list shows the add-friends empty view and skips the config request, so
                // postFriendConfigRequest only runs with at least one id.
                if (friendList.size() == 0) {
                    adapter.setNewInstance(null);
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou, getString(R.string.s_add_some_friends)));
                } else {
                    postFriendConfigRequest();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On error only a log line is written, and the list stays empty with no empty
                // view.
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }
        });
    }

    private void postFriendConfigRequest() {
        // Joins the ids with commas, so ids a, b and c are sent as a,b,c. The null check keeps a
        // leading comma out.
        StringBuffer userId = null;
        for (int i = 0; i < friendList.size(); i++) {
            if (userId == null) {
                userId = new StringBuffer();
                userId.append(friendList.get(i).identifier);
            } else {
                userId.append(",").append(friendList.get(i).identifier);
            }
        }
        presenter.postData("api/im/get_im_my_as_friends_config_list.html", new CategoryRequest().build(), new ParamsBuilder().put("to_user_id", userId == null ? "" : userId.toString()).build(), ImFriendAsMyConfigVo.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches use request code 3, and the request code is not checked here. Any returned
        // result code of 3 closes this picker as well.
        if (resultCode == 3) {
            finish();
        }
    }

    private void setupSearchListeners() {
        // Gaining focus opens the soft keyboard. After a search action removes focus, a tap on the
        // field in onViewClicked makes it focusable and focused again.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch, 0);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchKeyword = etSearch.getText().toString();
                // Before the friend list has loaded there is nothing to filter, so only the
                // select-all icon is refreshed.
                if (friendList.size() != 0) {
                    searchResults.clear();
                    // An empty keyword restores all friends. Otherwise the match is a
                    // case-sensitive substring test on the nickname.
                    if (TextUtils.isEmpty(searchKeyword)) {
                        searchResults.addAll(friendList);
                    } else {
                        for (int i = 0; i < friendList.size(); i++) {
                            FriendVo item = friendList.get(i);
                            if (item.nickName.contains(searchKeyword)) {
                                searchResults.add(item);
                            }
                        }
                    }
                    // When nothing matches, the rows are replaced by the empty view, which reuses
                    // the add-friends hint.
                    if (searchResults.size() == 0) {
                        adapter.setNewInstance(null);
                        adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou, getString(R.string.s_add_some_friends)));
                    } else {
                        String mHighlightColor = WrapperApplication.getConfigs().app_theme_color;
                        // The keyword reaches the adapter only when there are rows. When the
                        // search is cleared, an empty keyword is passed and names show without
                        // highlight.
                        adapter.setSearchKeyword(searchKeyword, mHighlightColor);
                        Collections.sort(searchResults);
                        adapter.setNewInstance(searchResults);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Position -1 only asks whether every shown row is selected, so the select-all
                // icon follows the new result set.
                boolean isAllSelected = adapter.toggleItemSelected(-1);
                ivAllSelected.setSelected(isAllSelected);
            }
        });

        // 点击键盘的查询按钮
        etSearch.setHint(getString(R.string.f_search));
        etSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action makes the field non-focusable and hides the keyboard.
                etSearch.setFocusable(false);
                etSearch.setFocusableInTouchMode(false);
                etSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
        });
    }

    @Override
    public void onLetterChanged(String letter) {
        // Only the first character of the side-bar letter is used. The position refers to the rows
        // now shown, which may be search results, and an unmatched letter leaves the scroll where
        // it is.
        int position = adapter.getLetterPosition(letter.charAt(0));
        if (position == -1) return;
        // Offset 0 places the first row with that letter at the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLetterReleased() {

    }

    @Override
    public void onCancel() {
        // Cancelling the send dialog only stops the loading indicator.
        onStopLoading();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/get_im_my_as_friends_config_list.html")) {
            final ImFriendAsMyConfigVo mVo = (ImFriendAsMyConfigVo) vo;
            // Walks friendList backwards so that removing index j does not shift the friends still
            // to be visited. For A, B, C with B marked is_simi 1, the list ends as A, C. The inner
            // loop stops at the first config whose user_id matches, and friends with no match keep
            // their defaults.
            for (int j = friendList.size() - 1; j >= 0; j--) {
                for (int i = 0; i < mVo.data.size(); i++) {
                    FriendVo friendVo = friendList.get(j);
                    ImFriendAsMyConfigVo.DataDTO data = mVo.data.get(i);
                    if (!TextUtils.isEmpty(friendVo.identifier) && friendVo.identifier.equals(data.user_id)) {
                        friendVo.is_simi = data.is_simi;
                        friendVo.xiaohui_mode = data.xiaohui_mode;
                        friendVo.jiami_mode = data.jiami_mode;
                        if (data.is_simi == 1) {
                            friendList.remove(j);
                        }
                        break;
                    }
                }
            }
            // The sort is needed because the adapter's letter headers compare each row with the
            // one above. The full list then replaces any search results that were shown.
            Collections.sort(friendList);
            adapter.setNewInstance(friendList);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.et_search, R.id.tv_title_right, R.id.iv_all_selected, R.id.tv_selected_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                break;
            case R.id.tv_title_right:
                // Entering multi-select shows the selection icons and bottom bar and resets the
                // select-all icon. Leaving it clears the flags of the shown rows through
                // setMultiSelectMode.
                if (selectMode == 0) {
                    selectMode = 1;
                    tvTitleRight.setText(getString(R.string.s_cancel));
                    adapter.setMultiSelectMode(true);
                    llMultiSelect.setVisibility(View.VISIBLE);
                    ivAllSelected.setSelected(false);
                } else {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    selectMode = 0;
                    adapter.setMultiSelectMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_all_selected:
                // selectAll receives the opposite of the icon's current state and touches only the
                // shown rows. The icon is then flipped to match.
                adapter.selectAll(!ivAllSelected.isSelected());
                ivAllSelected.setSelected(!ivAllSelected.isSelected());
                selectedFriends.clear();
                // The list is rebuilt from the selection flags of all friends, so selections
                // outside the current search results are kept.
                for (FriendVo friendVo : friendList) {
                    if (friendVo.isSelected) {
                        selectedFriends.add(friendVo);
                    }
                }
                tvSelectedNumber.setText(String.format(getString(R.string.s_complete), String.valueOf(selectedFriends.size())));
                break;
            case R.id.tv_selected_number:
                // Sending needs at least one chosen friend; otherwise a toast asks the user to
                // pick one.
                if (selectedFriends.size() == 0) {
                    showToast(getString(R.string.s_please_select_user));
                    return;
                }
                startActivityForResult(MassMailingActivity.createIntent(this, selectedFriends), 3);
                break;
            default:
        }
    }
}
