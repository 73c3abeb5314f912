/*
 * Shows the wallet change records as a paged list, grouped under sticky month headers, with
 * filters for type and for a date range. initView builds the type options, the header decoration
 * and the adapter. Tapping a row opens BillingDetailsActivity for that row's cid. Each request
 * posts month, category and next_id. showContentView keeps the response in changeList, and
 * updateList either replaces the rows (page 1) or appends them, then recomputes hasMore and
 * nextId. Changing a filter calls onRefresh, which resets page and nextId. onLoadMore only asks
 * for more when the last response filled a page. page, nextId, hasMore, dateRange and
 * screeningTypeId are the state these paths share.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import lib.widget.sticky.decoration.StickyDecoration;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;
import lib.widget.sticky.decoration.listener.GroupInfoProvider;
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
import com.example.chaoyun.module.me.adapter.ChangeAdapter;
import com.example.chaoyun.module.me.adapter.ScreeningTypeAdapter;
import com.example.chaoyun.module.me.vo.ChangeListVo;
import com.example.chaoyun.module.me.vo.City;
import com.example.chaoyun.module.me.vo.CityUtil;
import com.example.chaoyun.module.me.vo.ScreeningTypeVo;
import com.example.chaoyun.util.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class ChangeDetailsActivity extends WrapperStatusActivity<CommonPresenter> implements WheelViewDateDialog.DateSelectListener, OnLoadMoreListener {


    @BindView(R.id.tv_screening_time)
    public TextView tvScreeningTime;
    @BindView(R.id.tv_screening_type)
    public TextView tvScreeningType;
    @BindView(R.id.mRecyclerView)
    public MyRecyclerView mRecyclerView;


    /**
     * The current sticky header decoration. updateList replaces it with fresh instances, and the
     * header click handler redraws through this field, so it must always point at the decoration
     * attached to the list.
     */
    public StickyDecoration sectionDecoration;

    public ChangeAdapter adapter;
    public String[] screeningTypeNames;
    /**
     * Each entry's id equals its index in screeningTypeNames, and only index 0 starts selected.
     */
    public List<ScreeningTypeVo> screeningTypes = new ArrayList();
    /**
     * Built on the first tap and reused after that, so its grid adapter keeps the selection
     * between openings.
     */
    public BaseDialog screeningTypeDialog;
    public List<City> cities = new ArrayList<>();
    /**
     * The latest list response. updateList reads only this.
     */
    public ChangeListVo changeList;
    /**
     * 1 means the next response replaces the rows, and a higher value means it is appended. The
     * server pages by next_id, so page itself is never sent.
     */
    public int page = 1;
    /**
     * Stays null until a range is picked, and after that holds the start and end joined by "-".
     */
    public String dateRange;
    /**
     * The index of the chosen type, sent as category. It is 0 until the user picks one.
     */
    public int screeningTypeId;
    public int selectedStartIndex;//开始时间的选择下标
    /**
     * Together with selectedStartIndex, this is handed back to the date dialog so the wheels open
     * where the user last left them.
     */
    public int selectedEndIndex;
    public int nextId;//上一页最后一条的cid
    /**
     * True when the last response held exactly page_size rows.
     */
    public boolean hasMore;

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeDetailsActivity.class);

    }


    //按月份分组的悬浮头部
    private StickyDecoration createSectionDecoration() {
        // The group name is the row's create_date, so neighbouring rows with equal create_date
        // share one header. Headers are cached, and their height is 88 put through
        // DimenUtils.scaleWidth.
        return StickyDecoration.Builder.init(new GroupInfoProvider() {
            @Override
            public String getGroupName(int position) {
                // Positions past the adapter's data get no group.
                if (adapter.getData().size() > position) {
                    return adapter.getData().get(position).create_date;
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (adapter.getData().size() > position) {
                    ChangeListVo.ListBean o = adapter.getData().get(position);
                    // The header is inflated with no parent and filled from the first row of its
                    // group, showing that month's income and spending totals.
                    View view = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);

                    TextView tvTime = view.findViewById(R.id.tv_time);
                    TextView tvIncome = view.findViewById(R.id.tv_income);
                    TextView tvSpending = view.findViewById(R.id.tv_spending);
                    tvTime.setText(o.create_date);
                    tvIncome.setText(String.format(getString(R.string.s_income), o.month_total_inner));
                    tvSpending.setText(String.format(getString(R.string.s_spending), o.month_total_out));
                    return view;
                }
                return null;
            }
        }).setCacheEnable(true).setGroupHeight(DimenUtils.scaleWidth(88))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int itemPosition, int headerId) {
                        // A header click rebuilds the header from the clicked row, asks the
                        // decoration to redraw that position with it, and then refreshes the
                        // adapter.
                        if (adapter.getData().size() > itemPosition) {
                            ChangeListVo.ListBean o = adapter.getData().get(itemPosition);
                            View view = getLayoutInflater().inflate(R.layout.view_head_bill, null, false);

                            TextView tvTime = view.findViewById(R.id.tv_time);
                            TextView tvIncome = view.findViewById(R.id.tv_income);
                            TextView tvSpending = view.findViewById(R.id.tv_spending);
                            tvTime.setText(o.create_date);
                            tvIncome.setText(String.format(getString(R.string.s_income), o.month_total_inner));
                            tvSpending.setText(String.format(getString(R.string.s_spending), o.month_total_out));
                            sectionDecoration.notifyRedraw(mRecyclerView, view, itemPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).build();
    }

    /**
     * Page 1 either shows the empty view (and drops the headers) or swaps in a new decoration
     * before the rows are replaced. Later pages swap in a new decoration and append. Both paths
     * then recompute hasMore and nextId.
     */
    private void updateList() {
        if (page == 1) {
            if (changeList.list.size() == 0) {
                if (changeList.list.size() == 0) {
                    mRecyclerView.removeItemDecoration(sectionDecoration);
                }
                // With no rows the header decoration is detached and the adapter shows the empty
                // layout instead.
                adapter.setEmptyView(createEmptyView());
            } else {
                //移除之前配置
                mRecyclerView.removeItemDecoration(sectionDecoration);
                //重新配置数据
                sectionDecoration = null;
                // A new decoration drops header views cached from the earlier data. It is added
                // only when no decoration remains, so the list never holds two.
                sectionDecoration = createSectionDecoration();
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    mRecyclerView.addItemDecoration(sectionDecoration);
                }
            }
            // This replaces the rows even when the list is empty. It also turns load-more back on,
            // since onRefresh switched it off.
            adapter.setNewInstance(changeList.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Appending also swaps in a fresh decoration, so the cached headers are rebuilt over
            // the longer list.
            mRecyclerView.removeItemDecoration(sectionDecoration);

            if (mRecyclerView.getItemDecorationCount() == 0) {
                sectionDecoration = null;
                sectionDecoration = createSectionDecoration();
                mRecyclerView.addItemDecoration(sectionDecoration);
            }
            adapter.addData(changeList.list);
            // This marks the current load-more finished so the adapter can raise the next one.
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        // The check is true only when the count equals page_size. For example, with page_size 20,
        // a response of 20 rows gives true and one of 13 gives false.
        hasMore = !(changeList.list.size() != changeList.page_size);
        if (hasMore) {
            // The cid of the last row received becomes next_id for the following request. It only
            // changes while more pages are expected.
            nextId = changeList.list.get(changeList.list.size() - 1).cid;
        }
        adapter.notifyDataSetChanged();
    }

    private View createEmptyView() {
        // The empty layout is used as it is, with nothing bound to it.
        return getHelperView(mRecyclerView, R.layout.common_empty_v3, (helper) -> {

        });
    }

    /**
     * The dialog shows screeningTypes in a three-column grid. Picking one marks it, shows its
     * name, stores its id, refreshes the list and then closes.
     */
    private void showScreeningTypeDialog() {
        if (screeningTypeDialog == null) {
            screeningTypeDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_screening_type;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    ScreeningTypeAdapter typeAdapter = new ScreeningTypeAdapter();
                    RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(ChangeDetailsActivity.this.mActivity, 3));
                    mRecyclerView.setAdapter(typeAdapter);
                    // The grid works on the same screeningTypes list instance that initView
                    // filled.
                    typeAdapter.setNewInstance(screeningTypes);
                    typeAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            typeAdapter.setSelectedPosition(position);
                            tvScreeningType.setText(typeAdapter.getItem(position).name);
                            screeningTypeId = typeAdapter.getItem(position).id;
                            onRefresh();
                            dismiss();
                        }
                    });
                    // Cancel only closes the dialog and leaves the current filter unchanged.
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.tv_cancel) {
                                dismiss();
                            }
                        }
                    }, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // The dialog fills the width, sits at the bottom of the screen and closes on
                    // an outside touch.
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }
            };
        }
        screeningTypeDialog.show();
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_change_detail));
        // One option is created per array entry, in array order.
        screeningTypeNames = ResourceUtils.getStringArray(R.array.s_arr_trading_type_v2);
        for (int i = 0; i < screeningTypeNames.length; i++) {
            ScreeningTypeVo screeningTypeVo = new ScreeningTypeVo();
            screeningTypeVo.id = i;
            screeningTypeVo.name = screeningTypeNames[i];
            screeningTypeVo.isSelected = i == 0;
            screeningTypes.add(screeningTypeVo);
        }
        // This copy is the list that toggleCityExpanded walks.
        cities.addAll(CityUtil.getCityList());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(ChangeDetailsActivity.this, LinearLayoutManager.VERTICAL, false));

        // This first decoration is attached before any data arrives. updateList swaps it once page
        // 1 comes back.
        sectionDecoration = createSectionDecoration();
        mRecyclerView.addItemDecoration(sectionDecoration);
        adapter = new ChangeAdapter();
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The outer adapter field is named here because the listener's parameter shadows
                // it. The tapped row's cid becomes the detail screen's key.
                startActivity(BillingDetailsActivity.newIntent(mActivity, ChangeDetailsActivity.this.adapter.getItem(position).cid));
            }
        });

    }

    //同一省份的相邻城市一起切换展开状态
    private void toggleCityExpanded(int position) {
        // Each call flips one city and then recurses into the next while the province stays the
        // same. For provinces A, A, B, toggling 0 flips 0 and 1 but leaves 2 alone. Each city
        // flips its own flag, so a run with mixed states stays mixed.
        if (cities.size() > position) {
            cities.get(position).expanded = !cities.get(position).expanded;
            if (cities.size() > position + 1) {
                if (TextUtils.equals(cities.get(position).province, cities.get(position + 1).province)) {
                    toggleCityExpanded(position + 1);
                }
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The first load goes out without a dialog, with dateRange null, category 0 and next_id 0.
        requestList(false);
    }

    /**
     * A loading dialog appears only for refreshes started by a filter change. The first load and
     * load-more requests run without one.
     */
    private void requestList(boolean needDialog) {
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/small_change/get_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("month", dateRange)
                        .put("category", screeningTypeId)
                        .put("next_id", nextId)
                        .build(), ChangeListVo.class);
    }

    @OnClick({R.id.ll_screening_type, R.id.ll_screening_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_screening_type:
                showScreeningTypeDialog();
                break;
            case R.id.ll_screening_time:
                // The last chosen indices are passed back so the wheels reopen at the previous
                // range, and the choice returns through onDateSelected.
                DialogFragment dialog = WheelViewDateDialog.newInstance(this::onDateSelected, selectedStartIndex, selectedEndIndex);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                dialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
                break;
        }
    }

    @Override
    public void onDateSelected(String startTime, String endTime, int selectedStartIndex, int selectedEndIndex) {
        this.selectedStartIndex = selectedStartIndex;
        this.selectedEndIndex = selectedEndIndex;
        tvScreeningTime.setText(String.format("%1$s-%2$s", startTime, endTime));
        // The same start-end text shown in the label is sent as month.
        dateRange = String.format("%1$s-%2$s", startTime, endTime);
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only responses from the list endpoint are cast and applied.
        if (url.contains("api/small_change/get_list.html")) {
            changeList = (ChangeListVo) vo;
            updateList();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_change_details;
    }

    @Override
    public void onLoadMore() {
        // When the last page was short, the adapter is told the end is reached and no request is
        // made.
        if (hasMore) {
            // Raising page only makes updateList append. The next_id set by updateList is what
            // moves the server on.
            page++;
            requestList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public void onRefresh() {
        // Load-more is switched off while the first page reloads, and updateList switches it back
        // on when page 1 arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        // A next_id of 0 together with page 1 asks for the first page again under the current
        // filters.
        nextId = 0;
        requestList(true);
    }
}
