/*
 * Runs a small-video search screen that switches between a search-history panel and a tabbed pager
 * of result fragments, one tab per category. On load it requests the category list from the
 * server, and showContentView passes the reply to mergeCategories. mergeCategories merges that
 * list with the tab order saved in MMKV under "small_video", puts a "recommended" tab with id -1
 * first, saves the result and builds the pager and then the indicator. performSearch sends a
 * keyword to every existing fragment, and onResult rebuilds the tabs from the saved order, trying
 * to keep the same category selected.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import app.base.fragment.BaseMvpFragment;
import app.greendao.helper.DatabaseUtils;
import app.net.request.CategoryRequest;
import app.orderdb.OrderDbManager;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ColorUtil;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import framework.app.common.event.bean.CategoryUpdateEvent;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;
import com.example.chaoyun.module.home.adapter.HistoryAdapter;
import com.example.chaoyun.videoplayer.vo.VideoVo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Implements the channel dialog's result listener, so onResult can rebuild the tabs after the
 * saved order changes.
 */
public class SearchSmallVideoActivity extends WrapperMvpActivity<CommonPresenter> implements EditChannelDialog.OnResultListener {
    /**
     * Taken from the "hotSearch" intent extra; when it is not empty, initView searches for it at
     * once instead of opening the keyboard.
     */
    public String hotSearch;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_open_history)
    public ImageView ivOpenHistory;
    @BindView(R.id.ll_is_are_history)
    public LinearLayout llIsAreHistory;
    @BindView(R.id.tv_noe_history)
    public TextView tvNoeHistory;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_historical)
    public LinearLayout llHistorical;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.ll_search_results)
    public LinearLayout llSearchResults;
    /**
     * False shows only the first `limit` history entries; true shows all of them. The tv_history
     * and iv_open_history clicks toggle it.
     */
    public boolean isOpen;
    public HistoryAdapter mHistoryAdapter;
    /**
     * The same list instance is cleared and refilled by buildFragments, handed to each new pager
     * adapter, and walked by performSearch.
     */
    public ArrayList<BaseMvpFragment> fragments;
    public FragmentListPagerAdapter pagerAdapter;                // 视图滑页
    /**
     * Parallel to categories and fragments: index i in each refers to the same category.
     * buildFragments sizes and fills it.
     */
    public String[] mDataList;         //菜单
    /**
     * The last search text. buildFragments passes it to new fragments, so rebuilt tabs start with
     * the current search.
     */
    public String keyword;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.iv_del_input_search)
    public ImageView ivDelInputSearch;

    public VideoVo videoVo;
    /**
     * The tab order. Pager positions index into it, so it must stay aligned with fragments and
     * mDataList.
     */
    public List<VideoVo.DataBean> categories = new ArrayList<>();

    /**
     * The number of history rows shown while collapsed, and the count above which the expand icon
     * appears.
     */
    public int limit = 10;
    public List<SearchHistoryVo> searchHistoryVos = new ArrayList<>();
    public MMKV kv;
    /**
     * The category_id of the page last selected. onResult uses it to return to the same category
     * after rebuilding the tabs.
     */
    public int selectedCategoryId;

    public SearchSmallVideoActivity() {
        fragments = new ArrayList<>();
    }

    /**
     * 初始化ViewPager
     */
    private void init() {
        // buildFragments runs first and also assigns mDataList, which the offscreen limit below
        // reads. So categories must be filled before init is called.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), buildFragments());
        // Removes child views left by a previous adapter before the new one is attached.
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every category page is kept alive instead of being
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(mDataList.length);         // 预加载
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position maps straight to a category because the fragments were built from
                // categories in the same order.
                selectedCategoryId = categories.get(position).category_id;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 构建Fragment
     */
    private ArrayList<BaseMvpFragment> buildFragments() {
        // Refills the existing list instead of making a new one, because performSearch reads this
        // field.
        fragments.clear();
        // If categories is empty, the pager gets no pages and the indicator gets no titles.
        mDataList = new String[categories.size()];
        for (int j = 0; j < categories.size(); j++) {
            // Each fragment gets its category id, for example -1 for the recommended tab, and the
            // current keyword.
            fragments.add(SearchSmallVideoResultsFragment.newInstance(categories.get(j).category_id, keyword));
            mDataList[j] = categories.get(j).cate_name;
        }
        return fragments;
    }

    /**
     * 初始化Indicator
     */
    private void initIndicator() {
        // With adjust mode off, the titles keep their natural width and scroll instead of sharing
        // the bar's width.
        final CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads mDataList when called, so the count follows the latest buildFragments.
                return mDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mDataList[index]);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                colorTransitionPagerTitleView.setText(mDataList[index]);
                // Tapping a title jumps the pager to the matching page.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, not at the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with the pager's scrolling and page changes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void initSearchInput() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to the history panel and opens the keyboard.
                if (hasFocus) {
                    switchHistoryVisibility(true);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearch, 0);
                }
            }
        });

        // 监听文本框
        etInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDelInputSearch.setVisibility(View.VISIBLE);
                } else {
                    ivDelInputSearch.setVisibility(View.GONE);
                }
            }
        });
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {
                // Any editor action lands here. Empty text shows a toast and skips the search and
                // the save, but the keyboard is still hidden below.
                keyword = etInputSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(SearchSmallVideoActivity.this.getString(R.string.s_enter_search));
                } else {
                    performSearch(keyword);

                    // A keyword is saved only if no history row has the same name, so repeated
                    // searches add no duplicates.
                    List<SearchHistoryVo> history = DatabaseUtils.searchHistoryByName(keyword);
                    if (history == null || history.size() == 0) {
                        SearchHistoryVo vo = new SearchHistoryVo();
                        // The current time in milliseconds is used as the row's id.
                        vo.historyId = System.currentTimeMillis();
                        vo.historyName = keyword;
                        long isSuccess = OrderDbManager.getInstance().getDaoSession()
                                .getSearchHistoryVoDao().insert(vo);
                        if (isSuccess > 0) {
                            Log.i("zhbgreen", "数据保存成功");
                        }
                    }
                }
                // Focus is removed here. It comes back only through the et_input_search click
                // case, which makes the field focusable again.
                etInputSearch.setFocusable(false);
                //点击返回/ 跳转搜索按钮后，隐藏软键盘
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                // Returning true marks the action as handled.
                return true;
            }
        });

    }

    /**
     * 切换历史记录
     * <p>
     * @param show true：显示历史记录、false：隐藏历史记录
     */
    private void switchHistoryVisibility(boolean show) {
        // The history and results panels are never visible together.
        llHistorical.setVisibility(show ? View.VISIBLE : View.GONE);
        llSearchResults.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            // History is read again from the database each time the panel is shown.
            refreshHistory();
        }
    }

    private void showChannelDialog() {
        // Passes this activity as the listener argument. The dialog is shown with no title and a
        // bottom-sheet style.
        DialogFragment dialogFragment = EditVideoDialog.newInstance(this);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), "HomeFragment");
    }

    @Override
    public void onResult(boolean isRefresh) {
        if (isRefresh) {
            // Reads back the order saved under "small_video", the same key mergeCategories writes.
            String result = kv.decodeString("small_video", "");
            List<VideoVo.DataBean> dataBeanList = JSON.parseArray(result, VideoVo.DataBean.class);
            categories.clear();
            categories.addAll(dataBeanList);
            // The pager is rebuilt before the indicator, because the indicator reads the mDataList
            // that init fills.
            init();
            initIndicator();
            // Selects the first page whose id matches the remembered category. If none matches, no
            // page is set here.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).category_id == selectedCategoryId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
            // Tells EventBus subscribers that the category list changed.
            EventBus.getDefault().post(new CategoryUpdateEvent());
        }
    }

    private void mergeCategories() {
        // Starts from a fresh list, so a failed or empty reply leaves no tabs.
        categories = new ArrayList<>();
        // With no server data, it returns before building the pager. performSearch then finds no
        // fragments and only switches panels.
        if (videoVo == null || videoVo.data == null || videoVo.data.size() == 0) {
            return;
        }
        String result = kv.decodeString("small_video", "");
        if (!TextUtils.isEmpty(result)) {
            List<VideoVo.DataBean> dataBeanList = JSON.parseArray(result, VideoVo.DataBean.class);
            // 已保存列表不为空，取一下新列表的名字到已保存列表
            if (dataBeanList != null && dataBeanList.size() != 0) {
                // First pass: every saved entry that also comes from the server takes the server's
                // name and is marked isExist.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    for (int x = 0; x < videoVo.data.size(); x++) {
                        if (dataBeanList.get(i).category_id == videoVo.data.get(x).category_id) {
                            dataBeanList.get(i).cate_name = videoVo.data.get(x).cate_name;
                            dataBeanList.get(i).isExist = true;
                        }
                    }
                }
                // Second pass: server entries already in the saved list are marked isExist.
                for (int i = 0; i < videoVo.data.size(); i++) {
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        if (videoVo.data.get(i).category_id == dataBeanList.get(j).category_id) {
                            videoVo.data.get(i).isExist = true;
                        }
                    }
                }
            }

            // 同步完成，检查新列表是否存在，删除不存在的
            for (int i = dataBeanList.size() - 1; i >= 0; i--) {
                // Drops saved entries not marked isExist. Going backwards keeps later removals
                // from shifting indices not yet visited.
                if (!dataBeanList.get(i).isExist) {
                    dataBeanList.remove(i);
                }
            }

            // 检查已保存的列表是否存在，删除存在的
            for (int i = videoVo.data.size() - 1; i >= 0; i--) {
                // Removes server entries already in the saved list, leaving only new categories,
                // which go after the saved order.
                if (videoVo.data.get(i).isExist) {
                    videoVo.data.remove(i);
                }
            }


            // Example: saved [2,1] and server [1,2,5] leave saved [2,1] and new [5]. That gives
            // [2,1,5], and [-1,2,1,5] once the recommended entry is added.
            categories.addAll(dataBeanList);
            categories.addAll(videoVo.data);
        } else {
            // With nothing saved, the server's order is used as it is.
            categories.addAll(videoVo.data);
        }
        // The recommended entry, id -1 with a localized name, is always inserted as the first tab.
        VideoVo.DataBean dataBean = new VideoVo.DataBean();
        dataBean.category_id = -1;
        dataBean.cate_name = getString(R.string.s_recommended);
        categories.add(0, dataBean);


        // The merged list, including the recommended entry, is written back under the same key
        // that onResult reads.
        String jsonString = new Gson().toJson(categories);
        kv.encode("small_video", jsonString);
        Log.i("zhb", jsonString);

        // The pager is built before the indicator, as in onResult.
        init();
        initIndicator();
    }

    /**
     * Builds the intent that starts this screen, carrying the optional hot search term.
     */
    public static Intent getIntent(Context context, String hotSearch) {
        return new Intent(context, SearchSmallVideoActivity.class)
                .putExtra("hotSearch", hotSearch);
    }

    private void refreshHistory() {
        List<SearchHistoryVo> albums;
        // Collapsed mode loads page 0 holding `limit` rows. Expanded mode loads every row.
        if (!isOpen) {
            albums = DatabaseUtils.getSearchHistoryPage(0, limit);
        } else {
            albums = DatabaseUtils.getSearchHistory();
        }
        // A null result leaves the adapter and panels as they were.
        if (albums != null) {
            mHistoryAdapter.setList(albums);
            Log.i("zhbgreen", "数据库数量" + albums.size());
            llIsAreHistory.setVisibility(albums.size() > 0 ? View.VISIBLE : View.GONE);
            tvNoeHistory.setVisibility(albums.size() > 0 ? View.GONE : View.VISIBLE);
        }
        // The expand icon appears only when the total is above limit, for example 11 rows with
        // limit 10.
        if (DatabaseUtils.countSearchHistory() > limit) {
            ivOpenHistory.setVisibility(View.VISIBLE);
        } else {
            ivOpenHistory.setVisibility(View.GONE);
        }
    }

    public View createEmptyView(RecyclerView recyclerView) {
        // Inflates the shared empty layout, with a helper that sets nothing.
        return getHelperView(recyclerView, R.layout.common_empty_v2, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only the category-list reply is handled here. Other replies are ignored.
        if (url.contains("api/video/get_category_list.html")) {
            videoVo = (VideoVo) vo;
            mergeCategories();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Sets the MMKV instance that mergeCategories and onResult read the saved order from.
        kv = WrapperApplication.getDefaultMmkv();
        hotSearch = getIntent().getStringExtra("hotSearch");
        ImmersionBar.with(this).statusBarView(statusBarView).fitsSystemWindows(false).init();
        final boolean hasHotSearch = !TextUtils.isEmpty(hotSearch);
        mHistoryAdapter = new HistoryAdapter();
        // History rows are laid out in two columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setNewInstance(searchHistoryVos);
        mHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a history row fills the field and searches. Unlike the keyboard action,
                // this path saves no history row.
                String historyName = mHistoryAdapter.getItem(position).historyName;
                keyword = historyName;
                etInputSearch.setText(historyName);
                performSearch(historyName);
            }
        });
        // The screen opens on the history panel.
        switchHistoryVisibility(true);
        initSearchInput();
        // If categories are not loaded yet, performSearch only switches panels. The keyword is
        // still stored, so the fragments built later receive it.
        if (hasHotSearch) {
            keyword = hotSearch;
            etInputSearch.setText(hotSearch);
            performSearch(hotSearch);
        }
        // After 250 ms with no hot search, a simulated tap on the field runs the et_input_search
        // case. That case regains focus, and the focus listener then shows the history and
        // keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasHotSearch) {
                    etInputSearch.performClick();
                }
            }
        }, 250);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_search_v2;
    }

    @OnClick({R.id.tv_cancel, R.id.et_input_search, R.id.iv_open_history,
            R.id.iv_delete_history, R.id.iv_screening, R.id.tv_history, R.id.iv_del_input_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_history:
            case R.id.iv_open_history:
                // Switches between the collapsed and expanded history and reloads it.
                isOpen = !isOpen;
                ivOpenHistory.setSelected(isOpen);
                refreshHistory();
                break;
            case R.id.et_input_search:
                //点击文本输入框，获取焦点，弹出软键盘
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
            case R.id.iv_screening:
                showChannelDialog();
                break;
            case R.id.iv_delete_history:
                // Clears the history in the database and in the adapter, shows the empty view and
                // hides the expand control.
                ivOpenHistory.setSelected(false);
                ivOpenHistory.setVisibility(View.GONE);
                DatabaseUtils.clearSearchHistory();
                searchHistoryVos.clear();
                mHistoryAdapter.setNewInstance(null);
                mHistoryAdapter.setEmptyView(createEmptyView(mRecyclerView));
                llIsAreHistory.setVisibility(View.GONE);
                tvNoeHistory.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_del_input_search:
                // Clearing the text also hides this button, through the text watcher.
                etInputSearch.setText("");
                break;
            default:
        }
    }


    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestCategoryList();
    }

    private void requestCategoryList() {
        // Requests the categories without a loading dialog.
        presenter.setNeedDialog(false);
        // The reply comes back through showContentView under this URL.
        presenter.postData("api/video/get_category_list.html", new CategoryRequest().build(), null, VideoVo.class);
    }

    /**
     * 搜索
     *
     * @param keyword 搜索关键词
     */
    private void performSearch(String keyword) {
        switchHistoryVisibility(false);
        // Before the categories arrive, there are no fragments, so only the panel switch happens.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            // The keyword reaches each fragment as a "keyword" extra through onActivityResult,
            // with request code 0 and result code 2.
            fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
        }
        // Dropping focus lets the focus listener fire again the next time the field is focused.
        etInputSearch.setFocusable(false);
        etInputSearch.setFocusableInTouchMode(false);
        etInputSearch.clearFocus();
    }
}
