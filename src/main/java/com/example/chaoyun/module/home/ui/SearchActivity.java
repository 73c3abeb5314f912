/*
 * Runs a search screen whose tabs, built from the launch type and the open_live config, choose
 * which result fragment fills one results container, while a history list stored in the database
 * is shown whenever the input has focus. initView reads the launch extras, wires the history grid
 * and input listeners, and then builds the pager and indicator; this order matters because
 * createFragments reads type and fills titles, which the pager and indicator both read. The pager
 * pages are only placeholders: choosing a page calls showFragment, which swaps the matching real
 * fragment into ll_search_results. Submitting a keyword hides the history, hands the keyword to
 * whichever result fragment is currently referenced, and stores the keyword as a history entry if
 * that name is not already saved.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.SearchPagerAdapter;
import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseMvpFragment;
import app.media.cache.ResourceUtils;
import app.greendao.helper.DatabaseUtils;
import app.feature.main.common.ui.placeholder.PlaceholderFragment;
import app.orderdb.OrderDbManager;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;
import com.example.chaoyun.module.home.adapter.HistoryAdapter;
import com.example.chaoyun.module.live.MoreLiveFragment;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Search flow: a tap on the input shows history and the keyboard, a submit or history pick
 * dispatches the keyword, and a tab change rebuilds the result fragment.
 */
