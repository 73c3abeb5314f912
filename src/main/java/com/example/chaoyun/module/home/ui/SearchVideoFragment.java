/*
 * Builds the short video search tabs from the category list. loadData asks for the categories, and
 * showContentView passes them to buildPages. buildPages creates one results page per category
 * behind a recommended page and binds a scrollable title strip to the pager. keyword is kept both
 * in a field and in the arguments and is given to each page when it is created; a later keyword is
 * pushed into every existing page through its onActivityResult.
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
import com.example.chaoyun.videoplayer.vo.VideoVo;

import java.util.ArrayList;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * The short video tab of SearchActivity: one results page per video category (recommended first),
 * like SearchHeadlinesFragment for the news. A new keyword arrives as onActivityResult(0, 2,
 * keyword) and goes on to every page.
 */
public class SearchVideoFragment extends BaseListFragment<CommonPresenter> {
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    public FragmentListPagerAdapter adapter;
    /**
     * The pages in tab order; the page at index i matches categoryNames[i].
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    public String[] categoryNames;
    /**
     * Read from the arguments in initView2 and replaced by onActivityResult; buildPages gives the
     * current value to every page it creates.
     */
    public String keyword;

    public static SearchVideoFragment newInstance(String keyword) {
        SearchVideoFragment fragment = new SearchVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_fragment;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        keyword = getArguments().getString("keyword");
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Sent without a dialog; the pages exist only after this answer arrives.
        presenter.setNeedDialog(false);
        presenter.postData("api/video/get_category_list.html", new CategoryRequest().build(), null, VideoVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/video/get_category_list.html")) {
            buildPages((VideoVo) vo);
        }
    }

    private void buildPages(VideoVo videoVo) {
        // Cleared first, so a second category answer rebuilds the pages instead of appending a
        // second set.
        fragments.clear();
        // A null category list gives count 0, so only the recommended page is built.
        int count = videoVo.data == null ? 0 : videoVo.data.size();
        // One slot more than the categories, for the recommended page at index 0. With 3
        // categories the array holds 4 names, and category i sits at i + 1, as its page does in
        // fragments.
        categoryNames = new String[count + 1];
        fragments.add(SearchSmallVideoResultsFragment.newInstance(-1, keyword));
        categoryNames[0] = getString(R.string.s_recommended);
        for (int i = 0; i < count; i++) {
            fragments.add(SearchSmallVideoResultsFragment.newInstance(videoVo.data.get(i).category_id, keyword));
            categoryNames[i + 1] = videoVo.data.get(i).cate_name;
        }
        // The pages are children of this fragment, so they are attached through
        // getChildFragmentManager.
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Keeps up to 3 pages on each side of the current one alive while the user swipes.
        mViewPager.setOffscreenPageLimit(3);

        CommonNavigator navigator = new CommonNavigator(mActivity);
        // With adjust mode off, titles keep their own width and the strip scrolls when they do not
        // fit.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // categoryNames is filled above, before this adapter is attached, so the count
                // matches the pages.
                return categoryNames.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set next instead of the title's
                // width.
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
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(34));
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tapped title selects its page; ViewPagerHelper.bind below keeps the
                        // indicator moving with the pager.
                        mViewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same contract as the pages: resultCode 2 and a keyword extra.
        if (resultCode == 2 && data != null) {
            keyword = data.getStringExtra("keyword");
            // Also stored in the arguments, so initView2 of a recreated view reads the new
            // keyword.
            getArguments().putString("keyword", keyword);
            // Every page gets (0, 2, keyword), the codes its own onActivityResult checks. Before
            // the categories arrive the list is empty, and buildPages later creates the pages with
            // the updated keyword field.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
            }
        }
    }
}
