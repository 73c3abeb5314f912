/*
 * Lists friends with a letter side bar so the user can pick some of them. The type argument picks
 * the source: types 0 and 1 load friends through FriendRepository, with this fragment registered
 * as the listener. They then request each friend's config and drop hidden friends. Types 2, 3 and
 * 4 show the list passed in the arguments, sorted. Selection lives in each FriendVo's isSelected
 * flag, and every change is reported through SelectionCallback with the selected list, an
 * all-selected flag and the adapter's letter mode. filterFriends narrows the shown rows by
 * nickname, always starting from displayedFriends.
 */
package com.example.chaoyun.module.im.ui;

import app.base.fragment.BaseMvpFragment;
import app.core.FriendRepository;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.HintSideBarAdapter;
import com.example.chaoyun.module.im.vo.ImFriendAsMyConfigVo;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HintSideBarFragment extends BaseMvpFragment<CommonPresenter>
        implements SideBar.OnLetterChangedListener, FriendRepository.FriendListCallback {
    
    /**
     * In this mode displayedFriends becomes the argument list itself instead of a copy, and it is
     * sorted in place.
     */
    public static final int TYPE_SORTED_LIST = 4;
    
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.hintSideBar)
    public HintSideBar hintSideBar;
    /**
     * Comes from the arguments; in type 1 it holds the existing participants. It stays null when
     * the fragment is built with newInstance.
     */
    public List<FriendVo> friendVoList;
    public int type;

    public HintSideBarAdapter adapter;
    /**
     * Held as a plain field, not in the arguments; every selection path calls it, so it must be
     * non-null.
     */
    public SelectionCallback callback;
    
    /**
     * No friend list is stored here, so friendVoList reads back as null in initView2.
     */
    public static HintSideBarFragment newInstance(SelectionCallback callback, int type) {
        HintSideBarFragment fragment = new HintSideBarFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * @param type     0 我的好友  1选择参与人员   2@我列表  3 @我
     * @param friends  过滤好友列表
     */
    public static HintSideBarFragment newInstanceWithFriends(SelectionCallback callback, int type, List<FriendVo> friends) {
        HintSideBarFragment fragment = new HintSideBarFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putInt("type", type);
        // The cast needs the runtime list to be Serializable, such as ArrayList, or the Bundle
        // cannot hold it.
        args.putSerializable("friendVoList", (Serializable) friends);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    
    // 显示的好友列表
    public List<FriendVo> displayedFriends = new ArrayList<>();
    // 已选中的好友
    public List<FriendVo> selectedFriends = new ArrayList<>();
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_hint_side_bar;
    }
    
    @Override
    public void loadData(Bundle savedInstanceState) {
    
    }
    
    @Override
    public void initView2(Bundle savedInstanceState) {
        // Registers this fragment so that onFriendsLoaded receives the result of the load started
        // by initData.
        FriendRepository.setListener(this); // 设置监听器
        type = getArguments().getInt("type");
        hintSideBar.setOnChooseLetterChangedListener(this);
        friendVoList = (List<FriendVo>) getArguments().getSerializable("friendVoList");
        adapter = new HintSideBarAdapter();
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.ll_item_book);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item_book:
                        // Locked rows, such as existing participants in type 1, only show a toast
                        // and are never toggled.
                        if (!adapter.getItem(position).isNoCanSelected) {
                            boolean isSelected = adapter.toggleSelect(position);
                            // After each toggle the selection is rebuilt from the flags, and "all"
                            // is true when the counts match, e.g. 3 selected of 3 displayed.
                            selectedFriends.clear();
                            selectedFriends.addAll(collectSelectedFriends());
                            if (isSelected) {
                                // A new selection switches the adapter back to letter mode 0,
                                // which also makes the side bar visible.
                                adapter.setLetterMode(0);
                                updateSideBarVisibility();
                            }
                            // 通知 UI 更新
                            callback.onSelectionChanged(selectedFriends, selectedFriends.size() == displayedFriends.size(), adapter.getLetterMode());
                        } else { // #不能选择的
                            showToast(getString(R.string.s_do_not_choose));
                        }
                        
                        break;
                }
            }
        });
        
        // Types 0 and 1 fill the list asynchronously through onFriendsLoaded; the other types bind
        // right away.
        if (type == 0) { // #我的好友
            initData();
        } else if (type == 1) { // #选择参与人员
            initData();
        } else if (type == 2) { // #@我列表
            // Copies the argument list and sorts it by FriendVo's natural ordering before binding.
            displayedFriends.clear();
            displayedFriends.addAll(friendVoList);
            Collections.sort(displayedFriends);
            adapter.setNewInstance(displayedFriends);
        } else if (type == 3) {
            // Type 3 accepts a null or empty list and then leaves the list empty.
            if (friendVoList != null && friendVoList.size() != 0) {
                displayedFriends.clear();
                displayedFriends.addAll(friendVoList);
                Collections.sort(displayedFriends);
                adapter.setNewInstance(displayedFriends);
            }
        } else if (type == TYPE_SORTED_LIST) { // #可以数据筛选的列表
            displayedFriends = (List<FriendVo>) getArguments().getSerializable("friendVoList");
            Collections.sort(displayedFriends);
            adapter.setNewInstance(displayedFriends);
        }
        
    }
    
    public void initData() {
        FriendRepository.loadFriendList();
    }
    
    public void updateSideBarVisibility() {
        // The side bar is shown only while the adapter is in letter mode 0.
        hintSideBar.setVisibility(adapter.getLetterMode() == 0 ? View.VISIBLE : View.GONE);

    }
    
    @Override
    public void onLetterChanged(String letter) {
        // Only the first character of the letter is used. A result of -1 means no row starts with
        // it and is ignored; otherwise the matching row is scrolled to the top.
        int position = adapter.getPositionByLetter(letter.charAt(0));
        if (position == -1) return;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
    
    @Override
    public void onLetterReleased() {
    
    }
    
    public LinearLayoutManager layoutManager;
    
    
    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // For each displayed friend, is_simi, xiaohui_mode and jiami_mode are copied from the
        // config entry with a matching user_id. The friend is removed when is_simi is 1 and the
        // global im_simi_open is also 1.
        if (url.contains("api/im/get_im_my_as_friends_config_list.html")) {
            ImFriendAsMyConfigVo vo = (ImFriendAsMyConfigVo) baseVo;
            EnhanceConfigVo configVo = WrapperApplication.getEnhanceConfig();
            // The loop runs backwards so a removal never shifts unvisited indices; removing index
            // 3 of 5 leaves indices 0 to 2 unchanged.
            for (int i = displayedFriends.size() - 1; i >= 0; i--) {
                FriendVo friendVo = displayedFriends.get(i);
                for (int j = 0; j < vo.data.size(); j++) {
                    ImFriendAsMyConfigVo.DataDTO dto = vo.data.get(j);
                    if (friendVo.identifier.equals(dto.user_id)) {
                        friendVo.is_simi = dto.is_simi;
                        friendVo.xiaohui_mode = dto.xiaohui_mode;
                        friendVo.jiami_mode = dto.jiami_mode;
                        if (friendVo.is_simi == 1 && configVo.im_simi_open == 1) {
                            displayedFriends.remove(i);
                        }
                        break;
                    }
                }
            }
            adapter.setNewInstance(displayedFriends);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the flag only on the first row with this identifier and reports the "all" flag as
     * false.
     */
    public void deselectFriend(String friendIdentifier) {
        // 实现取消单个好友选择的逻辑
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).identifier.equals(friendIdentifier)) {
                adapter.getData().get(i).isSelected = false;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        callback.onSelectionChanged(adapter.getSelectedFriends(), false, adapter.getLetterMode());
    }
    
    // 收集所有选中的好友
    public List<FriendVo> collectSelectedFriends() {
        List<FriendVo> selectedFriends = new ArrayList<>();
        for (int i = 0; i < displayedFriends.size(); i++) {
            FriendVo friend = displayedFriends.get(i);
            // Locked friends are left out, so preset participants in type 1 are never reported as
            // selected.
            if (!friend.isNoCanSelected && friend.isSelected) {
                selectedFriends.add(friend);
            }
        }
        return selectedFriends;
    }
    
    /**
     * Uses a case-sensitive substring match on nickName. An empty keyword restores every displayed
     * friend, and no match shows the add-friends empty view.
     */
    public void filterFriends(String keyword) {
        adapter.setLetterMode(0);
        List<FriendVo> filteredList = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < displayedFriends.size(); i++) {
                if (displayedFriends.get(i).nickName.contains(keyword)) {
                    filteredList.add(displayedFriends.get(i));
                }
            }
        } else {
            filteredList.addAll(displayedFriends);
        }
        if (filteredList.size() == 0) {
            adapter.setNewInstance(null);
            adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou, getString(R.string.s_add_some_friends)));
        } else {
            adapter.setNewInstance(filteredList);
        }
        // 更新侧边栏可见性
        updateSideBarVisibility();
    }
    
    /**
     * The adapter flips the flags; the callback then gets the adapter's selected list, or an empty
     * list, with isSelectAll as the "all" flag.
     */
    public void selectAll(boolean isSelectAll) {
        adapter.selectAll(isSelectAll);
        selectedFriends.clear();
        if (isSelectAll) {
            selectedFriends.addAll(adapter.getSelectedFriends());
            callback.onSelectionChanged(selectedFriends, true, adapter.getLetterMode());
        } else {
            callback.onSelectionChanged(selectedFriends, false, adapter.getLetterMode());
        }
    }
    
    
    public interface SelectionCallback {
        void onSelectionChanged(List<FriendVo> selectedCount, boolean isAll, int letterModel);
    }
    
    @Override
    public void onFriendsLoaded(List<FriendVo> friends) {
        displayedFriends.clear();
        displayedFriends.addAll(friends);

		// In type 1 friends already in friendVoList are marked selected and locked; friendVoList
		// must be non-null here.
		if (type == 1) { // #选择参与人员
			for (int i = 0; i < displayedFriends.size(); i++) {
				for (int j = 0; j < friendVoList.size(); j++) {
					if (displayedFriends.get(i).identifier.equals(friendVoList.get(j).identifier)) {
						displayedFriends.get(i).isSelected = true;
						displayedFriends.get(i).isNoCanSelected = true;
					}
				}
			}
		}

        // The adapter is first filled only from the config reply, so an empty friend list binds
        // nothing.
        if (displayedFriends.size() != 0) {
            requestFriendConfig(displayedFriends);
        }
    }
    
    private void requestFriendConfig(List<FriendVo> displayedFriends) {
        // Joins the identifiers with commas, e.g. "a,b,c"; starting from null avoids a leading
        // comma, and the caller guarantees at least one friend so ids is set.
        StringBuffer ids = null;
        for (int i = 0; i < displayedFriends.size(); i++) {
            if (ids == null) {
                ids = new StringBuffer();
                ids.append(displayedFriends.get(i).identifier);
            } else {
                ids.append(",");
                ids.append(displayedFriends.get(i).identifier);
            }
        }
        presenter.setNeedDialog(true);
        presenter.postData("api/im/get_im_my_as_friends_config_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("to_user_id", ids.toString())
                        .build(), ImFriendAsMyConfigVo.class);
    }
}
