/*
 * Shows the user's live income balance and a paged list of income records under sticky date
 * headers. loadIncome posts the current nextId cursor and the month filter. showContentView hands
 * the reply to bindIncomeData, which fills the balance, replaces or appends the list and stores
 * the next cursor. Pull-to-refresh and a new month from the date dialog reset the cursor and the
 * page count before loading. Load-more reuses the stored cursor while the server reports more
 * data. Tapping a header copies its totals to the top summary and opens the date dialog.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.MyIncomeAdapter;
import com.example.chaoyun.module.me.vo.MyIncomeVo;
import com.example.chaoyun.util.MyRecyclerView;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 我的收益
 */
public class MyIncomeActivity extends WrapperStatusActivity<CommonPresenter>
        implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, WheelViewDateDialog.DateSelectListener {

    /**
     * Takes no extras, so the screen starts with no month chosen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyIncomeActivity.class);
    }

    @BindView(R.id.tv_remaining)
    public TextView tvRemaining;    // 剩余金额

    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    @BindView(R.id.tv_remaining_unit)
    public TextView tvRemainingUnit;

    @BindView(R.id.tv_income)
    public TextView tvIncome;

    @BindView(R.id.tv_spending)
    public TextView tvSpending;

    @BindView(R.id.tv_time)
    public TextView tvTime; // 时间

    @BindView(R.id.iv_income_mg)
    public ImageView ivIncomeMg;

    @BindView(R.id.ll_bill)
    public LinearLayout llBill;

    /**
     * bindIncomeData replaces this with fresh instances; the header click listener reads the
     * field, so it always acts on the current one.
     */
    public StickyDecoration itemDecoration;
    public MyIncomeAdapter adapter;
    public MyIncomeVo incomeVo;
    public String month; // 月份
    /**
     * nextId is the server's paging cursor: it is sent with each load and overwritten from each
     * reply. pageNumber only tells the first page (1) from later ones. hasMoreData is 1 while the
     * server reports more records.
     */
    public int nextId, pageNumber = 1, hasMoreData;

    /**
     * The last wheel indexes chosen in the date dialog; they are passed back in so the dialog
     * reopens on the same month.
     */
    public int selectedYearIndex, selectedMonthIndex;
    public String monthLabel;

    @Override
    public int getViewLayout() {
        return R.layout.activity_my_income;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        mTitleView.setTitle(getString(R.string.s_host_returns));
        mTitleView.setViewText(R.id.tv_title_right, getString(R.string.s_withdrawal_subsidiary));
        mNestedRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        itemDecoration = createItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter = new MyIncomeAdapter();
        // Load-more is switched off during a refresh and switched back on once a first page is
        // bound.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
        ivIncomeMg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
    }

    // 自定义日期分隔控件
    private StickyDecoration createItemDecoration() {
        return StickyDecoration.Builder.init(new GroupInfoProvider() {
                    @Override
                    public String getGroupName(int position) {
                        // Each position's group name is its record's create_date; positions past
                        // the end of the data give null.
                        String groupName = null;
                        if (adapter.getData().size() > position) {
                            groupName = adapter.getData().get(position).create_date;
                        }
                        return groupName;
                    }

                    @Override
                    public View getGroupView(int position) {
                        // Builds the header for a position from its record and returns null past
                        // the end of the data, like getGroupName.
                        View view = null;
                        if (adapter.getData().size() > position) {
                            MyIncomeVo.ListDTO item = adapter.getData().get(position);
                            view = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            LinearLayout ll_sel_day = view.findViewById(R.id.ll_sel_day);
                            ImageView ivSelDay = view.findViewById(R.id.iv_sel_day);
                            ivSelDay.setVisibility(View.VISIBLE);
                            TextView tv_time = view.findViewById(R.id.tv_time);
                            TextView tv_income = view.findViewById(R.id.tv_income);
                            TextView tvSpending = view.findViewById(R.id.tv_spending);
                            tv_time.setText(item.create_date);
                            tv_income.setText(String.format("%1$s%2$s", getString(R.string.s_exceptionals_), item.month_total_inner));
                            tvSpending.setText(String.format("%1$s%2$s", getString(R.string.s_real_income_), item.month_total_inner));
                        }
                        return view;
                    }
                })
                .setCacheEnable(true)
                .setGroupHeight(DimenUtils.scaleWidth(88))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int itemId) {
                        // Ignores clicks on positions no longer in the adapter, such as after a
                        // refresh has shortened the list.
                        if (adapter.getData().size() > position) {
                            MyIncomeVo.ListDTO s = adapter.getData().get(position);
                            // This view is inflated with no parent and handed to notifyRedraw. Its
                            // texts are then copied to the top summary views.
                            View header = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);
                            ImageView ivSelDay = header.findViewById(R.id.iv_sel_day);
                            ivSelDay.setVisibility(View.VISIBLE);
                            TextView tv_time = header.findViewById(R.id.tv_time);
                            TextView tv_income = header.findViewById(R.id.tv_income);
                            TextView tvSpending = header.findViewById(R.id.tv_spending);
                            tv_time.setText(s.create_date);
                            tv_income.setText(String.format("%1$s%2$s", getString(R.string.s_exceptionals_), s.month_total_inner));
                            tvSpending.setText(String.format("%1$s%2$s", getString(R.string.s_real_income_), s.month_total_inner));
                            itemDecoration.notifyRedraw(mRecyclerView, header, position);
                            adapter.notifyDataSetChanged();

                            tvTime.setText(s.create_date);
                            tvIncome.setText(tv_income.getText().toString());
                            // The local tvSpending hides the field of the same name, so the field
                            // is reached through MyIncomeActivity.this.
                            MyIncomeActivity.this.tvSpending.setText(tvSpending.getText().toString());
                            // The tap ends by opening the month picker, so picking a month from a
                            // header reloads the list.
                            showDateDialog();
                        }
                    }
                })
                .build();
    }


    private void showDateDialog() {
        // Opens on the last chosen year and month indexes, which are 0 before any selection.
        DialogFragment dialogFragment = WheelViewDateDialog.newInstance(this, selectedYearIndex, selectedMonthIndex);
        // 设置dialog样式
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), "MyIncomeActivity");
    }

    // 直播收益
    private void loadIncome(boolean showDialog) {
        // Only onDateSelected asks for the loading dialog; the first load, refresh and load-more
        // pass false.
        presenter.setNeedDialog(showDialog);
        // month stays null until a month is picked, so the first load carries no chosen month.
        presenter.postData("api/small_change/get_live_income.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("next_id", nextId)
                .put("month", month)
                .build(), MyIncomeVo.class);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Loads the first page: nextId is 0 and pageNumber is 1 from the field defaults.
        loadIncome(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 triggers a refresh so the balance and list show a withdrawal made on the
        // screen started from tv_save; the request code is not checked.
        if (resultCode == 1) {
            onRefresh();
        }
    }

    private void bindIncomeData() {
        // Balance and unit are refreshed from every reply, later pages included.
        tvRemainingUnit.setText(String.format(getString(R.string.s_remaining), incomeVo.util));
        tvRemaining.setText(incomeVo.balance_gift);
        hasMoreData = incomeVo.has_more_data;
        // pageNumber 1 covers the first load, a refresh or a new month, so the list is replaced;
        // otherwise the reply is appended.
        if (pageNumber == 1) {
            mNestedRefreshLayout.finishRefresh();
            // An empty first page removes the decoration so no header is drawn over the empty
            // view. The summary bar and the empty-view wording depend on whether a month is
            // chosen.
            if (incomeVo.list.size() == 0) { // 没有数据
                if (!TextUtils.isEmpty(month)) {
                    llBill.setVisibility(View.VISIBLE);
                    tvIncome.setText(getString(R.string.s_exceptionals) + incomeVo.util);
                    tvSpending.setText(getString(R.string.s_real_income) + incomeVo.util);
                }
                if (incomeVo.list.size() == 0) {
                    mRecyclerView.removeItemDecoration(itemDecoration);
                }
                if (!TextUtils.isEmpty(month)) {
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, "当前月份暂未获得收益～"));
                } else {
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, "暂未获得任何收益,发起直播即可获得收益哦"));
                }
            } else {
                // A non-empty first page hides the summary bar, since the sticky headers carry the
                // totals, and swaps in a new decoration built against the fresh data.
                llBill.setVisibility(View.GONE);
                mRecyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                // Adds the new decoration only when none is left attached, so repeated binds never
                // stack two decorations.
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    mRecyclerView.addItemDecoration(itemDecoration);
                }
            }
            adapter.setNewInstance(incomeVo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages also rebuild the decoration, but only when removing the current one left
            // the view with none.
            mRecyclerView.removeItemDecoration(itemDecoration);
            if (mRecyclerView.getItemDecorationCount() == 0) {
                itemDecoration = null;
                itemDecoration = createItemDecoration();
                mRecyclerView.addItemDecoration(itemDecoration);
            }
            adapter.addData(incomeVo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // The next onLoadMore sends the cursor taken from this reply.
        nextId = incomeVo.next_id;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Paging continues only while the last reply had has_more_data equal to 1; otherwise the
        // load-more footer shows its end state.
        if (hasMoreData == 1) {
            pageNumber++;
            loadIncome(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page but keeps month, so a refresh reloads the chosen month.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        pageNumber = 1;
        nextId = 0;
        loadIncome(false);
    }

    @OnClick({R.id.tv_title_right, R.id.tv_save, R.id.ll_sel_day})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                startActivity(WithdrawalDetailsActivity.getStartIntent(mActivity));
                break;
            case R.id.ll_sel_day:
                showDateDialog();
                break;
            case R.id.tv_save://发起提现
                startActivityForResult(WithdrawalActivityV2.newIntent(mActivity), 1);
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Lets the base status activity handle the reply first, then routes it by URL substring.
        super.showContentView(url, vo);
        if (url.contains("api/small_change/get_live_income.html")) {
            incomeVo = (MyIncomeVo) vo;
            bindIncomeData();
        }
    }

    @Override
    public void onDateSelected(String year, String month,
                               int selectedYearIndex, int selectedMonthIndex) {
        // Stores the indexes so the dialog reopens on this choice. month becomes the year and
        // month joined by a hyphen, which tvTime shows and loadIncome sends as the filter.
        this.selectedYearIndex = selectedYearIndex;
        this.selectedMonthIndex = selectedMonthIndex;
        this.month = String.format("%1$s-%2$s", year, month);
        tvTime.setText(this.month);
        // A new month starts paging again from the first page with a zero cursor.
        pageNumber = 1;
        nextId = 0;
        loadIncome(true);
    }
}