public class SearchActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_del_input_search)
    public ImageView ivDelInputSearch;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.rl_search_v1)
    public RelativeLayout rlSearchV1;
    @BindView(R.id.ll_search_results)
    public FrameLayout llSearchResults;
    @BindView(R.id.mIndicatorTitle)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;

    @BindView(R.id.rl_search_title)
    public RelativeLayout rlSearchTitle;

    //search
    @BindView(R.id.iv_open_history)
    public ImageView ivOpenHistory;
    @BindView(R.id.tv_noe_history)
    public TextView tvNoeHistory;
    @BindView(R.id.iv_delete_history)
    public ImageView ivDeleteHistory;
    @BindView(R.id.ll_historical)
    public LinearLayout llHistorical;
    @BindView(R.id.ll_is_are_history)
    public LinearLayout llIsAreHistory;
    @BindView(R.id.tv_history)
    public TextView tvHistory;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Page the pager opens on, read from the "thisSelectedPosition" extra and 0 when absent.
     */
    public int selectedPosition;


    /**
     * Tab labels for the current type, filled by createFragments; their text is also what
     * showFragment matches to pick a fragment class.
     */
    public String[] titles;
    public SearchPagerAdapter pagerAdapter;

    /**
     * One placeholder per title, so the pager has pages to swipe between while the results
     * themselves live in the separate ll_search_results container.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    //搜索历史
    public List<SearchHistoryVo> historyList = new ArrayList<>();
    /**
     * Number of entries shown while the history is collapsed; the expand toggle appears only when
     * more than this many are stored.
     */
    public int historyLimit = 10;
    public HistoryAdapter historyAdapter;
    /**
     * False shows the first historyLimit entries and true shows the full history; flipped by
     * iv_open_history or tv_history.
     */
    public boolean historyExpanded;

    public SearchHeadlinesFragment headlinesFragment;
    public SearchVideoFragment videoFragment;
    public MoreLiveFragment liveFragment;

    /**
     * Last keyword submitted or picked from history; passed to each result fragment created by
     * showFragment.
     */
    public String keyword;
    public String text;
    /**
     * Launch mode from the "type" extra; createFragments handles the values 1 to 4.
     */
    public int type;


    //初始化viewpager相关
    private void init() {
        // createFragments runs here first, so titles is set before the offscreen limit and the
        // listener below read it.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every placeholder page alive, e.g. 3 for headlines, small video and live.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change rebuilds the result fragment from that page's title, e.g. page 2
                // of [headlines, small video, live] gives a MoreLiveFragment.
                showFragment(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //创建Fragment
    private List<BaseMvpFragment> createFragments() {
        // open_live == 1 adds a live tab; a type 1 screen with live off gets [headlines, small
        // video].
        int openLive = WrapperApplication.getConfigs().open_live;
        if (type == 1) {
            if (openLive == 1) {
                titles = new String[]{getString(R.string.s_headlines), getString(R.string.s_a_small_video), getString(R.string.s_live)};
            } else {
                titles = new String[]{getString(R.string.s_headlines), getString(R.string.s_a_small_video)};
            }
            // The first tab's fragment is shown up front so the results area has content before
            // any page change fires onPageSelected.
            showFragment(titles[0]);
        } else if (type == 2) {
            if (openLive == 1) {
                titles = new String[]{getString(R.string.s_a_small_video), getString(R.string.s_live)};
            } else {
                titles = new String[]{getString(R.string.s_a_small_video)};
            }
            // With live off, types 2 to 4 have a single tab, so the tab strip (rl_search_title) is
            // hidden and the rl_search_v1 bar is shown with the cancel text tinted colorFore.
            if (openLive == 0) {
                rlSearchTitle.setVisibility(View.GONE);
                rlSearchV1.setVisibility(View.VISIBLE);
                tvCancel.setTextColor(ResourceUtils.getColor(R.color.colorFore));
            } else {
                rlSearchTitle.setVisibility(View.VISIBLE);
                rlSearchV1.setVisibility(View.GONE);
            }
            // Types 2 and 3 both start on the small video fragment, which is titles[0] in either
            // config.
            showFragment(getString(R.string.s_a_small_video));
        } else if (type == 3) {
            if (openLive == 1) {
                titles = new String[]{getString(R.string.s_a_small_video), getString(R.string.s_live)};
            } else {
                titles = new String[]{getString(R.string.s_a_small_video)};
            }
            if (openLive == 0) {
                rlSearchTitle.setVisibility(View.GONE);
                rlSearchV1.setVisibility(View.VISIBLE);
                tvCancel.setTextColor(ResourceUtils.getColor(R.color.colorFore));
            } else {
                rlSearchTitle.setVisibility(View.VISIBLE);
                rlSearchV1.setVisibility(View.GONE);
            }
            showFragment(getString(R.string.s_a_small_video));
        } else if (type == 4) {
            if (openLive == 1) {
                titles = new String[]{getString(R.string.s_headlines), getString(R.string.s_live)};
            } else {
                titles = new String[]{getString(R.string.s_headlines)};
            }
            if (openLive == 0) {
                rlSearchTitle.setVisibility(View.GONE);
                rlSearchV1.setVisibility(View.VISIBLE);
                tvCancel.setTextColor(ResourceUtils.getColor(R.color.colorFore));
            } else {
                rlSearchTitle.setVisibility(View.VISIBLE);
                rlSearchV1.setVisibility(View.GONE);
            }
            showFragment(titles[0]);
        }


        // A new list is built each time, one placeholder per title, so the page count always
        // matches titles.length.
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(PlaceholderFragment.newInstance());
        }
        return fragments;
    }

    private void bindInputListeners() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus matters: it brings back the history panel, refreshed from the
                // database, and opens the keyboard.
                if (hasFocus) {
                    setHistoryVisible(true);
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
                // The clear button is shown only while the field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDelInputSearch.setVisibility(View.VISIBLE);
                } else {
                    ivDelInputSearch.setVisibility(View.GONE);
                }
            }
        });
        // Labels the keyboard action key with the search text.
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action on the field, not only the search key.
                keyword = etInputSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    // An empty submission shows a toast and runs no search, but the focus and
                    // keyboard steps below still run.
                    showToast(getString(R.string.s_enter_search));
                } else {
                    dispatchKeyword(keyword);
                    // A keyword is stored only when no saved entry has the same name, so repeated
                    // searches do not add duplicates.
                    List<SearchHistoryVo> list1 = DatabaseUtils.searchHistoryByName(keyword);
                    if (list1 == null || list1.size() == 0) {
                        SearchHistoryVo searchHistoryVo = new SearchHistoryVo();
                        // The current time in milliseconds serves as the entry's id.
                        searchHistoryVo.historyId = System.currentTimeMillis();
                        searchHistoryVo.historyName = keyword;
                        long index = OrderDbManager.getInstance().getDaoSession()
                                .getSearchHistoryVoDao().insert(searchHistoryVo);
                        if (index > 0) {
                            Log.i("abcgreen", "数据保存成功");
                        }
                    }
                }
                // Dropping focusability here means the next tap reaches the et_input_search click
                // handler, which turns focus back on and reopens the history.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                //隐藏软键盘
                return true;
            }
        });
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(mActivity);
        // Tabs keep their own width instead of being stretched to fill the bar.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, which init has already filled.
                return titles.length;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DimenUtils.scaleWidth(30));//线宽
                linePagerIndicator.setYOffset(DimenUtils.scaleWidth(8));//线与底部间距
                // The underline color comes from the theme color string, parsed into a color
                // value.
                linePagerIndicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                // Text size is given in pixels, scaled from a 34 design value.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(34));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorBack, null));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorFore, null));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and the pager's page listener then
                        // rebuilds the result fragment.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        mIndicator.setNavigator(navigator);
        // Links the indicator to pager scrolling so the underline and tab colors follow swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    //search 设置搜索历史显示
    private void setHistoryVisible(boolean visible) {
        // History and results share the screen: exactly one of the two panels is visible.
        llHistorical.setVisibility(visible ? View.VISIBLE : View.GONE);
        llSearchResults.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            refreshHistory();
        }
    }

    //设置显示Fragment,
    // 软件初始将HeadlinesFragment视频ViedeoFragment直播LiveFragment类名设为null
    //按什么类型显示显示哪个Fragment
    private void showFragment(String title) {
        // Fixed lookup order: index 0 is headlines, 1 small video, 2 live, matched against the
        // localized title; a title that matches none leaves position at -1 and adds no fragment.
        String[] array = new String[]{getString(R.string.s_headlines), getString(R.string.s_a_small_video), getString(R.string.s_live)};
        int position = -1;
        for (int i = 0; i < array.length; i++) {
            if (title.equals(array[i])) {
                position = i;
                break;
            }
        }
        // Only the fragment added by this call stays referenced, so dispatchKeyword reaches just
        // that one. Earlier ones in the same container are replaced here.
        headlinesFragment = null;
        videoFragment = null;
        liveFragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // The fragment is built with the current keyword, which is still null for the
                // first fragment shown during setup.
                headlinesFragment = SearchHeadlinesFragment.newInstance(keyword);
                transaction.replace(R.id.ll_search_results, headlinesFragment);
                break;
            case 1:
                videoFragment = SearchVideoFragment.newInstance(keyword);
                transaction.replace(R.id.ll_search_results, videoFragment);
                break;
            case 2:
                liveFragment = MoreLiveFragment.newSearchInstance(keyword, 1);//直播
                transaction.replace(R.id.ll_search_results, liveFragment);
                break;
        }
        // Committing with state loss allowed lets the swap run even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 历史记录RecyclerView
     */
    private void refreshHistory() {
        List<SearchHistoryVo> list = null;
        // Collapsed, the list is a page read with start 0 and historyLimit; expanded, it is every
        // stored entry.
        if (!historyExpanded) {
            list = DatabaseUtils.getSearchHistoryPage(0, historyLimit);
        } else {
            list = DatabaseUtils.getSearchHistory();
        }
        if (list != null) {
            historyAdapter.setList(list);
            Log.i("abcgreen", "数据库数量" + list.size());
            // With entries, the history block shows and the "no history" text hides; an empty list
            // shows the reverse.
            llIsAreHistory.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            tvNoeHistory.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
        // The expand toggle depends on the stored count, not the list shown: 12 saved entries
        // against a limit of 10 shows it, and exactly 10 hides it.
        ivOpenHistory.setVisibility(DatabaseUtils.countSearchHistory() > historyLimit ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a launch intent with only the type; the page position then defaults to 0 in initView.
     */
    public static Intent newIntent(Context mContext, int type) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * The keyword goes to the results, not the history, so the history panel is hidden first.
     */
    private void dispatchKeyword(String keyword) {
        setHistoryVisible(false);
        if (headlinesFragment != null) {
            // Each referenced result fragment gets the keyword through onActivityResult with
            // request code 0, result code 2 and a "keyword" extra; after showFragment at most one
            // of the three references is non-null.
            headlinesFragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
        }
        if (videoFragment != null) {
            videoFragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
        }
        if (liveFragment != null) {
            liveFragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
        }
        // Same focus release as after an editor action, so the next tap goes back through the
        // click handler.
        etInputSearch.setFocusable(false);
        etInputSearch.setFocusableInTouchMode(false);
        etInputSearch.clearFocus();
    }

    /**
     * Like newIntent, but also sets the page the pager opens on.
     */
    public static Intent newIntentWithPosition(Context mContext, int type, int position) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("thisSelectedPosition", position);
        return intent;
    }

    /**
     * Inflates common_empty_v2 for the history grid once the history is cleared; the helper does
     * nothing with the view.
     */
    public View createEmptyView(RecyclerView recyclerView) {
        return getHelperView(recyclerView, R.layout.common_empty_v2, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // type must be read before init, because createFragments uses it to build titles.
        type = getIntent().getIntExtra("type", 0);
        selectedPosition = getIntent().getIntExtra("thisSelectedPosition", 0);
        // The status bar placeholder view is sized by ImmersionBar, with light status bar icons.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false).init();
        historyAdapter = new HistoryAdapter();
        // History entries are laid out two per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setNewInstance(historyList);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SearchHistoryVo searchHistoryVo = historyAdapter.getItem(position);
                String historyName = searchHistoryVo.historyName;
                // Picking an entry does the same as a submit, but it does not write history again,
                // since the entry already exists.
                keyword = historyName;
                etInputSearch.setText(historyName);
                dispatchKeyword(historyName);
            }
        });
        // The screen opens on the history panel, filled from the database.
        setHistoryVisible(true);
        bindInputListeners();
        // After 250 ms a simulated click on the input runs the et_input_search branch, which
        // focuses the field and so opens the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etInputSearch.performClick();
            }
        }, 250);
        init();
        initIndicator();
        // Opens on the requested page; a nonzero position fires onPageSelected and replaces the
        // fragment shown during setup.
        mViewPager.setCurrentItem(selectedPosition);
    }

    @OnClick({R.id.tv_cancel, R.id.iv_del_input_search,R.id.tv_history,R.id.et_input_search,R.id.iv_open_history, R.id.iv_delete_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                //点击取消 销毁
                finish();
                break;
            case R.id.iv_del_input_search:
                etInputSearch.setText("");
                break;
            case R.id.iv_open_history:
            case R.id.tv_history:
                // The same toggle flips between the collapsed and full history and reloads it; its
                // selected state follows the flag.
                historyExpanded = !historyExpanded;
                ivOpenHistory.setSelected(historyExpanded);
                refreshHistory();
                break;
            case R.id.iv_delete_history:
                ivOpenHistory.setSelected(false);
                ivOpenHistory.setVisibility(View.GONE);
                // Clears the stored history, the in-memory list and the adapter, then shows the
                // empty view and the "no history" text directly without calling refreshHistory.
                DatabaseUtils.clearSearchHistory();
                historyList.clear();
                historyAdapter.setNewInstance(null);
                historyAdapter.setEmptyView(createEmptyView(mRecyclerView));
                llIsAreHistory.setVisibility(View.GONE);
                tvNoeHistory.setVisibility(View.VISIBLE);
                break;
            case R.id.et_input_search:
                // Focus is turned back on here because dispatchKeyword and the editor action turn
                // it off; requesting focus then triggers the focus listener.
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
        }
    }

    @Override
    public int getViewLayout() {
        // Layout that holds every view bound above.
        return R.layout.activity_search_total;
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {


    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public boolean isUseTitle() {
        return false;
    }


}
