/*
 * Shows news search results for one keyword as a row of tabs: a leading recommended tab plus one
 * tab per news category. The keyword comes from the launching intent built by getIntent, and
 * loadData asks the shared presenter for the category list. The pager and tab strip are built only
 * when that response reaches showContentView, so titles, fragments and pagerAdapter stay null
 * until then. buildFragments fills titles and fragments in step, and init hands them to the pager.
 * initIndicator then reads titles for the tab strip, so init must run first. Each tab is a
 * SearchNewsResultsFragment that runs its own search.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseMvpFragment;
import app.net.request.CategoryRequest;

import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.DimenUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.CategoryVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SearchNewsResultsActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Read from the "keyword" intent extra and passed unchanged to every tab; it is null if the
     * activity was started without that extra.
     */
    public String keyword;
    public List<BaseMvpFragment> fragments;
    public CategoryVo categoryVo;
    /**
     * One entry per page, with index 0 for the recommended tab; its length sets both the offscreen
     * page limit and the indicator's tab count.
     */
    public String[] titles;
    public SearchPagerAdapter pagerAdapter;

    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_screening)
    public ImageView ivScreening;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;

    @Override
    public void initView(Bundle savedInstanceState, TitleView title, Intent intent) {
        // Read here, before loadData, so the keyword is already set when the category response
        // later builds the fragments.
        keyword = getIntent().getStringExtra("keyword");

        // Binds statusBarView to the status bar height and asks for light status bar text.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_search_nes_results;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadCategoryList();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Every response from the presenter arrives here, so the request URL picks out the
        // category list and other responses are ignored.
        if (url.contains("api/news/get_category_list.html")) {
            categoryVo = (CategoryVo) vo;
            setupViews();
        }
    }

    private void loadCategoryList() {
        presenter.setNeedDialog(false);
        // Posts the category request with no extra parameters; the reply is parsed into CategoryVo
        // and comes back through showContentView.
        presenter.postData("api/news/get_category_list.html", new CategoryRequest().build(), null, CategoryVo.class);
    }

    private void setupViews() {
        init();
        initIndicator();
    }

    /**
     * Uses the same "keyword" extra key that initView reads.
     */
    public static Intent getIntent(Context context, String keyword) {
        return new Intent(context, SearchNewsResultsActivity.class).putExtra("keyword", keyword);
    }

    private void init() {
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), buildFragments());

        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so pages are not destroyed as the user swipes; for
        // example, 4 categories give 5 tabs and a limit of 5.
        mViewPager.setOffscreenPageLimit(titles.length);
    }

    private List<BaseMvpFragment> buildFragments() {
        fragments = new ArrayList<>();

        // The first tab is the "recommended" one, searched without a category (-1)
        titles = new String[categoryVo.data.size() + 1];
        titles[0] = getString(R.string.s_recommended);
        fragments.add(SearchNewsResultsFragment.newInstance(-1, keyword));

        for (int i = 0; i < categoryVo.data.size(); i++) {
            // Category i becomes page i + 1, so title and fragment indexes stay aligned; with 3
            // categories, category 0 is page 1 and titles[1].
            fragments.add(SearchNewsResultsFragment.newInstance(categoryVo.data.get(i).category_id, keyword));
                titles[i + 1] = categoryVo.data.get(i).cate_name;
        }
        return fragments;
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(mActivity);
        // With adjust mode off, tabs keep their own width and the strip scrolls, instead of
        // splitting the screen width equally.
        navigator.setAdjustMode(false);

        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(ContextCompat.getColor(mActivity, R.color.colorRedF8));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setPadding(20, 0, 20, 0);
                // The size is given in raw pixels, matching the scaled values used for the
                // underline.
                titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(getResources().getColor(R.color.colorRedF8));
                titleView.setText(titles[index]);
                // A tap on a title moves the pager; the binding below carries swipes back to the
                // strip.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }
        };

        navigator.setAdapter(navigatorAdapter);
        mIndicator.setNavigator(navigator);

        // Forwards the pager's scroll and selection events to the indicator, so the underline and
        // title colors follow swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

}
