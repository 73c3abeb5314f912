/*
 * Runs the news search screen. It shows past searches from a local database, and after the
 * category list loads from the server it builds one search-result fragment per channel in a pager
 * with a scrolling tab strip. The flow is: initView wires the history list and the search box;
 * loadData requests categories; showContentView hands the reply to loadChannels. loadChannels
 * merges a channel order saved in MMKV with the server list, prepends a recommended tab, saves the
 * result, then builds the pager and the tabs. Searches go through doSearch, which swaps the
 * history panel for results and pushes the keyword to every fragment. A channel-edit dialog
 * reports back through onResult, which rebuilds the pager from the saved list.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseMvpFragment;
import app.greendao.helper.DatabaseUtils;
import app.net.request.CategoryRequest;
import app.orderdb.OrderDbManager;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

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
import com.example.chaoyun.module.home.vo.CategoryVo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import com.app.core.event.channel.ChannelChangedEvent;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Description : 搜索资讯
 */
public class SearchNewsActivity extends WrapperMvpActivity<CommonPresenter> implements EditChannelDialog.OnResultListener {
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.iv_del_input_search)
    public ImageView ivDelInputSearch;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.ll_historical)
    public LinearLayout llHistorical;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_is_are_history)
    public LinearLayout llIsAreHistory;
    @BindView(R.id.ll_search_results)
    public LinearLayout llSearchResults;
    @BindView(R.id.tv_noe_history)
    public TextView tvNoeHistory;
    @BindView(R.id.iv_open_history)
    public ImageView ivOpenHistory;
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * Reused list of result pages. buildFragments refills it, and doSearch walks it, so a search
     * made before categories arrive only switches the view.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    /**
     * Tab titles, kept index-aligned with channels and the pages. buildFragments fills it, so it
     * must run before setupTabIndicator reads its length.
     */
    public String[] categoryNames;
    public String hotSearch;// 热搜
    /**
     * When true, refreshHistory loads every record; when false, only the first historyLimit
     * records.
     */
    public boolean historyExpanded;// 是否展开历史记录
    public String keyword;// 关键字
    public HistoryAdapter historyAdapter;
    public MMKV mmkv;
    public List<SearchHistoryVo> historyList = new ArrayList<>();
    /**
     * Ordered channel list. Index i is pager page i and tab categoryNames[i].
     */
    public List<CategoryVo.DataBean> channels;
    public CategoryVo categoryVo;
    /**
     * Assigned only in onPageSelected, so until the user changes page it keeps its default 0 or
     * its earlier value. onResult uses it to reselect a page.
     */
    public int currentCategoryId;
    public int historyLimit = 10;

    /**
     * A non-empty hotSearch extra makes initView run that search at once and skip the delayed
     * keyboard.
     */
    public static Intent getIntent(Context mActivity, String hotSearch) {
        return new Intent(mActivity, SearchNewsActivity.class).putExtra("hotSearch", hotSearch);
    }

    private void init() {
        // Rebuilds the adapter from the current channels. Callers must have filled channels first,
        // and the keyword passed to each new page is whatever the keyword field holds now.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), buildFragments()); // 初始化Fragment
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the page count, so every channel page is kept alive rather
        // than recreated while swiping. With four channels the limit is four.
        mViewPager.setOffscreenPageLimit(categoryNames.length);//设置缓存页数
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the page position back to its category id. This relies on channels having
                // the same order as the pages.
                currentCategoryId = channels.get(position).category_id;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 为每个频道创建搜索结果fragment
     */
    private ArrayList<BaseMvpFragment> buildFragments() {
        // Cleared because init calls this on every rebuild; without it, pages from the previous
        // channel list would pile up. Each page gets its channel's category id and the current
        // keyword, which may still be null if no search has run.
        fragments.clear();
        categoryNames = new String[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            fragments.add(SearchNewsResultsFragment.newInstance(channels.get(i).category_id, keyword));
            categoryNames[i] = channels.get(i).cate_name;
        }
        return fragments;
    }

    /**
     * 搜索框监听
     */
    private void bindSearchInput() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is gained only after onViewClicked makes the box focusable again. Gaining
                // it returns the screen to history mode and opens the keyboard.
                if (hasFocus) {
                    // 获取焦点 打开键盘
                    setHistoryMode(true);
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(etInputSearch, 0);
                }
            }
        });

        etInputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-text icon is shown only while the box holds text.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only search, lands here and reads the keyword from the
                // box.
                keyword = etInputSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.s_enter_search));
                } else {
                    doSearch(keyword);
                    //重复搜索  避免存入数据
                    List<SearchHistoryVo> searchHistoryVos = DatabaseUtils.searchHistoryByName(keyword);
                    if (searchHistoryVos == null || searchHistoryVos.size() == 0) {// 不重复
                        SearchHistoryVo searchHistoryVo = new SearchHistoryVo();
                        // The row id is the current time in milliseconds.
                        searchHistoryVo.historyId = System.currentTimeMillis();
                        searchHistoryVo.historyName = keyword;// 存入数据库
                        if (OrderDbManager.getInstance().getDaoSession().getSearchHistoryVoDao()
                                .insert(searchHistoryVo) > 0) {
                            Log.i("devgreen", "数据保存成功");
                        }
                    }
                }
                // Focusability is turned off after every action, so the next focus can only come
                // from a tap, which onViewClicked handles. Returning true consumes the action.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                //隐藏软键盘
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                return true;
            }
        });

    }

    /**
     * 顶部Tab切换
     */
    private void setupTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode off lets the tabs keep their own width and scroll, rather than being
        // squeezed to fit the screen.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryNames.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(categoryNames[index]);
                // Padding is in raw pixels, while the text size and indicator sizes go through
                // DimenUtils.scaleWidth.
                titleView.setPadding(20, 0, 20, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setText(categoryNames[index]);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a tab moves the pager. The ViewPagerHelper.bind call below
                        // keeps the indicator following swipes.
                        mViewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    //展开收起 历史记录与搜索结果
    private void setHistoryMode(boolean expand) {
        // The history panel and the results panel are shown one at a time. History is reloaded
        // only when it is shown.
        llHistorical.setVisibility(expand ? View.VISIBLE : View.GONE);
        llSearchResults.setVisibility(expand ? View.GONE : View.VISIBLE);

        if (expand) {
            refreshHistory();
        }

    }

    /**
     * 显示编辑资讯频道弹窗
     */
    private void showChannelDialog() {
        // Passes this activity as the listener, so the dialog's outcome comes back through
        // onResult.
        DialogFragment dialog = EditChannelDialog.newInstance(this);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "HomeFragment");
    }

    /**
     * Tab展示
     */
    private void loadChannels() {
        // Starts from an empty list. If the server sent no categories, nothing below runs and no
        // pager or tabs are built.
        channels = new ArrayList<>();
        if (categoryVo != null) {
            if (categoryVo.data != null && categoryVo.data.size() != 0) {
                String decodeString = mmkv.decodeString("channel", "");
                // 自定义频道
                if (!TextUtils.isEmpty(decodeString) && mmkv.decodeBool("modified_Classification_consulting")) {
                    List<CategoryVo.DataBean> channelList = JSON.parseArray(decodeString, CategoryVo.DataBean.class);
                    if (channelList != null && channelList.size() != 0) {
                        for (int i = 0; i < channelList.size(); i++) {
                            // First pass: each saved entry that matches a server category by id
                            // takes the server's current name and is marked as existing. The next
                            // loop marks the server entries that are already in the saved list.
                            for (int j = 0; j < categoryVo.data.size(); j++) {
                                if (channelList.get(i).category_id == categoryVo.data.get(j).category_id) {
                                    channelList.get(i).cate_name = categoryVo.data.get(j).cate_name;
                                    channelList.get(i).isExist = true;
                                }
                            }
                        }
                        for (int i = 0; i < categoryVo.data.size(); i++) {
                            for (int j = 0; j < channelList.size(); j++) {
                                if (categoryVo.data.get(i).category_id == channelList.get(j).category_id) {
                                    categoryVo.data.get(i).isExist = true;
                                }
                            }
                        }
                    }
                    // Saved entries still unmarked are dropped, and server entries already present
                    // in the saved list are dropped. For example, with unmarked saved ids [5,2,9]
                    // and server ids [2,5,7], the result is [5,2] followed by [7].
                    for (int i = channelList.size() - 1; i >= 0; i--) {
                        if (!channelList.get(i).isExist) {
                            channelList.remove(i);
                        }
                    }
                    for (int i = categoryVo.data.size() - 1; i >= 0; i--) {
                        if (categoryVo.data.get(i).isExist) {
                            categoryVo.data.remove(i);
                        }
                    }
                    channels.addAll(channelList);
                    channels.addAll(categoryVo.data);
                } else {
                    channels.addAll(categoryVo.data);
                }
                // The recommended tab uses id -1 and is always inserted at index 0, in front of
                // the merged list.
                CategoryVo.DataBean dataBean = new CategoryVo.DataBean();
                dataBean.category_id = -1;
                dataBean.cate_name = getString(R.string.s_recommended);
                channels.add(0, dataBean);
                // The merged list, recommended tab included, is saved under "channel". onResult
                // later reads it back from the same key.
                String newRecordingChannels = new Gson().toJson(channels);
                mmkv.encode("channel", newRecordingChannels);
                Log.i("dev", newRecordingChannels);
                // init must run first, because the tab adapter reads categoryNames, which
                // buildFragments fills.
                init();
                setupTabIndicator();
            }
        }
    }

    /**
     * 刷新历史记录数据
     */
    private void refreshHistory() {
        List<SearchHistoryVo> searchHistoryVos;
        // When collapsed, only page 0 of size historyLimit is shown. A null result leaves the list
        // and the panel visibility as they were.
        if (historyExpanded) {
            searchHistoryVos = DatabaseUtils.getSearchHistory();
        } else {
            searchHistoryVos = DatabaseUtils.getSearchHistoryPage(0, historyLimit);
        }
        if (null != searchHistoryVos) {
            historyAdapter.setList(searchHistoryVos);
            Log.i("devgreen", "数据库数量" + searchHistoryVos.size());
            llIsAreHistory.setVisibility(searchHistoryVos.size() > 0 ? View.VISIBLE : View.GONE);
            tvNoeHistory.setVisibility(searchHistoryVos.size() > 0 ? View.GONE : View.VISIBLE);
        }
        // The expand toggle appears only when the total exceeds the limit. With limit 10, twelve
        // records show it and exactly ten do not.
        ivOpenHistory.setVisibility(DatabaseUtils.countSearchHistory() > historyLimit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleViewBasic, Intent intent) {
        // mmkv must be set here, before the category reply reaches loadChannels.
        mmkv = WrapperApplication.getDefaultMmkv();
        hotSearch = getIntent().getStringExtra("hotSearch");
        ImmersionBar.with(this)
                .statusBarView(statusBarView).statusBarDarkFont(false).init();
        final boolean hasHotSearch = !TextUtils.isEmpty(hotSearch);

        //历史搜索
        historyAdapter = new HistoryAdapter();
        // History items are laid out in two columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setNewInstance(historyList);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tapped history item fills the box and searches, but does not insert a row;
                // only the editor action saves history.
                String historyName = historyAdapter.getItem(position).historyName;
                keyword = historyName;
                etInputSearch.setText(historyName);
                doSearch(historyName);
            }
        });
        // The screen starts in history mode. A hot search below then switches it to results.
        setHistoryMode(true);
        bindSearchInput();
        if (hasHotSearch) {
            keyword = hotSearch;
            etInputSearch.setText(hotSearch);
            // This can run before the categories arrive, when fragments is still empty. The
            // keyword field set above is later passed into each new page by buildFragments.
            doSearch(hotSearch);
        }

        Handler handler = new Handler();
        //延迟 弹出键盘
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!hasHotSearch) {
                    etInputSearch.performClick();
                }
            }
        }, 250);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The reply comes back through showContentView.
        requestCategories();
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_search_v2;
    }

    @OnClick({R.id.tv_cancel, R.id.iv_del_input_search, R.id.iv_open_history, R.id.iv_delete_history, R.id.tv_history,
            R.id.iv_screening, R.id.et_input_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.et_input_search:
                // Undoes the focus lock set by doSearch and by the editor action. requestFocus
                // then fires the focus listener.
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
            case R.id.iv_del_input_search:
                // Clearing the text triggers afterTextChanged, which hides this icon.
                etInputSearch.setText("");
                break;
            case R.id.iv_open_history:
            case R.id.tv_history:
                // The icon's selected state follows the expanded flag, and the list reloads with
                // the new size rule.
                historyExpanded = !historyExpanded;
                ivOpenHistory.setSelected(historyExpanded);
                refreshHistory();
                break;
            case R.id.iv_delete_history:
                // The total is now zero, so the expand toggle is reset and hidden along with the
                // cleared data.
                ivOpenHistory.setSelected(false);
                ivOpenHistory.setVisibility(View.GONE);

                // Clears the database rows, the backing list and the adapter, then shows the empty
                // view and the no-history label.
                DatabaseUtils.clearSearchHistory();
                historyList.clear();
                historyAdapter.setNewInstance(null);
                historyAdapter.setEmptyView(createEmptyView(mRecyclerView));

                llIsAreHistory.setVisibility(View.GONE);
                tvNoeHistory.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_screening:
                showChannelDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 缺省页面
     */
    public View createEmptyView(RecyclerView recyclerView) {
        // Inflates the common empty layout through getHelperView. The helper does nothing to the
        // view.
        return getHelperView(recyclerView, R.layout.common_empty_v2, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
            }
        });
    }

    /**
     * 加载Tab
     */
    private void requestCategories() {
        // The category request runs without a loading dialog. CategoryVo is the reply type.
        presenter.setNeedDialog(false);
        CategoryRequest request = new CategoryRequest();
        presenter.postData("api/news/get_category_list.html", request.build(), null, CategoryVo.class);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are routed by URL substring; other replies are ignored here.
        if (url.contains("api/news/get_category_list.html")) {
            categoryVo = (CategoryVo) vo;
            //加载Tab
            loadChannels();
        }
    }

    private void doSearch(String keyWord) {
        // Does not set the keyword field; callers do that first. Each page receives the keyword
        // through onActivityResult with request code 0, result code 2 and a "keyword" extra.
        setHistoryMode(false);
        if (fragments != null && fragments.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyWord));
            }
        }
        // Focus is removed so the next tap on the box goes through onViewClicked.
        etInputSearch.setFocusable(false);
        etInputSearch.setFocusableInTouchMode(false);
        etInputSearch.clearFocus();
    }

    @Override
    public void onResult(boolean isChange) {
        // Only a reported change rebuilds. The saved list is used as stored, with no merge against
        // the server data and no recommended tab added here.
        if (isChange) {
            String decodeString = mmkv.decodeString("channel", "");
            List<CategoryVo.DataBean> channelList = JSON.parseArray(decodeString, CategoryVo.DataBean.class);
            channels = new ArrayList<>();
            channels.addAll(channelList);
            init();
            setupTabIndicator();
            // Reselects the page whose id matches the last selected category. If none matches, the
            // pager stays on the new adapter's first page.
            for (int i = 0; i < channels.size(); i++) {// 找到当前 点击的频道category_id 重新选中
                if (channels.get(i).category_id == currentCategoryId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
            // After the rebuild, a ChannelChangedEvent is posted on the default EventBus.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ChannelChangedEvent());// 发送通知
        }
    }

}
