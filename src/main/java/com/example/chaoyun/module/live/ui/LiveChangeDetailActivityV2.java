/*
 * Shows the same paged, date-grouped change list as the other detail activity, under a fixed title
 * and with no top-up action or refresh method. loadData posts the first request with next_id 0,
 * showContentView routes the matching reply into updateList, which replaces or appends rows and
 * stores the next cursor, and onLoadMore requests more while has_more_data is 1. The sticky
 * headers read their names and views from the adapter's current data. toggleExpand flips an
 * expanded flag across one run of same-date rows.
 */
package com.example.chaoyun.module.live.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.vo.LiveChangeDetailsVo;
import com.example.chaoyun.util.MyRecyclerView;

import java.util.List;

import me.winds.widget.usage.TitleView;

public class LiveChangeDetailActivityV2 extends WrapperStatusActivity<CommonPresenter> implements OnLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;

    public LiveChangeAdapter adapter;
    public StickyDecoration itemDecoration;
    public LiveChangeDetailsVo changeDetails;// 账单列表
    /**
     * 1 means the next reply replaces the list; onLoadMore raises it so later replies are
     * appended.
     */
    public int page;
    /**
     * Cursor sent as next_id, starting at 0 and replaced by each reply's next_id.
     */
    public int nextId;
    /**
     * 1 when the last reply reported more data.
     */
    public int hasMoreData;

    {
        // Starts at 1 so the first reply is treated as a fresh list.
        page = 1;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LiveChangeDetailActivityV2.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_live_change_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        super.initView(savedInstanceState, titleBar, intent);

        titleBar.setTitle("余额明细");
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager1);

        // item的悬浮头部
        itemDecoration = createItemDecoration();
        // Built before adapter is assigned below; its callbacks touch adapter only when the list
        // draws.
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new LiveChangeAdapter();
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
        // First page, with the dialog flag off.
        requestData(false);
    }


    /**
     * Posts with the current nextId; the reply is matched by this same path in showContentView.
     */
    private void requestData(boolean dialog) {
        presenter.setNeedDialog(dialog);
        presenter.postData("api/small_change/get_virtual_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("next_id", nextId).build(), LiveChangeDetailsVo.class);
    }

    /**
     * Empty-state view for an empty first page; its helper sets nothing.
     */
    private View createEmptyView() {
        return getHelperView(mRecyclerView, R.layout.common_empty_v3, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    // 头部悬浮
    private StickyDecoration createItemDecoration() {
        // Rows with equal create_date strings share one cached header showing the date and month
        // totals, and positions past the end yield null. A header click re-inflates that header
        // from current data and passes it to notifyRedraw before refreshing the list.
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
                            tvIncome.setText(String.format(getString(R.string.s_income), orderBillBean.month_total_inner));
                            // The month totals are substituted into the s_income and s_spending
                            // patterns.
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


    @Override
    public void onLoadMore() {
        // Past the last page the footer goes to its end state; otherwise page rises so the reply
        // is appended, while nextId already holds the cursor.
        if (hasMoreData == 1) {
            page++;
            requestData(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Page 1: an empty reply removes the decoration and sets the empty view, a non-empty one
     * attaches a freshly built decoration, and then rows are replaced and load more is enabled.
     * Later pages: a decoration is re-added only if none is attached, rows are appended and the
     * load is marked complete. nextId is taken from the reply last, ready for the next onLoadMore.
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
        nextId = changeDetails.next_id;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Other request paths get only the base handling.
        if (url.contains("api/small_change/get_virtual_list.html")) {
            changeDetails = (LiveChangeDetailsVo) vo;
            updateList();
        }
    }

    // 展开或折叠同一组的全部条目
    private void toggleExpand(int position) {
        // Flips expanded on the row at position, then recurses to the next row while it shares the
        // same create_date, so one call flips every later row of that date run and leaves earlier
        // rows untouched. Example: dates A, A, B with position 0 flip rows 0 and 1, and row 2 ends
        // the recursion. An out-of-range position does nothing.
        List<LiveChangeDetailsVo.ListDTO> data = adapter.getData();
        if (data.size() > position) {
            LiveChangeDetailsVo.ListDTO tempBean = data.get(position);
            tempBean.expanded = !tempBean.expanded;

            int pre = position + 1;
            if (data.size() > pre) {
                LiveChangeDetailsVo.ListDTO orderBillBeanPre = data.get(pre);
                if (TextUtils.equals(tempBean.create_date, orderBillBeanPre.create_date)) {  // 与下一个时间相等说明是同一组
                    toggleExpand(pre);
                }
            }
        }
    }
}
