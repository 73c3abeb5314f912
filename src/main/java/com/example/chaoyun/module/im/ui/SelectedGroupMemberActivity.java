/*
 * Lets the user pick members of a group, from a list passed in the launching intent, to add or
 * remove as group administrators, and hands the picks back to the caller. The member list and its
 * checkboxes live in HintSideBarFragment. This activity hosts that fragment and gets every
 * selection change through onSelectionChanged. Each change refreshes a horizontal strip of the
 * picked members, the all-select toggle and the count shown on the confirm button. Tapping a
 * member in the strip deselects it through the fragment, and confirming returns the selection with
 * result code 38.
 */
package com.example.chaoyun.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.SelectedContactAdapter;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class SelectedGroupMemberActivity extends WrapperMvpActivity<CommonPresenter> implements HintSideBarFragment.SelectionCallback {

    @BindView(R.id.tv_title_left)
    public TextView tvTitleLeft;
    @BindView(R.id.ll_multi_select)
    public LinearLayout llMultiSelect;
    @BindView(R.id.iv_all_selected)
    public ImageView ivAllSelected;
    @BindView(R.id.tv_selected_number)
    public TextView tvSelectedNumber;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_all_se)
    public TextView tvAllSe;
    @BindView(R.id.et_input_sc_search)
    public EditText etInputScSearch;
    @BindView(R.id.iv_sc_search)
    public ImageView ivScSearch;

    /**
     * 1 (the default when the extra is missing) titles the screen for adding administrators; any
     * other value titles it for removing them. Nothing else here depends on it.
     */
    public int type;
    public SelectedContactAdapter contactAdapter;
    public HintSideBarFragment hintSideBarFragment;
    /**
     * Count reported by the fragment. While it is zero the all-select icon and its label are
     * shown; any other value hides them. A search resets it to zero.
     */
    public int selectedCount;
    public String searchKeyword = "";
    public List<FriendVo> groupFriendVoListAll;
    /**
     * Holds its own copy of the latest selection, refilled on each change, so it does not depend
     * on the list object the fragment passes in; this copy is what confirming returns.
     */
    public List<FriendVo> selectedAdministratorList = new ArrayList<>();

    @Override
    public int getViewLayout() {
        return R.layout.activity_selected_group_member;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        type = getIntent().getIntExtra("type", 1);
        titleView.setTitle(getString(type == 1 ? R.string.s_add_group_administrator : R.string.s_removing_group_administrator));
        titleView.setViewVisible(R.id.iv_title_left, false);
        // Expected to be put by newIntent; getSerializableExtra returns null if the extra is
        // absent.
        groupFriendVoListAll = (List<FriendVo>) getIntent().getSerializableExtra("groupFriendVoListAll");

        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(getString(R.string.s_cancel));
        llMultiSelect.setVisibility(View.VISIBLE);

        contactAdapter = new SelectedContactAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                FriendVo item = contactAdapter.getItem(position);
                // Selection state is owned by the fragment, so a strip item is removed by
                // deselecting it there rather than by editing the adapter.
                hintSideBarFragment.deselectFriend(item.identifier);
                // The search icon is shown only while no member is picked, judged from the strip's
                // current data.
                setSearchIconVisible(contactAdapter.getData().size() == 0);
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The fragment is first created here, so hintSideBarFragment is null until loadData runs.
        // This activity is passed as the selection callback, and the mode value 3 is passed as it
        // stands.
        hintSideBarFragment = HintSideBarFragment.newInstanceWithFriends(this,3,groupFriendVoListAll);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_hint_side_bar, hintSideBarFragment);
        // Unlike commit(), this does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
        setupSearchInput();
    }

    @OnClick({R.id.tv_title_left, R.id.tv_selected_number, R.id.iv_all_selected})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left://取消
                finish();
                break;
            case R.id.tv_selected_number:
                // The caller must match result code 38. The cast works because the list is an
                // ArrayList.
                setResult(38,new Intent().putExtra("selectedAdministratorList", (Serializable) selectedAdministratorList));
                finish();
                break;
            case R.id.iv_all_selected:
                // Requests the opposite of the icon's selected state, which onSelectionChanged
                // keeps equal to the fragment's all-selected flag.
                hintSideBarFragment.selectAll(!ivAllSelected.isSelected());
                break;
        }
    }

    /**
     * The list must be Serializable at runtime or the cast fails, for example an ArrayList.
     */
    public static Intent newIntent(Context context, List<FriendVo> friendVoList, int type) {
        return new Intent(context, SelectedGroupMemberActivity.class)
                .putExtra("groupFriendVoListAll", (Serializable) friendVoList)
                .putExtra("type", type);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onSelectionChanged(List<FriendVo> selectedList, boolean isAllSelected, int selectedCount) {
        selectedAdministratorList.clear();
        selectedAdministratorList.addAll(selectedList);
        setSearchIconVisible(selectedList.size() == 0);
        // Replaces the strip's data with the fragment's list, then forces a full redraw.
        contactAdapter.setNewInstance(selectedList);
        contactAdapter.notifyDataSetChanged();
        ivAllSelected.setSelected(isAllSelected);
        tvSelectedNumber.setText(String.format(getString(R.string.s_complete),String.valueOf(selectedList.size())));
        this.selectedCount = selectedCount;
        updateAllSelectedVisibility();
    }

    /**
     * 更新全选按钮的可见性
     */
    private void updateAllSelectedVisibility() {
        if (selectedCount == 0) {
            ivAllSelected.setVisibility(View.VISIBLE);
            tvAllSe.setVisibility(View.VISIBLE);
        } else {
            ivAllSelected.setVisibility(View.GONE);
            // INVISIBLE keeps the label's space in the layout while the icon itself collapses.
            tvAllSe.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置搜索输入框
     */
    private void setupSearchInput() {
        etInputScSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputScSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers the filter, not only the search key; an empty box
                // passes "" to the fragment as is.
                searchKeyword = etInputScSearch.getText().toString();
                hintSideBarFragment.filterFriends(searchKeyword);
                // Filtering resets the count so the all-select controls reappear for the filtered
                // list.
                selectedCount = 0;
                updateAllSelectedVisibility();
                return true;
            }
        });
    }

    /**
     * 设置搜索图标的可见性
     *
     * @param visible 是否可见
     */
    private void setSearchIconVisible(boolean visible) {
        ivScSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
