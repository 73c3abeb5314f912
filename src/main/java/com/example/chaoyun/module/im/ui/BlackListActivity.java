/*
 * Shows the logged-in user's IM blacklist as a sorted, searchable list with a letter side bar for
 * quick jumps. loadBlackList fetches entries from the SDK friendship manager, maps each one to a
 * User, sorts them and hands allUsers to the adapter. It runs from loadData and again when an
 * ImEvent with certain states arrives. The search field filters allUsers into filteredUsers by
 * substring and highlights the keyword in the theme color. Tapping an entry opens
 * AddFriendActivity for that user.
 */
package com.example.chaoyun.module.im.ui;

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
import android.widget.LinearLayout;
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
import com.example.chaoyun.module.im.adapter.BlackListAdapter;
import com.example.chaoyun.module.im.vo.User;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class BlackListActivity extends WrapperMvpActivity<CommonPresenter> implements SideBar.OnLetterChangedListener {


    private BlackListAdapter adapter;
    /**
     * Full sorted blacklist, rebuilt in place on each load.
     */
    private List<User> allUsers = new ArrayList<>();
    /**
     * Reused buffer holding the last non-empty search result.
     */
    private List<User> filteredUsers = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Null until the first search; set from the field on each search and reset to empty by the
     * clear button.
     */
    private String searchKeyword;

    @BindView(R.id.hintSideBar)
    public HintSideBar hintSideBar;
    @BindView(R.id.ll_search_black_list)
    public LinearLayout llSearchBlackList;
    @BindView(R.id.ll_search_black_list_v2)
    public LinearLayout llSearchBlackListV2;
    @BindView(R.id.et_input_search_black_list)
    public EditText etInputSearchBlackList;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public static Intent newIntent(Context context) {
        return new Intent(context, BlackListActivity.class);
    }

    /**
     * Rebuilds allUsers from the SDK blacklist and shows it, which replaces any active search
     * result with the full list. On error it only logs, so the previous list stays on screen.
     */
    private void loadBlackList() {

        WrapperApplication.getV2TIMManager().getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("zhbim", "黑名单拉取成功");
                allUsers.clear();
                for (int i = 0; i < v2TIMFriendInfos.size(); i++) {
                    V2TIMFriendInfo friend = v2TIMFriendInfos.get(i);
                    V2TIMUserInfo userInfo = friend.getUserProfile();
                    User user = new User(friend.getUserID(), userInfo.getNickName(), userInfo.getFaceUrl());
                    allUsers.add(user);
                }
                // Sorting uses User's natural ordering, which Collections.sort requires to exist.
                Collections.sort(allUsers);
                adapter.setNewInstance(allUsers);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "黑名单拉取失败" + code + desc);
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_black_list;

    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadBlackList();

    }

    private void initSearchView() {
        // Once the field gains focus the keyboard is requested, because focus is granted
        // programmatically from the click handlers.
        etInputSearchBlackList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 如果EditText获得焦点，则尝试显示键盘
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(etInputSearchBlackList, 0);
                }
            }
        });
        etInputSearchBlackList.setHint(getString(R.string.f_search));
        etInputSearchBlackList.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearchBlackList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchKeyword = etInputSearchBlackList.getText().toString();
                // An empty keyword restores the full list and clears the highlight, but keeps
                // focus and the keyboard.
                if (TextUtils.isEmpty(searchKeyword)) {
                    adapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                    adapter.setNewInstance(allUsers);
                } else {
                    filteredUsers.clear();
                    for (int i = 0; i < allUsers.size(); i++) {
                        // Case-sensitive substring test: the keyword "an" matches "Jan" but not
                        // "Anna".
                        if (allUsers.get(i).userName.contains(searchKeyword))
                            filteredUsers.add(allUsers.get(i));
                    }
                    adapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                    adapter.setNewInstance(filteredUsers);
                    adapter.notifyDataSetChanged();

                    // After a non-empty search the field loses focusability and the keyboard is
                    // hidden so the results are visible. The click handlers make the field
                    // focusable again.
                    etInputSearchBlackList.setFocusable(false);
                    etInputSearchBlackList.setFocusableInTouchMode(false);
                    etInputSearchBlackList.clearFocus();
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInputSearchBlackList.getWindowToken(), 0);
                }
                return true;
            }
        });

    }

    @Override
    public void onLetterChanged(String letter) {
        // Only the first character is used, so letter must be non-empty.
        char first = letter.charAt(0);
        int position = adapter.getPositionByLetter(first);
        // -1 means no entry starts with that letter, and the list stays where it is.
        if (position == -1) {
            return;
        }
        // Offset 0 puts the first matching entry at the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLetterReleased() {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView topbar, Intent intent) {
        topbar.setTitle(getString(R.string.s_blacklist));
        hintSideBar.setOnChooseLetterChangedListener(this);

        adapter = new BlackListAdapter();
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens AddFriendActivity with mode 2 for the tapped entry's user_id.
                startActivity(AddFriendActivity.createIntentForType(mActivity, 2, BlackListActivity.this.adapter.getItem(position).user_id));
            }
        });

        // Runs after the adapter is created, because the search handlers use it.
        initSearchView();


    }

    @OnClick({R.id.et_input_search_black_list, R.id.iv_del_input_search, R.id.ll_search_black_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search_black_list:
                // Swaps the collapsed search bar for the editable one and focuses it, which
                // triggers the keyboard through the focus listener.
                llSearchBlackList.setVisibility(View.GONE);
                llSearchBlackListV2.setVisibility(View.VISIBLE);
                etInputSearchBlackList.setFocusable(true);
                etInputSearchBlackList.setFocusableInTouchMode(true);
                etInputSearchBlackList.requestFocus();
                break;
            case R.id.iv_del_input_search:
                // Clearing resets the text, keyword and highlight, shows all users, then refocuses
                // for a new query.
                etInputSearchBlackList.setText("");
                searchKeyword = "";
                adapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                adapter.setNewInstance(allUsers);
                etInputSearchBlackList.setFocusable(true);
                etInputSearchBlackList.setFocusableInTouchMode(true);
                etInputSearchBlackList.requestFocus();
                break;
            case R.id.et_input_search_black_list:
                // Restores the focusability a previous search removed, so tapping the field edits
                // it again.
                etInputSearchBlackList.setFocusable(true);
                etInputSearchBlackList.setFocusableInTouchMode(true);
                etInputSearchBlackList.requestFocus();
                break;

        }

    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Subscribe
    public void onImEvent(ImEvent imEvent) {
        // States 7, 9 and 10 trigger a full reload; other states are ignored.
        switch (imEvent.im_State) {
            case 7:
            case 9:
            case 10: {
                loadBlackList();
                break;
            }
        }
    }
}
