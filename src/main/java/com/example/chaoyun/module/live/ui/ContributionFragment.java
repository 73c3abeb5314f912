/*
 * Shows the gift-contribution ranking of one live room inside a dialog, with a row for the
 * signed-in user's own rank and a follow button on each entry. The ranking is fetched on lazy
 * init, on pull-to-refresh, and on any activity result with result code 1. showContentView routes
 * each response by URL, either to showRankingData or to updateAttentionState. A follow tap stores
 * the row in selectedPosition so the attention response updates that row. Login state, taken from
 * WrapperApplication.hasMember or from LoginSuccessEvent, switches between the own-rank row and
 * the login prompt. The own-rank row is shown only when type is 1.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseListFragment;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.ContributionAdapter;
import com.example.chaoyun.module.live.vo.ContributionVo;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.joooonho.SelectableRoundedImageView;

import java.util.Collections;
import java.util.Comparator;

import lib.module.common.event.gift.ShowGiftEvent;
import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

public class ContributionFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener {
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    @BindView(R.id.ll_my_ranking)
    LinearLayout llMyRanking;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_ranking)
    TextView tvRanking;
    @BindView(R.id.iv_contribution)
    SelectableRoundedImageView ivContribution;
    @BindView(R.id.tv_c_name)
    TextView tvCName;
    @BindView(R.id.tv_c_num)
    TextView tvCNum;

    @BindView(R.id.tv_login)
    BaseTextView tvLogin;
    @BindView(R.id.ll_login_out)
    LinearLayout llLoginOut;

    @BindView(R.id.tv_gift_giving)
    BaseTextView tvGiftGiving;
    /**
     * Both this and type are read from the arguments that newInstance puts in the bundle, in
     * initView2.
     */
    private String liveId;
    private int type;
    private ContributionAdapter rankAdapter;

    /**
     * Sorts entries in ascending order of ranking, so rankings 3, 1, 2 are listed as 1, 2, 3.
     */
    private static class RankComparator implements Comparator<ContributionVo.ListDTO> {
        @Override
        public int compare(ContributionVo.ListDTO o1, ContributionVo.ListDTO o2) {
            return Float.compare(o1.ranking, o2.ranking);
        }
    }

    public static ContributionFragment newInstance(String liveId, Dialog dialog, int type) {
        ContributionFragment rankFragment = new ContributionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveId);
        bundle.putInt("type", type);
        rankFragment.setArguments(bundle);
        // The dialog is kept in a plain field rather than the bundle, and the gift button uses it
        // to dismiss the dialog.
        rankFragment.parentDialog = dialog;
        return rankFragment;
    }


    private void loadRankingList(boolean needDialog) {
        // Only onLazyInitView passes true; refreshes and activity results pass false.
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/live/get_paihanban_list.html", new CategoryRequest().build(), new ParamsBuilder().put("live_id", liveId).build(), ContributionVo.class);
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);


        // getArguments is filled only when the fragment is built through newInstance.
        liveId = getArguments().getString("live_id");
        type = getArguments().getInt("type");
        mNestedRefreshLayout.setOnRefreshListener(this);
        rankAdapter = new ContributionAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(rankAdapter);
        // These ids must match the cases in the switch below for the clicks to reach it.
        rankAdapter.addChildClickViewIds(R.id.tv_c_have_been_added, R.id.tv_c_add_buddy, R.id.iv_contribution);
        rankAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_contribution:
                        UserHomeActivity.start(mActivity, rankAdapter.getItem(position).user_id);
                        break;
                    // This falls through, so both buttons send the same attention request, and the
                    // response's is_attention_user decides the new state.
                    case R.id.tv_c_have_been_added:
                        //取消关注
                    case R.id.tv_c_add_buddy:
                        // The position is stored before the request so the response can find the
                        // row. A second tap before the response arrives overwrites it.
                        selectedPosition = position;
                        requestAttention(rankAdapter.getItem(selectedPosition).user_id);
                        break;
                }
            }
        });
        updateRankingVisibility(WrapperApplication.hasMember());
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load happens here rather than in loadData, which is empty.
        loadRankingList(true);
    }

    @OnClick({R.id.tv_login, R.id.tv_gift_giving})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                //免登陆，不能关注
                startActivity(LoginActivity.createLoginIntent(mActivity));
                break;
            case R.id.tv_gift_giving:
                // The dialog is dismissed before ShowGiftEvent is posted to EventBus.
                parentDialog.dismiss();
                EventBus.getDefault().post(new ShowGiftEvent());
                break;
        }
    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        // The event's isLogin flag switches the rows immediately, without reloading the list.
        updateRankingVisibility(event.isLogin);
    }

    @Override
    public void onRefresh() {
        loadRankingList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with result code 1 triggers a reload.
        if (resultCode == 1) {
            //刷新排行榜
            loadRankingList(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contribution;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    private void showRankingData(ContributionVo vo) {
        // The refresh spinner is stopped on every ranking response, including an empty one.
        mNestedRefreshLayout.finishRefresh();
        // An empty list only sets the empty view, so items already in the adapter are not cleared
        // here.
        if (vo.list.size() == 0) {
            View emptyView = createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data));
            rankAdapter.setEmptyView(emptyView);
        } else {
            // The list is sorted in place before it is handed to the adapter.
            Collections.sort(vo.list, new RankComparator());
            rankAdapter.setNewInstance(vo.list);
        }

        if (WrapperApplication.hasMember()) {
            // A ranking of 0 or less shows "-", while a ranking of 5 shows "5".
            tvRanking.setText((vo.cur_user.ranking <= 0) ? "-" : String.valueOf(vo.cur_user.ranking));
            ImageLoader.load(mActivity, ivContribution, vo.cur_user.header_image);
            tvCName.setText(vo.cur_user.nick_name);
            // The coin total and the unit are joined with no separator, so 120 and a unit string
            // read as "120" followed by that unit.
            tvCNum.setText(String.format("%1$s%2$s", vo.cur_user.total_coin, vo.cur_user.util));
        }
    }

    private void updateRankingVisibility(boolean isHaveMember) {
        if (isHaveMember) {
            // A signed-in user always has the login prompt hidden, but sees the own-rank row only
            // when type is 1.
            llMyRanking.setVisibility( (type==1) ? View.VISIBLE : View.GONE);
            llLoginOut.setVisibility(View.GONE);
        } else {
            llMyRanking.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void showContentView(String url, BaseVo bean) {
        super.showContentView(url, bean);
        // Responses are told apart by substring matches on the two request URLs.
        if (url.contains("api/live/get_paihanban_list.html")) {
            ContributionVo vo = (ContributionVo) bean;
            showRankingData(vo);
        } else if (url.contains("api/user/attention_user.html")) {
            FocusUserVo focusUserVo = (FocusUserVo) bean;
            updateAttentionState(focusUserVo.is_attention_user);
        }
    }

    private int selectedPosition;

    public void updateAttentionState(int is_attention) {
        // The is_attention field of the row at selectedPosition is set, and the whole list is
        // redrawn.
        rankAdapter.getItem(selectedPosition).is_attention = is_attention;
        rankAdapter.notifyDataSetChanged();
    }

    private void requestAttention(String f_username) {
        // The server receives the user id under the key f_user_id.
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(), new ParamsBuilder().put("f_user_id", f_username).build(), FocusUserVo.class);
    }

    /**
     * Set only by newInstance.
     */
    private Dialog parentDialog;
}
