/*
 * Shares HomeFragmentV1's layout and header logic, but fills the pager with a single short-video
 * fragment and hides the tab indicator, so nothing tracks the current tab. initView2 sets the
 * header's visibility from the configs, shows the saved city name and attaches the one-page
 * adapter; loadData requests nothing. Header taps lead to login, the publish dialog, search or the
 * live list.
 */
package com.example.chaoyun.module.home;

import com.gyf.immersionbar.ImmersionBar;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ui.SearchActivity;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.home.ui.SmallVideoFragment;
import com.example.chaoyun.module.live.LookLiveActivity;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Home of app_home_mode 2: the short videos by category (SmallVideoFragment) under the home header
 * (hot search, live, publish) of HomeFragmentV1, without the tabs. The search is SearchActivity
 * type 2 (short videos, and live).
 */
public class HomeFragmentV2 extends BaseListFragment<CommonPresenter> {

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

    public static HomeFragmentV2 newInstance() {
        return new HomeFragmentV2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_v3;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        ConfigsVo configs = WrapperApplication.getConfigs();
        // publishing needs video submission or live
        ivRelease.setVisibility(configs.open_submit_video == 0 && configs.open_live == 0 ? View.GONE : View.VISIBLE);
        // Live shows only when open_live is exactly 1.
        tvLive.setVisibility(configs.open_live == 1 ? View.VISIBLE : View.GONE);
        tvSearchTitle.setText(configs.hot_search);
        // Alpha 60 of 255 makes the search bar's background mostly transparent.
        llSearchTitle.getBackground().setAlpha(60);
        String cityName = WrapperApplication.getDefaultMmkv().decodeString("city_name");
        tvTemperature.setText(TextUtils.isEmpty(cityName) ? "" : cityName);
        // The shared layout's indicator stays in place but is hidden, since there is only one
        // page.
        mIndicator.setVisibility(View.GONE);
        List<BaseMvpFragment> fragments = new ArrayList<>();
        fragments.add(SmallVideoFragment.newInstance());
        // No offscreen limit is set, which makes no difference with a single page.
        mViewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        notifyContentShown();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            // Selects light status bar text again each time this page becomes visible; any failure
            // is swallowed.
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } catch (Exception e) {
            // 状态栏设置失败时忽略
        }
    }

    @OnClick({R.id.iv_release, R.id.ll_search_title, R.id.iv_search, R.id.tv_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_release:
                // Publishing needs a logged-in member; anyone else is sent to login instead of the
                // dialog.
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    return;
                }
                DialogFragment dialog = SelLiveOrVideoDialog.newInstance(0);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                dialog.show(getChildFragmentManager(), "HomeFragmentV2");
                break;
            case R.id.ll_search_title:
            case R.id.iv_search:
                // No page index is passed, unlike V1, because there is only one page.
                startActivity(SearchActivity.newIntent(mActivity, 2));
                break;
            case R.id.tv_live:
                startActivity(LookLiveActivity.buildIntent(mActivity));
                // Zero animations, so the live list opens without a transition.
                mActivity.overridePendingTransition(0, 0);
                break;
        }
    }
}
