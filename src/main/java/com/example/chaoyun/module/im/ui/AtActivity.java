/*
 * Lets the user pick group members to mention and returns their names and ids to the caller.
 * Members are fetched from the IM SDK group manager with the logged-in user skipped, and the rest
 * go to a HintSideBarFragment that owns the selection. Each selection change comes back through
 * onSelectionChanged, which updates selectedMembers, the horizontal chip strip, the count label
 * and the select-all controls. Confirming builds the "atmsg" and "atMembersId" extras from
 * selectedMembers and finishes.
 */
package com.example.chaoyun.module.im.ui;

import com.example.chaoyun.util.HeadLetterUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.SelectedContactAdapter;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class AtActivity extends WrapperStatusActivity<CommonPresenter> implements HintSideBarFragment.SelectionCallback {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.et_input_sc_search)
    public EditText etInputScSearch;
    @BindView(R.id.iv_sc_search)
    public ImageView ivScSearch;

    @BindView(R.id.iv_all_selected)
    public ImageView ivAllSelected;
    @BindView(R.id.tv_selected_number)
    public TextView tvSelectedNumber;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleright;

    @BindView(R.id.tv_title_left)
    public TextView tvTitleLeft;
    @BindView(R.id.ll_multi_select)
    public LinearLayout llMultiSelect;

    @BindView(R.id.tv_all_se)
    public TextView tvAllSe;
    /**
     * Horizontal strip of the currently selected members; tapping a chip deselects that member.
     */
    private SelectedContactAdapter selectedContactAdapter;
    /**
     * Owns the member list and the selection. It is assigned only after the member list loads, so
     * the search listener and the select-all click depend on that load having succeeded.
     */
    private HintSideBarFragment hintSideBarFragment;

    private String groupId;

    /**
     * Group members minus the logged-in user. Its size is compared with the selection to detect
     * that everyone is picked.
     */
    private List<FriendVo> allMembers = new ArrayList<>();
    /**
     * Copy of the latest selection reported by the fragment, read when the user confirms.
     */
    private List<FriendVo> selectedMembers = new ArrayList<>();

    private String searchKeyword = "";
    /**
     * Last selection state reported by the fragment: 0 shows the select-all icon and label, and
     * any other value hides them. A search resets it to 0.
     */
    private int selectState;

    @Override
    public void initView(Bundle savedInstanceState, TitleView topbar, Intent intent) {
        super.initView(savedInstanceState, topbar, intent);
        topbar.setTitle(getString(R.string.s_select_group_members));
        topbar.setViewVisible(R.id.iv_title_left, false);
        tvTitleLeft.setVisibility(View.VISIBLE);
        llMultiSelect.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(getString(R.string.s_cancel));

        // The caller must pass the group to list as the "group_id" extra.
        groupId = getIntent().getStringExtra("group_id");
        selectedContactAdapter = new SelectedContactAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(selectedContactAdapter);
        selectedContactAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Deselection goes through the fragment, which owns the selection, instead of
                // removing the chip directly.
                hintSideBarFragment.deselectFriend(selectedContactAdapter.getItem(position).identifier);
                updateSearchIcon(selectedContactAdapter.getData().size() == 0);
            }
        });

    }

    /**
     * Called by the fragment on every selection change. The list is copied into selectedMembers
     * and also given to the chip adapter. The search icon shows only while nothing is selected,
     * and the count is formatted into s_complete; for example, 3 picks put "3" into that string.
     */
    @Override
    public void onSelectionChanged(List<FriendVo> selectedFriends, boolean isAllSelected, int state) {
        selectedMembers.clear();
        selectedMembers.addAll(selectedFriends);
        updateSearchIcon(selectedFriends.size() == 0);
        selectedContactAdapter.setNewInstance(selectedFriends);
        selectedContactAdapter.notifyDataSetChanged();


        ivAllSelected.setSelected(isAllSelected);
        tvSelectedNumber.setText(String.format(getString(R.string.s_complete),String.valueOf(selectedFriends.size())));
        selectState = state;
        updateSelectAllState();
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_at;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
    }
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadGroupMembers();

    }


    private void loadGroupMembers() {

        // Starts at sequence 0. The callback fills allMembers and only then creates the side-bar
        // fragment, so nothing is selectable before it succeeds.
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                // Cleared first so a repeated load does not duplicate members.
                allMembers.clear();
                List<V2TIMGroupMemberFullInfo> memberInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                for (int i = 0; i < memberInfos.size(); i++) {
                    V2TIMGroupMemberFullInfo info = memberInfos.get(i);

                    // The logged-in user cannot mention themselves
                    if (info.getUserID().equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                        continue;
                    }
                    FriendVo member = new FriendVo();
                    member.identifier = info.getUserID();
                    // When set, the friend remark is used in place of the member's own nickname,
                    // so the list and the mention text show the name this user gave them.
                    member.nickName = !TextUtils.isEmpty(info.getFriendRemark()) ? info.getFriendRemark() : info.getNickName();
                    member.faceUrl = info.getFaceUrl();
                    member.role = info.getRole();
                    member.JoinTime = info.getJoinTime();
                    // The head letter derived from the display name feeds the side-bar index, and
                    // its string form is kept alongside it.
                    member.headLetter = HeadLetterUtils.getHeadLetter(member.nickName);
                    member.headLetterStr = String.valueOf(member.headLetter);
                    allMembers.add(member);
                }
                showContentState();

                // 3 is passed to the fragment as given. The lambda forwards every selection change
                // to onSelectionChanged.
                hintSideBarFragment = HintSideBarFragment.newInstanceWithFriends((selectedFriends, isAllSelected, state) -> {
                    AtActivity.this.onSelectionChanged(selectedFriends,isAllSelected,state);
                }, 3, allMembers);


                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_hint_side_bar, hintSideBarFragment);
                // This runs inside an async SDK callback that may arrive after the activity saved
                // its state. In that case commit() would throw, so the state-loss-tolerant variant
                // is used.
                fragmentTransaction.commitAllowingStateLoss();

                // Attached only now because the listener calls into hintSideBarFragment.
                initSearchListener();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written; the fragment is never created.
                Log.i("zhbim", "获取群成员失败" + code + desc);
            }
        });
    }

    private void initSearchListener(){
        etInputScSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputScSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action filters, and an empty keyword is passed through as well.
                searchKeyword = etInputScSearch.getText().toString();

                hintSideBarFragment.filterFriends(searchKeyword);
                // Filtering resets selectState to 0, so the select-all controls reappear for the
                // filtered list.
                selectState = 0;
                updateSelectAllState();
                return  true;
            }
        });

    }

    /**
     * INVISIBLE keeps the label's space in the layout, while GONE removes the icon's space.
     */
    private void updateSelectAllState() {
        if(selectState == 0) {
            ivAllSelected.setVisibility(View.VISIBLE);
            tvAllSe.setVisibility(View.VISIBLE);
        }
        else {
            ivAllSelected.setVisibility(View.GONE);
            tvAllSe.setVisibility(View.INVISIBLE);
        }
    }

    private void updateSearchIcon(boolean needShow) {
        ivScSearch.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_all_selected, R.id.tv_selected_number, R.id.tv_title_left})
    public void  onClick(View view){
        switch (view.getId()) {
            case R.id.iv_all_selected:
                // Toggles against the icon's selected flag, which onSelectionChanged keeps in step
                // with isAllSelected.
                hintSideBarFragment.selectAll(!ivAllSelected.isSelected());
                break;
            case R.id.tv_selected_number:
                // With nothing selected, the screen finishes without setting any result extras.
                if (selectedMembers.size() != 0) {
                    ArrayList<String> atMsg = new ArrayList<String>();
                    ArrayList<String> atMembersId = new ArrayList<String>();
                    // Equal sizes mean every other member is picked. For example, with 8 members
                    // loaded and 8 selected, one "all" label and the at-all marker id are sent
                    // instead of 8 ids.
                    if (allMembers.size() == selectedMembers.size()) {
                        atMsg.add(getString(R.string.s_all_people));
                        atMembersId.add("__kImSDK_MesssageAtALL__");
                    } else {
                        // More than 30 individual picks shows a toast and returns without
                        // finishing, so the user can trim the selection; exactly 30 is accepted.
                        if (selectedMembers.size() > 30) {
                            showToast(getString(R.string.s_maximum_supported));
                            return;
                        } else {
                            for (int i = 0; i < selectedMembers.size(); i++) {
                                // Each name carries a trailing space, and atMsg and atMembersId
                                // stay index-aligned.
                                atMsg.add(selectedMembers.get(i).nickName + " ");
                                atMembersId.add(selectedMembers.get(i).identifier);
                            }
                        }
                    }
                    // The result carries both lists as extras under the RESULT_CANCELED code.
                    setResult(RESULT_CANCELED,new Intent().putExtra("atmsg", atMsg).putExtra("atMembersId", atMembersId));
                }
                finish();
                break;
            case R.id.tv_title_left:
                finish();
                break;

        }
    }


}
