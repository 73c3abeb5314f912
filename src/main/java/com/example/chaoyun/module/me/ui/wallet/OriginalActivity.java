/*
 * Shows the paged transaction history of the one wallet entry passed in the launch intent, grouped
 * under sticky month headers that show income and payout totals. initView builds the list, adapter
 * and decoration, and loadData sends the first request. Each response arrives through
 * showContentView into handleListResult, which either replaces or appends the rows. The type
 * filter, the month filter, refresh and load-more all reset or advance the shared page and
 * lastMonth fields before calling requestWalletList, which reads those fields together with month
 * and the selected type.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.util.date.DateUtils;
import com.example.chaoyun.util.DimenUtils;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import com.example.chaoyun.module.me.adapter.OriginalAdapter;
import com.example.chaoyun.module.me.adapter.ScreeningTypeAdapter;
import com.example.chaoyun.module.me.vo.OriginVo;
import com.example.chaoyun.module.me.vo.ScreeningTypeVo;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.example.chaoyun.util.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class OriginalActivity extends WrapperStatusActivity<CommonPresenter> implements WheelViewDateDialog.DateSelectListener, OnLoadMoreListener {
    @BindView(R.id.tv_screening_type)
    public TextView tvScreeningType;
    @BindView(R.id.tv_screening_time)
    public TextView tvScreeningTime;
    @BindView(R.id.tv_original_amount)
    public TextView tvOriginalAmount;
    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;
    /**
     * Read from the launch intent in initView; its qianbao_id goes with every request, so the
     * screen needs this extra to be present.
     */
    public WalletVo.BlockchainListDTO blockchainDto;
    public List<ScreeningTypeVo> screeningTypes = new ArrayList<>();
    public ScreeningTypeAdapter typeAdapter;
    public BaseDialog screeningTypeDialog;
    public OriginalAdapter adapter;
    public StickyDecoration itemDecoration;
    /**
     * Page 1 means a fresh list that replaces the adapter data; higher pages are appended by
     * handleListResult.
     */
    public int page = 1;
    /**
     * Paging cursor from the last response, left empty when no further page is expected;
     * onLoadMore stops as soon as it is empty.
     */
    public String lastMonth = "";
    /**
     * Month filter sent with each request; it stays empty until a month is picked in the date
     * dialog.
     */
    public String month = "";
    /**
     * Wheel positions from the last date pick, used to reopen the dialog at the same place; both
     * are 0 until a date is chosen.
     */
    public int selectedYear, selectedMonth;
    public String[] tradingTypes;

    /**
     * The extra key must match the key read back in initView, and the DTO must be Serializable
     * because it is read back with getSerializableExtra.
     */
    public static Intent createIntentWithWallet(Context context, WalletVo.BlockchainListDTO blockchainDto) {
        return new Intent(context, OriginalActivity.class).putExtra("blockchainListDTO", blockchainDto);
    }


    /**
     * Flips expanded on the row at position, then recurses into each following row that has the
     * same createtimeV2. With rows 0 and 1 in one month and row 2 in another, toggleExpand(0)
     * flips 0, then 1, and stops at 2. Earlier rows of the same month are not touched, and
     * out-of-range positions do nothing.
     */
    private void toggleExpand(int position) {
        List<OriginVo.ListBean> data = adapter.getData();

        if (data.size() > position) {
            OriginVo.ListBean listBean = data.get(position);
            listBean.expanded = !listBean.expanded;

            if (data.size() > (position + 1)) {
                OriginVo.ListBean nextListBean = data.get(position + 1);
                if (TextUtils.equals(listBean.createtimeV2, nextListBean.createtimeV2)) {
                    toggleExpand(position + 1);
                }
            }
        }
    }

    /**
     * Orders rows newest first by comparing their time values in reverse.
     */
    public static class DescendingTimeComparator implements Comparator<OriginVo.ListBean> {
        @Override
        public int compare(OriginVo.ListBean bean1, OriginVo.ListBean bean2) {
            return Float.compare(bean2.time, bean1.time);
        }
    }

    /**
     * Moves every record_type 1 row out of the list, giving each one a parsed time and a
     * year-month key in createtimeV2. Each such row then copies payout and income from the first
     * remaining row whose month equals that key. Only these rows are returned, sorted newest
     * first, and the passed list is left holding the other rows.
     */
    private List<OriginVo.ListBean> extractMonthHeaders(List<OriginVo.ListBean> list) {
        List<OriginVo.ListBean> headers = new ArrayList<>();

        // Walking backwards lets list.remove(i) run without shifting rows that have not been
        // visited yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            OriginVo.ListBean header = list.get(i);
            if (header.record_type == 1) {
                header.time = DateUtils.parseDateTime(header.createtime);
                header.createtimeV2 = DateUtils.formatTime(header.time, "yyyy-MM");

                headers.add(header);
                list.remove(i);
            }
        }

        for (int i = 0; i < headers.size(); i++) {
            OriginVo.ListBean header = headers.get(i);
            for (int j = 0; j < list.size(); j++) {
                OriginVo.ListBean statistic = list.get(j);
                // If no remaining row matches, the row keeps whatever payout and income it already
                // had.
                if (header.createtimeV2.equals(statistic.month)) {
                    header.payout = statistic.payout;
                    header.income = statistic.income;
                    break;
                }
            }
        }

        Collections.sort(headers, new DescendingTimeComparator());

        return headers;
    }


    /**
     * The help callback is empty, so the empty layout is shown exactly as inflated.
     */
    private View createEmptyView() {
        return getHelperView(mRecyclerView, R.layout.common_empty_v3, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    private void handleListResult(OriginVo result) {
        // The size check runs on the raw list, before extractMonthHeaders removes rows, so
        // statistic rows count too. A response of 7 rows leaves lastMonth empty, and the next
        // onLoadMore call ends loading.
        lastMonth = result.list.size() >= 10 ? result.last_month : "";

        // On an empty first page the decoration is removed so no stale month header is drawn over
        // the empty view.
        if (page == 1) {
            if (result.list.size() == 0) {
                if (result.list.size() == 0) {
                    mRecyclerView.removeItemDecoration(itemDecoration);
                }
                adapter.setEmptyView(createEmptyView());
            } else {
                // 重新添加分组头部装饰，保证只存在一个
                mRecyclerView.removeItemDecoration(itemDecoration);
                // A new decoration is built and added only when none is left after the removal.
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    this.itemDecoration = null;
                    itemDecoration = createItemDecoration();
                    mRecyclerView.addItemDecoration(itemDecoration);
                }
            }
            // setNewInstance replaces the adapter data; re-enabling load-more undoes the disabling
            // done in onRefresh.
            adapter.setNewInstance(extractMonthHeaders(result.list));
            adapter.getLoadMoreModule().setEnableLoadMore(true);

        } else {
            // 重新添加分组头部装饰，保证只存在一个
            mRecyclerView.removeItemDecoration(itemDecoration);
            if (mRecyclerView.getItemDecorationCount() == 0) {
                this.itemDecoration = null;
                itemDecoration = createItemDecoration();
                mRecyclerView.addItemDecoration(itemDecoration);
            }

            // Later pages are appended, and loadMoreComplete lets the load-more module ask for the
            // next page.
            adapter.addData(extractMonthHeaders(result.list));
            adapter.getLoadMoreModule().loadMoreComplete();

        }

        // Refreshes every row in both branches, after the data change and any decoration change.
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds the sticky month decoration. Its callbacks read the adapter field each time they run,
     * not when the decoration is built.
     */
    private StickyDecoration createItemDecoration() {
        return StickyDecoration.Builder
                .init(new GroupInfoProvider() {
                    @Override
                    public String getGroupName(int position) {
                        // Rows that share a createtimeV2 key form one group; positions beyond the
                        // data have no group name.
                        if (adapter.getData().size() > position) {
                            return adapter.getData().get(position).createtimeV2;
                        }

                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        // Inflates a fresh header view for each call and fills it from the row at
                        // that position with its month, income and payout formatted by
                        // MoneyFormatter.
                        if (adapter.getData().size() > position) {
                            OriginVo.ListBean listBean = adapter.getData().get(position);
                            View layout = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);

                            TextView tvTime = layout.findViewById(R.id.tv_time);
                            TextView tvIncome = layout.findViewById(R.id.tv_income);
                            TextView tvSpending = layout.findViewById(R.id.tv_spending);

                            tvTime.setText(listBean.createtimeV2);
                            tvIncome.setText(String.format(getString(R.string.s_income), MoneyFormatter.format(listBean.income)));
                            tvSpending.setText(String.format(getString(R.string.s_spending), MoneyFormatter.format(listBean.payout)));

                            return layout;
                        }

                        return null;
                    }
                })
                .setCacheEnable(true)
                .setGroupHeight(DimenUtils.scaleWidth(88))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int index, int position) {
                        // A header tap flips the expanded state of the tapped row and the
                        // same-month rows after it, then rebuilds that header view for
                        // notifyRedraw. The full adapter refresh then redraws the rows in their
                        // new state.
                        if (adapter.getData().size() > index) {
                            toggleExpand(index);

                            OriginVo.ListBean listBean = adapter.getData().get(index);

                            View layout = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);

                            TextView tvTime = layout.findViewById(R.id.tv_time);
                            TextView tvIncome = layout.findViewById(R.id.tv_income);
                            TextView tvSpending = layout.findViewById(R.id.tv_spending);

                            tvTime.setText(listBean.createtimeV2);
                            tvIncome.setText(String.format(getString(R.string.s_income), MoneyFormatter.format(listBean.income)));
                            tvSpending.setText(String.format(getString(R.string.s_spending), MoneyFormatter.format(listBean.payout)));

                            itemDecoration.notifyRedraw(mRecyclerView, layout, index);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .build();
    }


    @OnClick({R.id.ll_screening_type, R.id.ll_screening_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_screening_type:
                showTypeDialog();
                break;
            case R.id.ll_screening_time:
                // The wheel opens at the last picked year and month positions, or at 0 and 0
                // before the first pick.
                DialogFragment fragment = WheelViewDateDialog.newInstance(this, selectedYear, selectedMonth);
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                fragment.show(getSupportFragmentManager(), "PersonalInformationActivity");
                break;
        }
    }

    /**
     * 选择类型
     */
    private void showTypeDialog() {
        // The dialog is built once and reused. typeAdapter stays null until its help callback
        // runs, which is why requestWalletList falls back to type 0.
        if (null == screeningTypeDialog) {
            screeningTypeDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    typeAdapter = new ScreeningTypeAdapter();

                    // This local variable is the dialog's own list and hides the activity's
                    // mRecyclerView field inside this callback.
                    RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(OriginalActivity.this.mActivity, 3));
                    mRecyclerView.setAdapter(typeAdapter);
                    // The adapter gets the screeningTypes list filled in initView, where only the
                    // first entry was created with true.
                    typeAdapter.setNewInstance(screeningTypes);
                    typeAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Choosing a type updates the label and closes the dialog. It then
                            // restarts paging from page 1 with an empty cursor and clears the rows
                            // before fetching with the selected type.
                            typeAdapter.setSelectedPosition(position);
                            tvScreeningType.setText(typeAdapter.getItem(position).name);
                            dismiss();

                            page = 1;
                            lastMonth = "";
                            OriginalActivity.this.adapter.getData().clear();
                            requestWalletList(true);
                        }
                    });

                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.tv_cancel) {
                                dismiss();
                            }
                        }
                    }, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    // Calls the four-argument overload, not this method, to make the dialog full
                    // width, wrap its height and pin it to the bottom.
                    setDialogParams(dialog, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_screening_type;
                }
            };

        }


        screeningTypeDialog.show();
    }

    /**
     * 获取钱包列表
     */
    private void requestWalletList(boolean needDialog) {
        // The first load from loadData passes false; every request started by the user passes
        // true.
        presenter.setNeedDialog(needDialog);
        // Sends the wallet id, the selected type (0 before the type dialog exists), the month
        // filter, the page and last_month through putOptional. The reply is parsed as OriginVo and
        // handed to showContentView.
        presenter.postData("api/v196.blockchain/bc_getuser_origin_wallet_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", blockchainDto.qianbao_id)
                        .put("type", typeAdapter != null ? typeAdapter.getSelectedType() : 0)
                        .put("month", month)
                        .put("page", page)
                        .putOptional("last_month", lastMonth)
                        .build(),
                OriginVo.class);
    }

    @Override
    public void onDateSelected(String selectedysStr, String selectedms, int selectedyi, int selectedmi) {
        selectedYear = selectedyi;
        selectedMonth = selectedmi;

        // Joins the year and month strings from the dialog with a hyphen; the same text is shown
        // in the filter label and sent as the month parameter.
        month = String.format("%1$s-%2$s", selectedysStr, selectedms);
        tvScreeningTime.setText(month);

        // A new month restarts paging and clears the rows, so old results never mix with the new
        // filter.
        page = 1;
        lastMonth = "";
        adapter.getData().clear();
        requestWalletList(true);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_original;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent bundle) {
        super.initView(savedInstanceState, titleView, bundle);
        titleView.setTitle(getString(R.string.s_original_wallet));
        tradingTypes = ResourceUtils.getStringArray(R.array.s_arr_trading_type);
        // Uses the key written by createIntentWithWallet; origin_wallet is read straight away, so
        // the extra must not be missing.
        blockchainDto = (WalletVo.BlockchainListDTO) getIntent().getSerializableExtra("blockchainListDTO");
        tvOriginalAmount.setText(MoneyFormatter.format(blockchainDto.origin_wallet));

        // Filter entries in dialog order; the first is created with true, the other two with
        // false.
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_all), true));
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_incomes), false));
        screeningTypes.add(new ScreeningTypeVo(getString(R.string.s_spendings), false));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration is attached before the adapter is assigned; its callbacks look up the
        // adapter only when they are called.
        itemDecoration = createItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new OriginalAdapter();
        // Scrolling to the end calls this activity's onLoadMore.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.setNewInstance(adapter.getData());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });


    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Every successful response is treated as an OriginVo, since requestWalletList posts to a
        // single endpoint.
        handleListResult((OriginVo) vo);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent bundle) {
        // The first load starts from an empty list with page 1 and no cursor, without the request
        // dialog.
        adapter.getData().clear();
        requestWalletList(false);
    }

    @Override
    public void onLoadMore() {
        // A non-empty lastMonth means the previous response had at least 10 rows, so the next page
        // is requested. Otherwise the load-more module is told there is nothing more.
        if (!TextUtils.isEmpty(lastMonth)) {
            page++;
            requestWalletList(true);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public void onRefresh() {
        // Load-more stays off during the reload so a scroll cannot request page 2 before page 1
        // arrives; handleListResult turns it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        this.page = 1;
        this.lastMonth = "";
        adapter.getData().clear();
        requestWalletList(true);
    }
}
