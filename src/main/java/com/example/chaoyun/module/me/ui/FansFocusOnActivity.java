/*
 * Shows two swipeable pages, follows and fans, for the user passed in the launching intent. A
 * MagicIndicator tab strip is bound to a SolveViewPager. initView reads the tab type and the
 * UserIndexVo from the intent, builds the tab titles from that user's counts, and creates the
 * pager adapter. It then attaches the navigator and finally selects the requested tab. Tapping a
 * tab title or swiping the pager keeps the two in step through ViewPagerHelper.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseMvpFragment;

import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ColorUtil;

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

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.wallet.FansFocusFragment;
import com.example.chaoyun.module.me.vo.UserIndexVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class FansFocusOnActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;

    public CommonNavigator navigator;
    public List<BaseMvpFragment> fragments;
    public SearchPagerAdapter pagerAdapter;
    /**
     * Two entries, follows then fans; the count drives the navigator, the offscreen limit and the
     * title views.
     */
    public String[] titles;

    public UserIndexVo userInfo;
    // 要请求的初始标签
    public int initialTab;
    public static final int TYPE_FOCUS_ON = 0;//关注
    public static final int TYPE_FANS = 1;//粉丝

    @Override
    public int getViewLayout() {
        return R.layout.activity_fans_focus_on;
    }

    /**
     * The type should be TYPE_FOCUS_ON or TYPE_FANS; userIndexVo is required, since initView reads
     * its counts and id without a null check.
     */
    public static Intent createIntent(Context context, int type, UserIndexVo userIndexVo) {
        return new Intent(context, FansFocusOnActivity.class)
                .putExtra("type", type)
                .putExtra("userIndexVo", userIndexVo);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(Bundle savedInstance, TitleView titleView, Intent intent) {
        // Falls back to the fans page when the intent carries no "type" extra.
        initialTab = getIntent().getIntExtra("type", FansFocusOnActivity.TYPE_FANS);
        userInfo = (UserIndexVo) getIntent().getSerializableExtra("userIndexVo");
        // Each title formats a count into its string resource, so the tab text shows the number of
        // follows and fans for this user.
        titles = new String[]{String.format(getString(R.string.s_focus_on_s), userInfo.attention_count), String.format(getString(R.string.s_fans_s), userInfo.fans_count)};
        init();  // 初始化界面
        // Runs after init so that ViewPagerHelper binds the indicator to a pager that already has
        // its adapter.
        setupIndicator();
        // Selected last, so the bound indicator moves to the same tab.
        mViewPager.setCurrentItem(initialTab);
    }


    @Override
    public void loadData(Bundle savedInstance, Intent intent) {

    }

    private void init() {
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive while swiping between them.
        mViewPager.setOffscreenPageLimit(titles.length);  // 设置缓存范围
    }

    /**
     * List order is page order, so index 0 is the follows page and index 1 is the fans page; both
     * receive the same user_id.
     */
    private List<BaseMvpFragment> createFragments() {
        fragments = new ArrayList<>();
        fragments.add(FansFocusFragment.newInstance(1, userInfo.user_id));
        fragments.add(FansFocusFragment.newInstance(2, userInfo.user_id));
        return fragments;
    }

    private void setupIndicator() {
        navigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the tabs evenly across the indicator width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below rather than
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                // The size is given in raw pixels, so the scaled value is used as-is without
                // further density conversion.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));  // 未选时字体颜色
                // The title fades between textLesser and the theme color as the pager scrolls.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click listener selects the page matching this
                        // title.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        };
    }
}
