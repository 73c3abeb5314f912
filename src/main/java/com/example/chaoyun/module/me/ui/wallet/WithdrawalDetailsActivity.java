/*
 * Lists the user's virtual withdrawals page by page under sticky headers taken from each item's
 * create_date, with an optional month filter chosen through WheelViewDateDialog. requestData posts
 * next_id and month to the list endpoint, and the response returns through showContentView. There,
 * updateList replaces the data on the first page or appends on later ones, and stores the returned
 * next_id as the cursor for the following request. Pull-to-refresh clears the cursor and month,
 * load-more continues only while has_more_data is 1, and choosing a date resets the cursor and
 * requests that month.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.util.date.DateUtils;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;

import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.WithdrawalDetailsAdapter;
import com.example.chaoyun.module.me.vo.VirtualAAWithdrawListVo;
import com.example.chaoyun.util.MyRecyclerView;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

public class WithdrawalDetailsActivity extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, WheelViewDateDialog.DateSelectListener {

    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.ll_bill)
    public LinearLayout llBill;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.tv_spending)
    public TextView tvSpending;


    /**
     * Used only in updateList to tell the first page from later ones; the request itself pages by
     * nextId.
     */
    public int page = 1;
    public int nextId = 0;
    /**
     * Copied from the last response; 1 means another page may be loaded.
     */
    public int hasMoreData;
    /**
     * Wheel positions from the last date choice, passed back to the picker so it reopens on that
     * choice. Both start at 0, which makes the picker show the current year and month.
     */
    public int yearPosition;
    public int monthPosition;
    public StickyDecoration itemDecoration;
    public VirtualAAWithdrawListVo withdrawList;
    /**
     * Month filter sent with each request. It is year-month such as Y-05 after a choice, an empty
     * string after refresh, and null before either.
     */
    public String month;
    public WithdrawalDetailsAdapter adapter;

    public static Intent getStartIntent(Context context){
        return new Intent(context, WithdrawalDetailsActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);

        titleView.setTitle(getString(R.string.s_withdrawal_subsidiary));
        mNestedRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        itemDecoration = createItemDecoration();
        this.mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new WithdrawalDetailsAdapter();
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
        // The header shows the current year-month until a month is chosen.
        tvTime.setText(DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM"));
        tvSpending.setText(getString(R.string.s_withdrawal_amount_));
    }

    /**
     * The callbacks read adapter when they run, not when the decoration is built, so they always
     * use the list's current data. Positions past its end get null.
     */
    private StickyDecoration createItemDecoration() {
        return StickyDecoration.Builder
                .init(new GroupInfoProvider() {
                    @Override
                    public String getGroupName(int position) {
                        if(adapter.getData().size() > position) {
                            return adapter.getData().get(position).create_date;
                        }
                       return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if(adapter.getData().size() > position) {
                            VirtualAAWithdrawListVo.ListDTO billInfo = adapter.getData().get(position);
                            @SuppressLint("InflateParams")
                            View headView = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            LinearLayout ll_sel_day = headView.findViewById(R.id.ll_sel_day);
                            ImageView ivSelDay = headView.findViewById(R.id.iv_sel_day);
                            ivSelDay.setVisibility(View.VISIBLE);
                            TextView tvTime = headView.findViewById(R.id.tv_time);
                            TextView tvSpending = headView.findViewById(R.id.tv_spending);
                            tvTime.setText(billInfo.create_date);
                            tvSpending.setText(billInfo.month_total_withdraw);
                            return headView;
                        }
                        return null;
                    }
                })
                .setCacheEnable(true)
                .setGroupHeight(DimenUtils.scaleWidth(88))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        if(adapter.getData().size() > position) {
                            VirtualAAWithdrawListVo.ListDTO billInfo = adapter.getData().get(position);
                            @SuppressLint("InflateParams")
                            View headView = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            ImageView ivSelDay = headView.findViewById(R.id.iv_sel_day);
                            ivSelDay.setVisibility(View.VISIBLE);
                            TextView tvTime = headView.findViewById(R.id.tv_time);
                            TextView tvSpending = headView.findViewById(R.id.tv_spending);
                            tvTime.setText(billInfo.create_date);
                            tvSpending.setText(billInfo.month_total_withdraw);


                            itemDecoration.notifyRedraw(mRecyclerView, headView, position);
                            adapter.notifyDataSetChanged();
                            WithdrawalDetailsActivity.this.tvTime.setText(billInfo.create_date);
                            showDatePicker();
                        }
                    }
                })
                .build();
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestData(false);
    }

    private void requestData(boolean showDialog) {
        // Refresh and load-more pass false; a date choice passes true.
        presenter.setNeedDialog(showDialog);
        presenter.postData("api/small_change/get_virtual_withdraw_list.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("next_id", nextId)
                .put("month", month)
                .build(), VirtualAAWithdrawListVo.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a started activity reloads the list from the start.
        if (resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced only for updateList; the request reuses nextId from the last response.
        if (hasMoreData == 1) {
            page++;
            requestData(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off here and switched back on in updateList once the first page
        // arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        nextId = 0;
        // An empty month is sent with the request, and the top time label keeps its text.
        month = "";
        requestData(false);
    }
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);

        // url carries the request path, which is used to route the response.
        if (url.contains("api/small_change/get_virtual_withdraw_list.html")) {
            withdrawList = (VirtualAAWithdrawListVo) vo;
            updateList();
        }
    }
    private void updateList() {
        hasMoreData = withdrawList.has_more_data;
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // An empty first page drops the sticky headers and shows the empty view. With a month
            // filter set, the bill bar with the amount label is shown as well.
            if (withdrawList.list.size()==0) {
                if(!TextUtils.isEmpty(month)){
                    llBill.setVisibility(View.VISIBLE);
                    tvSpending.setText(getString(R.string.s_withdrawal_amount_));
                }
                if(withdrawList.list.size() == 0)
                    mRecyclerView.removeItemDecoration(itemDecoration);
                adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, "暂无提现明细～"));
            } else {
                // A new decoration replaces the old one, so header views cached for earlier data
                // are not reused; it is added only when no decoration is attached.
                llBill.setVisibility(View.GONE);
                this.mRecyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                if(mRecyclerView.getItemDecorationCount() == 0)
                    this.mRecyclerView.addItemDecoration(itemDecoration);
            }
            // The list is replaced with the response's items, and load-more is re-enabled for the
            // following pages.
            adapter.setNewInstance(withdrawList.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages also rebuild the decoration before appending, so the headers cover the
            // added items.
            this.mRecyclerView.removeItemDecoration(itemDecoration);
            if(mRecyclerView.getItemDecorationCount() == 0) {
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                this.mRecyclerView.addItemDecoration(itemDecoration);
            }
            adapter.addData(withdrawList.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // Cursor for the next request; refresh and date choices reset it to 0.
        nextId = withdrawList.next_id;
        adapter.notifyDataSetChanged();
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_withdrawal_details;
    }

    @OnClick(R.id.ll_sel_day)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_sel_day) {
            showDatePicker();
        }

    }
    private void showDatePicker() {
        // Passes the last chosen positions; the dialog reports back through onDateSelected.
        DialogFragment dialog = WheelViewDateDialog.newInstance(this, yearPosition, monthPosition);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "MyIncomeActivity");
    }
    @Override
    public void onDateSelected(String year, String month, int yearPosition, int monthPosition) {
        this.yearPosition = yearPosition;
        this.monthPosition = monthPosition;
        // Year Y and month 05 give Y-05, the same form tvTime shows at start.
        this.month = String.format("%1$s-%2$s", year,month);
        tvTime.setText(this.month);
        // A new month starts from page 1 and cursor 0, so updateList replaces the list instead of
        // appending.
        page = 1;
        nextId = 0;
        requestData(true);
    }
}
