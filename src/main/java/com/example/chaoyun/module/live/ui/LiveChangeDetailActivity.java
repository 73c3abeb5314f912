/*
 * Shows change records page by page, grouped under sticky headers keyed by each record's
 * create_date, with a top-up button that closes the screen with a result. loadData sends the first
 * request with next_id 0; each reply reaches showContentView, which hands it to updateList to
 * replace or append rows and store the next cursor, and onLoadMore asks for another page while the
 * last reply had has_more_data 1. The header decoration reads group names and header views
 * straight from the adapter's current data. page only decides replace versus append, since the
 * request carries next_id alone.
 */
package com.example.chaoyun.module.live.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.net.request.ApiResult;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.dialog.RealNameAuthenticationDialog;
import com.example.chaoyun.module.live.vo.LiveChangeDetailsVo;
import com.example.chaoyun.util.MyRecyclerView;

import me.winds.widget.usage.TitleView;

public class LiveChangeDetailActivity extends WrapperStatusActivity<CommonPresenter> implements OnLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;

    public LiveChangeAdapter adapter;
    /**
     * Read from the application on the first top-up and reused afterwards.
     */
    public UserInfoVo userInfo;
    public StickyDecoration itemDecoration;
    public LiveChangeDetailsVo changeDetails;//普通返回
    public int page;//页码
    /**
     * Cursor sent as next_id: 0 for the first page and after onRefresh, otherwise the next_id of
     * the latest reply.
     */
    public int nextId;
    public int hasMoreData;//是否有更多数据

    {
        // page starts at 1 so the first reply replaces the list instead of being appended.
        page = 1;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LiveChangeDetailActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_live_cha;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        super.initView(savedInstanceState, titleBar, intent);

        titleBar.setTitle(getString(R.string.s_change_detail));
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager1);

        // 按日期分组的悬浮头部
        itemDecoration = createItemDecoration();
        // The decoration is created before adapter is assigned below; its callbacks dereference
        // adapter only when the list draws.
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new LiveChangeAdapter();
        // Reaching the end of the list calls this activity's onLoadMore.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // First page, requested with the dialog flag off.
        requestData(false);
    }


    /**
     * Hands the dialog flag to the presenter, then posts with the current nextId; the reply
     * returns through showContentView, which recognises it by this same path, or through onError.
     */
    private void requestData(boolean dialog) {
        presenter.setNeedDialog(dialog);
        presenter.postData("api/small_change/get_virtual_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("next_id", nextId).build(), LiveChangeDetailsVo.class);
    }

    /**
     * Empty-state view used when the first page has no rows; its helper sets nothing on the
     * layout.
     */
    private View createEmptyView() {
        return getHelperView(mRecyclerView, R.layout.common_empty_v3, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    /**
     * Adjacent rows with equal create_date strings form one group under one header, and positions
     * past the end of the data yield null for both name and view. Each header is a freshly
     * inflated view_head_bill showing the date and the month totals of the row asked for. Because
     * caching is enabled, a header click rebuilds the view and pushes it through notifyRedraw.
     */
    private StickyDecoration createItemDecoration() {
        return StickyDecoration.Builder
                .init(new GroupInfoProvider() {
                    @Override
                    public String getGroupName(int pos) {
                        //获取组名，用于判断是否是同一组
                        if (adapter.getData().size() > pos)
                            return adapter.getData().get(pos).create_date;
                        return null;
                    }

                    @Override
                    public View getGroupView(int pos) {
                        if (adapter.getData().size() > pos) {
                            LiveChangeDetailsVo.ListDTO orderBillBean = adapter.getData().get(pos);

                            View inflate = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            TextView tvTime = inflate.findViewById(R.id.tv_time);
                            TextView tvIncome = inflate.findViewById(R.id.tv_income);
                            TextView tvSpending = inflate.findViewById(R.id.tv_spending);
                            tvTime.setText(orderBillBean.create_date);
                            // s_income and s_spending are format patterns into which the month
                            // totals are substituted.
                            tvIncome.setText(String.format(getString(R.string.s_income), orderBillBean.month_total_inner));
                            tvSpending.setText(String.format(getString(R.string.s_spending), orderBillBean.month_total_out));
                            return inflate;
                        }
                        return null;
                    }
                })
                .setCacheEnable(true)
                .setGroupHeight(DimenUtils.scaleWidth(88))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int pos, int id) {
                        // Rebuilds the header the same way getGroupView does, from current data,
                        // then redraws that group and refreshes the list.
                        if (adapter.getData().size() > pos) {
                            LiveChangeDetailsVo.ListDTO orderBillBean = adapter.getData().get(pos);

                            View inflate = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            TextView tvTime = inflate.findViewById(R.id.tv_time);
                            TextView tvIncome = inflate.findViewById(R.id.tv_income);
                            TextView tvSpending = inflate.findViewById(R.id.tv_spending);
                            tvTime.setText(orderBillBean.create_date);
                            tvIncome.setText(String.format(getString(R.string.s_income), orderBillBean.month_total_inner));
                            tvSpending.setText(String.format(getString(R.string.s_spending), orderBillBean.month_total_out));

                            itemDecoration.notifyRedraw(mRecyclerView, inflate, pos);
                            adapter.notifyDataSetChanged();

                        }
                    }
                })
                .build();
    }


    @OnClick({R.id.tv_top_up})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_top_up) {
            topUp();
        }
    }

    private void topUp() {
        // When system_auth_must is 1, the user needs auth_status 1 to finish with result code 22;
        // otherwise the real-name dialog opens and the screen stays. Any other config value
        // finishes with result 22 at once.
        if (WrapperApplication.getConfigs().system_auth_must == 1) {
            if (userInfo == null) {
                userInfo = WrapperApplication.getUserInfo();
            }
            if (userInfo.auth_status == 1) {
                setResult(22);
                finish();
            } else {
                showRealNameDialog();
            }
        } else {
            setResult(22);
            finish();
        }
    }

    public void showRealNameDialog() {
        // Opened from topUp and from an error with code 30007, with the s_for_prepaid_phone text
        // as its argument.
        DialogFragment rewardDialog = RealNameAuthenticationDialog.newInstance(getString(R.string.s_for_prepaid_phone));
        rewardDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rewardDialog.show(getSupportFragmentManager(), "RewardDialog");
    }

    public void onRefresh() {
        // Load more stays off until updateList's first-page branch turns it back on; resetting
        // page and nextId makes the reply replace the list.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        nextId = 0;
        requestData(true);
    }


    @Override
    public void onLoadMore() {
        // hasMoreData comes from the last reply. Raising page only marks the reply as an append,
        // since nextId already holds the cursor; with no data left the footer goes to its end
        // state.
        if (hasMoreData == 1) {
            page++;
            requestData(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * On page 1, an empty reply drops the header decoration and sets the empty view, while a
     * non-empty one swaps in a decoration built over the new data; both then replace the rows and
     * re-enable load more. Later pages re-add a decoration only if none is attached, append rows
     * and mark the load complete. Example: the first reply has next_id 20 and has_more_data 1, so
     * onLoadMore posts next_id 20 with page 2 and that reply is appended.
     */
    private void updateList() {
        hasMoreData = changeDetails.has_more_data;
        if (page == 1) {
            if (changeDetails.list.size() == 0) {
                if (changeDetails.list.size() == 0)
                    mRecyclerView.removeItemDecoration(itemDecoration);
                adapter.setEmptyView(createEmptyView());
            } else {
                mRecyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    mRecyclerView.addItemDecoration(itemDecoration);
                }
            }
            adapter.setNewInstance(changeDetails.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mRecyclerView.removeItemDecoration(itemDecoration);
            if (mRecyclerView.getItemDecorationCount() == 0) {
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                mRecyclerView.addItemDecoration(itemDecoration);
            }
            adapter.addData(changeDetails.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // Taken from the reply last, ready for the next onLoadMore.
        nextId = changeDetails.next_id;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies to other paths get only the base handling.
        if (url.contains("api/small_change/get_virtual_list.html")) {
            changeDetails = (LiveChangeDetailsVo) vo;
            updateList();
        }
    }


    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // A failed load-more is marked failed so the module leaves its loading state; other
        // failures leave the list as it is.
        if (adapter != null && adapter.getLoadMoreModule().isLoading()) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
        // Error code 30007 opens the same real-name dialog that topUp uses.
        if (result != null && result.getCode() == 30007) {
            showRealNameDialog();
        }
    }
}
