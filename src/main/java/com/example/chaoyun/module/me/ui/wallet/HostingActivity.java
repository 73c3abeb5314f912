/*
 * Shows a hosted wallet's balance and a paged bill list grouped under sticky month headers, which
 * can be filtered by type and by month. Each trigger (first load, type choice, month choice,
 * return from a transfer screen, load more) resets or advances the page and month cursor and calls
 * requestBills. The presenter's answer arrives in showContentView, which stores hostingVo and
 * hands off to refreshBillList. That method saves the next cursor, replaces or appends the grouped
 * bills and rebuilds the header decoration. Tapping a header flips the expanded flag on the
 * consecutive bills of that month.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.util.date.DateUtils;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.HostingAdapter;
import com.example.chaoyun.module.me.adapter.ScreeningTypeAdapter;
import com.example.chaoyun.module.me.vo.HostingVo;
import com.example.chaoyun.module.me.vo.ScreeningTypeVo;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.example.chaoyun.util.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Acts as the listener for the month picker (onDateSelected) and for the adapter's load-more
 * (onLoadMore).
 */
public class HostingActivity extends WrapperStatusActivity<CommonPresenter> implements WheelViewDateDialog.DateSelectListener, OnLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.tv_screening_type)
    TextView tvScreeningType;
    @BindView(R.id.tv_screening_time)
    TextView tvScreeningTime;
    @BindView(R.id.tv_hosting_amount)
    TextView tvHostingAmount;
    /**
     * Wheel positions of the last picked year and month, passed back into the date dialog so it
     * reopens on them; both start at 0.
     */
    private int yearIndex;
    private int monthIndex;
    /**
     * Month filter sent with every request, built as yearStr-monthStr in onDateSelected; empty
     * until a date is picked.
     */
    private String month = "";
    /**
     * Current sticky header decoration; refreshBillList replaces it and the header click handler
     * reads this field when it runs.
     */
    private StickyDecoration itemDecoration;
    /**
     * Built on first use in showScreeningTypeDialog and reused afterwards.
     */
    private BaseDialog screeningTypeDialog;
    private WalletVo.BlockchainListDTO blockchain;

    /**
     * Backs the type dialog's adapter; entry 0 starts selected.
     */
    private List<ScreeningTypeVo> screeningTypes = new ArrayList<>();
    private HostingAdapter hostingAdapter;
    /**
     * One-based page number; every filter change or refresh sets it to 1, and only onLoadMore
     * increments it.
     */
    private int page = 1;
    /**
     * Paging cursor taken from the previous response; empty means there is no further page, so
     * onLoadMore ends loading.
     */
    private String lastMonth = "";
    /**
     * Latest bill response; null until the first one arrives.
     */
    private HostingVo hostingVo;
    /**
     * Null until the type dialog is first built, and requestBills sends type 0 while it is null.
     */
    private ScreeningTypeAdapter screeningTypeAdapter;
    private String[] tradingTypes;

    @Override
    public int getViewLayout() {
        return R.layout.activity_hosting;
    }

    @Override
    public void initView(Bundle savedInstance, TitleView titleView, Intent intent) {
        super.initView(savedInstance, titleView, intent);
        titleView.setTitle(getString(R.string.s_hosting_purse));

        //获取类型
        tradingTypes = ResourceUtils.getStringArray(R.array.s_arr_trading_type);

        // requestBills reads qianbao_id from this object, so the activity expects to be started
        // through createIntent, which stores it under the same key.
        blockchain = (WalletVo.BlockchainListDTO) getIntent().getSerializableExtra("blockchainListDTO");
        // The first option starts selected, matching the type 0 sent before the dialog exists.
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_all), true));
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_incomes), false));
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_spendings), false));

        //账单
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 创建月份标题装饰
        itemDecoration = createHeaderDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);
        hostingAdapter = new HostingAdapter();
        // When the list nears its end the adapter calls onLoadMore.
        hostingAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(hostingAdapter);
        hostingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
    }

    @Override
    public void loadData(Bundle savedInstance, Intent intent) {
        // The first page is requested without a progress dialog.
        onRefresh();
    }

    @OnClick({R.id.tv_into, R.id.tv_roll_out, R.id.ll_screening_type, R.id.ll_screening_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_screening_time:
                // Reopens the wheel at the last picked positions; the choice comes back through
                // onDateSelected.
                DialogFragment dateDialog = WheelViewDateDialog.newInstance(HostingActivity.this, yearIndex, monthIndex);
                dateDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                dateDialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
                break;
            case R.id.ll_screening_type:
                showScreeningTypeDialog();
                break;
            case R.id.tv_into:
                // Request code 1; onActivityResult checks only the result code.
                startActivityForResult(HostingIntoActivity.createIntent(mActivity, blockchain), 1);
                break;
            case R.id.tv_roll_out:
                // 转出
                if (hostingVo == null) {
                    break;
                }
                startActivityForResult(HostingRollOutActivity.createIntent(mActivity, hostingVo.balance, blockchain), 1);

                break;
        }
    }

    /**
     * The dialog and its adapter are built once. Later calls show the same instance, and the
     * adapter holds the shared screeningTypes list, so the selection stays across shows.
     */
    private void showScreeningTypeDialog() {
        if (screeningTypeDialog == null) {
            screeningTypeDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 holder) {

                    screeningTypeAdapter = new ScreeningTypeAdapter();
                    RecyclerView mRecyclerView = holder.getView(R.id.mRecyclerView);
                    // Three columns, so the three options sit in one row.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(HostingActivity.this.mActivity, 3));
                    mRecyclerView.setAdapter(screeningTypeAdapter);
                    screeningTypeAdapter.setNewInstance(screeningTypes);
                    screeningTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // The selected position decides what getSelectedType returns for
                            // requestBills.
                            screeningTypeAdapter.setSelectedPosition(position);
                            tvScreeningType.setText(screeningTypeAdapter.getItem(position).name);
                            dismiss();

                            // A new type restarts paging at page 1 with no cursor and shows the
                            // progress dialog.
                            page = 1;
                            lastMonth = "";
                            requestBills(true);
                        }
                    });

                    holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    // Full width, content height, anchored to the bottom of the screen.
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_screening_type;
                }
            };
        }
        screeningTypeDialog.show();
    }


    @Override
    public void onLoadMore() {
        // Paging continues only if the last response left a cursor. For example, a response with 7
        // entries sets lastMonth to empty, so this branch calls loadMoreEnd.
        if (!TextUtils.isEmpty(lastMonth)) {
            ++page;
            requestBills(false);
        } else {
            hostingAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Resets paging and requests the first page without a dialog.
     */
    public void onRefresh() {
        page = 1;
        lastMonth = "";
        lastMonth = "";
        requestBills(false);
    }

    @Override
    public void onDateSelected(String yearStr, String monthStr, int yearIndex, int monthIndex) {
        this.yearIndex = yearIndex;
        this.monthIndex = monthIndex;
        month = String.format("%1$s-%2$s", yearStr, monthStr);
        tvScreeningTime.setText(month);

        // A new month filter restarts paging from the first page.
        page = 1;
        lastMonth = "";
        requestBills(true);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only the bill-list response updates hostingVo and the list; other responses stop at the
        // super call.
        if (url.contains("api/v196.blockchain/bc_getuser_sys_wallet_list.html")) {
            hostingVo = (HostingVo) vo;
            refreshBillList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the into or roll-out screen is passed on to this activity's caller,
        // and the list is reloaded from page 1.
        if (resultCode == 1) {
            setResult(1);
            page = 1;
            lastMonth = "";
            requestBills(true);
        }
    }

    /**
     * @des 刷新账单列表
     */
    private void refreshBillList() {
        // The cursor is kept only when the raw response held at least 10 entries, counting bills
        // and month summaries before grouping. With 10 it keeps last_month; with 9 paging stops.
        lastMonth = hostingVo.list.size() >= 10 ? hostingVo.last_month : "";
        // Page 1 replaces the balance and the list; later pages append.
        if (page == 1) {
            tvHostingAmount.setText(MoneyFormatter.format(hostingVo.balance));
            if (hostingVo.list.size() == 0) {
                if (hostingVo.list.size() == 0)
                    mRecyclerView.removeItemDecoration(itemDecoration);

                // The decoration is removed so no headers are drawn over the empty view.
                hostingAdapter.setEmptyView(createEmptyView());
            } else {
                // A fresh decoration starts with an empty header cache, so headers match the new
                // data; it is added only when none is attached, to avoid a duplicate.
                mRecyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
                itemDecoration = createHeaderDecoration();
                if (mRecyclerView.getItemDecorationCount() == 0)
                    mRecyclerView.addItemDecoration(itemDecoration);

            }

            // groupBillsByMonth removes the bill entries from hostingVo.list as it goes.
            hostingAdapter.setNewInstance(groupBillsByMonth(hostingVo.list));
            // Turns load-more back on after a refresh, in case an earlier loadMoreEnd switched it
            // off.
            hostingAdapter.getLoadMoreModule().setEnableLoadMore(true);

        } else {

            // Appending also rebuilds the decoration, dropping cached headers drawn from the older
            // data.
            mRecyclerView.removeItemDecoration(itemDecoration);
            if (mRecyclerView.getItemDecorationCount() == 0) {
                itemDecoration = null;
                itemDecoration = createHeaderDecoration();
                mRecyclerView.addItemDecoration(itemDecoration);
            }

            hostingAdapter.addData(groupBillsByMonth(hostingVo.list));
            // Marks this page as done so the next onLoadMore can fire.
            hostingAdapter.getLoadMoreModule().loadMoreComplete();
        }
        hostingAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the wallet under the key that initView reads.
     */
    public static Intent createIntent(Context context, WalletVo.BlockchainListDTO blockchainListDTO) {
        Intent intent = new Intent(context, HostingActivity.class);
        intent.putExtra("blockchainListDTO", blockchainListDTO);
        return intent;
    }

    /**
     * Entries with record_type 1 are bills; every other entry is a monthly summary matched on its
     * month field. Returns only the bills, newest first, each carrying its month's income and
     * payout. The summaries stay in the input list.
     */
    private List<HostingVo.ListBean> groupBillsByMonth(List<HostingVo.ListBean> incomeSpendingBills) {
        List<HostingVo.ListBean> monthBills = new ArrayList<>();

        // 从后开始遍历，便于边遍历边移除
        for (int i = incomeSpendingBills.size() - 1; i >= 0; --i) {
            HostingVo.ListBean bill = incomeSpendingBills.get(i);
            if (bill.record_type == 1) {
                // time drives the sort. createtimeV2, formatted yyyy-MM, is the group key used
                // both for summary matching and for header names.
                bill.time = DateUtils.parseDateTime(bill.createtime);
                bill.createtimeV2 = DateUtils.formatTime(bill.time,"yyyy-MM");
                monthBills.add(bill);
                incomeSpendingBills.remove(i);
            }
        }

        // Each bill takes totals from the first summary whose month equals its createtimeV2. A
        // bill with no matching summary keeps its existing income and payout.
        for (int i = 0; i < monthBills.size(); ++i) {
            HostingVo.ListBean bill = monthBills.get(i);
            for (int j = 0; j < incomeSpendingBills.size(); ++j) {
                HostingVo.ListBean summary = incomeSpendingBills.get(j);
                if (bill.createtimeV2.equals(summary.month)) {
                    bill.payout = summary.payout;
                    bill.income = summary.income;
                    break;
                }
            }
        }

        // Sorting is needed because the backward loop collected the bills in reverse order.
        Collections.sort(monthBills, new BillTimeComparator());
        return monthBills;

    }


    /**
     * Group names come from createtimeV2, so consecutive bills with the same month share one
     * header. Positions beyond the data return null.
     */
    private StickyDecoration createHeaderDecoration() {
        return StickyDecoration.Builder.init(new GroupInfoProvider() {
            @Override
            public String getGroupName(int position) {
                if (hostingAdapter.getData().size() > position) {
                    HostingVo.ListBean bill = hostingAdapter.getData().get(position);
                    return bill.createtimeV2;
                } else {
                    return null;
                }
            }

            @Override
            public View getGroupView(int position) {
                if (hostingAdapter.getData().size() > position) {
                    HostingVo.ListBean bill = hostingAdapter.getData().get(position);
                    // Inflates a fresh header filled with that month's totals;
                    // setCacheEnable(true) lets the decoration keep the views it builds.
                    View headerView = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                    TextView tvTime = headerView.findViewById(R.id.tv_time);
                    TextView tvIncome = headerView.findViewById(R.id.tv_income);
                    TextView tvSpending = headerView.findViewById(R.id.tv_spending);
                    tvTime.setText(bill.createtimeV2);
                    tvIncome.setText(String.format(getString(R.string.s_income), MoneyFormatter.format(bill.income)));
                    tvSpending.setText(String.format(getString(R.string.s_spending), MoneyFormatter.format(bill.payout)));
                    return headerView;
                } else {
                    return null;
                }
            }
        }).setCacheEnable(true).setGroupHeight(DimenUtils.scaleWidth(88)).setOnClickListener(new OnGroupClickListener() {
            @Override
            public void onClick(int position, int id) {
                if (hostingAdapter.getData().size() > position) {
                    // Flips the expanded flag for the tapped month, then passes a freshly filled
                    // header to notifyRedraw before refreshing the list.
                    toggleExpanded(position);
                    HostingVo.ListBean bill = hostingAdapter.getData().get(position);

                    View headerView = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                    TextView tvTime = headerView.findViewById(R.id.tv_time);
                    TextView tvIncome = headerView.findViewById(R.id.tv_income);
                    TextView tvSpending = headerView.findViewById(R.id.tv_spending);
                    tvTime.setText(bill.createtimeV2);
                    tvIncome.setText(String.format(getString(R.string.s_income), MoneyFormatter.format(bill.income)));
                    tvSpending.setText(String.format(getString(R.string.s_spending), MoneyFormatter.format(bill.payout)));
                    itemDecoration.notifyRedraw(mRecyclerView, headerView, position);
                    hostingAdapter.notifyDataSetChanged();
                }
            }
        }).build();
    }

    /**
     * Recurses forward while the next bill has the same month. If positions 3 to 5 share a month
     * and 6 does not, a call at 3 flips 3, 4 and 5. Recursion depth equals the run length.
     */
    private void toggleExpanded(int position) {
        List<HostingVo.ListBean> bills = hostingAdapter.getData();
        if (bills.size() > position) {
            HostingVo.ListBean bill = bills.get(position);
            bill.expanded = !bill.expanded;
            if (bills.size() > position + 1) {
                HostingVo.ListBean nextBill = bills.get(position + 1);
                if (TextUtils.equals(bill.createtimeV2, nextBill.createtimeV2)) {
                    toggleExpanded(position + 1);
                }
            }
        }
    }

    /**
     * The arguments are swapped, so the larger time sorts first.
     */
    public static class BillTimeComparator implements Comparator<HostingVo.ListBean> {
        @Override
        public int compare(HostingVo.ListBean o1, HostingVo.ListBean o2) {
            return Float.compare(o2.time, o1.time);
        }


    }

    /**
     * isShowDialog decides whether the presenter shows a progress dialog; the answer arrives later
     * in showContentView. The request sends the wallet id, the selected type (0 until the type
     * dialog exists), the month filter, the page and the cursor.
     */
    private void requestBills(boolean isShowDialog) {
        presenter.setNeedDialog(isShowDialog);
        presenter.postData("api/v196.blockchain/bc_getuser_sys_wallet_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", blockchain.qianbao_id)
                        .put("type", screeningTypeAdapter!=null?screeningTypeAdapter.getSelectedType():0)
                        .put("month", month)
                        .put("page", page)
                        .put("last_month", lastMonth)
                        .build(), HostingVo.class);
    }

    /**
     * Builds the list's empty-state view from a layout, with no extra setup.
     */
    private View createEmptyView() {
        return getHelperView(mRecyclerView, R.layout.common_empty_v3, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }


}
