/*
 * Builds a two-tab home. initView2 reads the app configs to show or hide the publish and live
 * entries, fills the header, then wires a ViewPager holding the headlines and short-video
 * fragments to a MagicIndicator tab strip. A page listener keeps currentPage in step with the
 * shown tab, so the search click opens SearchActivity on that same tab. createFragments builds
 * tabTitles and fragments together, and they must keep the same order and length because titles
 * are read by index. loadData requests nothing; header taps lead to login, the publish dialog,
 * search or the live list.
 */
package com.example.chaoyun.module.home;

import com.gyf.immersionbar.ImmersionBar;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ui.HeadlinesFragment;
import com.example.chaoyun.module.home.ui.SearchActivity;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.home.ui.SmallVideoFragment;
import com.example.chaoyun.module.live.LookLiveActivity;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Home of app_home_mode 1: the headline news (HeadlinesFragment: channels, city, weather) and the
 * short videos (SmallVideoFragment: video categories) as two tabs under the home header (hot
 * search, live, publish). The search opens on the tab shown (SearchActivity type 1).
 */
public class HomeFragmentV1 extends BaseListFragment<CommonPresenter> {

    @BindView(R.id.iv_release)
    public ImageView ivRelease;
    @BindView(R.id.ll_search_title)
    public LinearLayout llSearchTitle;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.tv_live)
    public TextView tvLive;
    @BindView(R.id.tv_search_title)
    public TextView tvSearchTitle;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    /**
     * Index-aligned with fragments: title i labels page i, and getCount uses this array's length.
     */
    public String[] tabTitles;
    public List<BaseMvpFragment> fragments;
    /**
     * Starts at 0, the first tab, and is changed only by onPageSelected.
     */
    public int currentPage;

    public static HomeFragmentV1 newInstance() {
        return new HomeFragmentV1();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_v3;
    }

    /**
     * The tabs: headlines and short videos.
     */
    private List<BaseMvpFragment> createFragments() {
        // Titles come from string resources, so this must run while the fragment is attached to a
        // context.
        tabTitles = new String[]{getString(R.string.s_headlines), getString(R.string.s_a_small_video)};
        List<BaseMvpFragment> list = new ArrayList<>();
        list.add(HeadlinesFragment.newInstance());
        list.add(SmallVideoFragment.newInstance());
        return list;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        ConfigsVo configs = WrapperApplication.getConfigs();
        // publishing needs news or video submission, or live
        ivRelease.setVisibility(configs.open_submit_news == 0 && configs.open_submit_video == 0 && configs.open_live == 0 ? View.GONE : View.VISIBLE);
        // Live shows only when open_live is exactly 1, while the publish icon above shows for any
        // non-zero flag.
        tvLive.setVisibility(configs.open_live == 1 ? View.VISIBLE : View.GONE);
        tvSearchTitle.setText(configs.hot_search);
        // Alpha 60 of 255 makes the search bar's background mostly transparent.
        llSearchTitle.getBackground().setAlpha(60);
        String cityName = WrapperApplication.getDefaultMmkv().decodeString("city_name");
        // A missing or empty city name in the default MMKV store shows blank.
        tvTemperature.setText(TextUtils.isEmpty(cityName) ? "" : cityName);

        fragments = createFragments();
        mViewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), fragments));
        // Keeps every tab's fragment alive off screen (two here), so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        CommonNavigator navigator = new CommonNavigator(mActivity);
        // With adjust mode off, titles take their own width instead of splitting the strip evenly.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed setLineWidth width rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(getResources().getColor(R.color.colorFore));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles[index]);
                // This padding is in raw pixels, unlike the scaled sizes around it.
                titleView.setPadding(20, 0, 20, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(35));
                titleView.setNormalColor(getResources().getColor(R.color.colorBack));
                titleView.setSelectedColor(getResources().getColor(R.color.colorFore));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the binding below then moves the
                        // indicator to match.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        mIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection callbacks to the indicator; without it, the
        // strip would not follow swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Nothing is requested; marking the content as shown at once lets the base class treat the
        // page as loaded.
        notifyContentShown();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            // Selects light status bar text again each time this page becomes visible; any failure
            // is swallowed so it cannot break the page.
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } catch (Exception e) {
            // 状态栏设置失败时忽略
        }
    }

    @OnClick({R.id.iv_release, R.id.ll_search_title, R.id.iv_search, R.id.tv_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_release:
                // Publishing needs a logged-in member; anyone else is sent to login, and the
                // dialog is not shown.
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    return;
                }
                DialogFragment dialog = SelLiveOrVideoDialog.newInstance(0);
                // Shown without a title in the bottom dialog style, attached to the child fragment
                // manager.
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                dialog.show(getChildFragmentManager(), "HomeFragmentV1");
                break;
            case R.id.ll_search_title:
            case R.id.iv_search:
                // type 1: headlines, short videos (and live); opened on the tab shown
                startActivity(SearchActivity.newIntentWithPosition(mActivity, 1, currentPage));
                break;
            case R.id.tv_live:
                startActivity(LookLiveActivity.buildIntent(mActivity));
                // Zero animations, so the live list replaces this screen without a transition.
                mActivity.overridePendingTransition(0, 0);
                break;
        }
    }
}
