/*
 * Shows search results for one keyword, split into one tab per news category. loadData requests
 * the category list; showContentView takes the CategoryVo reply and builds one
 * SearchNewsResultsFragment per category with the current keyword, fills the pager and binds a
 * scrolling tab strip to it. categoryNames and fragments are shared by the pager and the tab
 * adapter, so pages must be built before the indicator. A later result with code 2 replaces the
 * keyword and passes it to each page already built.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import app.base.fragment.BaseMvpFragment;
import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;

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
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.CategoryVo;

import java.util.ArrayList;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SearchHeadlinesFragment extends BaseListFragment<CommonPresenter> {
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    public FragmentListPagerAdapter adapter;
    /**
     * Reused list: cleared and refilled on each category reply, handed to the adapter, and walked
     * by onActivityResult.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    /**
     * Tab titles, index-aligned with fragments; null until the first category reply arrives.
     */
    public String[] categoryNames;
    public CategoryVo categoryVo;
    public String keyword;

    /**
     * Runs on every category reply and builds a fresh adapter over the rebuilt page list, clearing
     * the pager's existing child views before attaching it.
     */
    private void init() {
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Entry i becomes page i with its category_id plus the current keyword, and its cate_name
     * becomes title i; three categories give three pages and a three-element title array, while an
     * empty list gives no pages and no tabs.
     */
    private ArrayList<BaseMvpFragment> createFragments() {
        fragments.clear();
        categoryNames = new String[categoryVo.data.size()];
        for (int i = 0; i < categoryVo.data.size(); i++) {
            fragments.add(SearchNewsResultsFragment.newInstance(categoryVo.data.get(i).category_id,keyword));
            categoryNames[i]=categoryVo.data.get(i).cate_name;
        }
        return fragments;
    }

    /**
     * The keyword travels in the arguments under "keyword" and is read back in initView2.
     */
    public static SearchHeadlinesFragment newInstance(String keyword) {
        SearchHeadlinesFragment fragment = new SearchHeadlinesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * init must come first because the indicator adapter reads categoryNames, which
     * createFragments fills.
     */
    private void setupViews() {
        init();
        setupIndicator();
    }

    private void setupIndicator() {
        final CommonNavigator navigator = new CommonNavigator(mActivity);
        // With adjust mode off, tabs keep their own width and the strip scrolls instead of
        // splitting the width evenly.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryNames.length;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is drawn at the fixed width set below rather than the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(categoryNames[position]);
                titleView.setPadding(20, 0, 20, 0);
                // The unit is raw pixels, so the value from scaleWidth is used as is.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(34));
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setText(categoryNames[position]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is final and captured per tab, so each title opens its own
                        // page.
                        mViewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        mIndicator.setNavigator(navigator);
        // Keeps the tab selection and the pager's scrolling in step.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_fragment;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // Requires creation through newInstance; otherwise there are no arguments to read.
        keyword = getArguments().getString("keyword");
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        presenter.setNeedDialog(false);
        presenter.postData("api/news/get_category_list.html", new CategoryRequest().build(), null, CategoryVo.class);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with data carries a new keyword; storing it in the arguments keeps later
        // reads in step.
        if(resultCode == 2 && data!=null){
            keyword = data.getStringExtra("keyword");
            getArguments().putString("keyword", keyword);
            // Pass the new keyword on to every category page
            if(fragments!=null && fragments.size()!=0){
                for(int i=0;i<fragments.size();i++){
                    // Each page gets the same code 2 and a "keyword" extra and refreshes its own
                    // results.
                    fragments.get(i).onActivityResult(0,2,new Intent().putExtra("keyword",keyword));
                }
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only the category reply rebuilds the pager, replacing every page with the keyword
        // current at that moment.
        if (url.contains("api/news/get_category_list.html")) {
            categoryVo = (CategoryVo) vo;
            setupViews();
        }
    }


}
