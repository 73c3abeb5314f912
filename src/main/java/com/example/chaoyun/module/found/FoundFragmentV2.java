/*
 * Builds the discovery screen: it asks the server for a platform list, then fills a swipeable
 * pager of child fragments and a matching tab strip from the answer. The tabs are a recommended
 * tab, a focus tab, and a third nearby tab when the platform_nearby_status config is 1. The
 * recommended tab uses a list or a square layout depending on the response's show_type. The
 * request path is loadData, onRefresh or setUserVisibleHint, then the presenter, then
 * showContentView, which decides whether to rebuild the pager. Activity and permission results
 * arriving here are passed on to the focus or nearby child by position.
 */
package com.example.chaoyun.module.found;

import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import app.base.fragment.BaseMvpFragment;
import app.base.fragment.BaseListFragment;
import app.core.common.ui.listener.refresh.RefreshListener;
import app.net.request.CategoryRequest;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.ui.FocusFragment;
import com.example.chaoyun.module.found.ui.NearClassificationFragment;
import com.example.chaoyun.module.found.ui.NearFragment;
import com.example.chaoyun.module.found.ui.RecommendedFragment;
import com.example.chaoyun.module.found.ui.RecommendedFragmentV2;
import com.example.chaoyun.module.found.ui.SearchRecommendedActivity;
import com.example.chaoyun.module.found.vo.RecommendedVoV2;
import com.example.chaoyun.module.home.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import me.winds.widget.autolayout.BaseView;
import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The presenter delivers server responses back through showContentView, and onRefresh lets
 * pull-to-refresh trigger a new request.
 */
public class FoundFragmentV2 extends BaseListFragment<CommonPresenter> implements RefreshListener {
    @BindView(R.id.iv_title_left_found)
    public ImageView iv_title_left_found;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;

    /**
     * Tab labels, rebuilt by createFragments and read by the indicator adapter; the count is
     * always 2 or 3 and matches the number of fragments.
     */
    public String[] titles;
    /**
     * Stays null until the first response has been turned into pages, so a non-empty value also
     * means the pager has been built at least once.
     */
    public String showType;
    /**
     * The same list instance is handed to the pager adapter, so its order is the page order: 0
     * recommended, 1 focus, 2 nearby.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter pagerAdapter;
    public int type;
    /**
     * Last parsed response; createFragments reads it, so it must be assigned before init runs.
     */
    public RecommendedVoV2 platformList;
    @BindView(R.id.status_bar_view)
    public BaseView statusBarView;

    /**
     * The type is stored as a boxed Integer under "type", and initView2 reads it back with getInt,
     * defaulting to 0.
     */
    public static FoundFragmentV2 newInstance(int type) {
        FoundFragmentV2 fragment = new FoundFragmentV2();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        type = getArguments().getInt("type", 0);
        // Only type 1 shows the left icon, whose click finishes the host activity.
        iv_title_left_found.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load shows a loading dialog; the pager itself is built later, when the
        // response reaches showContentView.
        requestPlatformList(true);
    }

    /**
     * Rebuilds the adapter over the child fragment manager with a fresh set of pages, so
     * platformList must already hold a response.
     */
    private void init() {
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The second page needs a logged-in member
                if (position == 1 && !WrapperApplication.hasMember()) {
                    // Guests are sent to login and pushed back to the first page, so the focus tab
                    // never stays open without a member.
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    mViewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Any failure from the status bar setup is swallowed; the bar is tied to statusBarView and
        // uses light text.
        try {
            ImmersionBar.with(this)
                    .statusBarView(statusBarView)
                    .statusBarDarkFont(false)
                    .init();
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6 goes to the focus tab at index 1 with null data; a non-empty list always
        // has at least two pages, so index 1 exists.
        if (resultCode == 6) {
            if (fragments.size() != 0) {
                fragments.get(1).onActivityResult(requestCode, 6, null);
            }
        } else if (resultCode == 36) {
            // Result code 36 reaches the third page only when nearby is enabled and that page
            // really is one of the two nearby fragment types.
            if (WrapperApplication.getConfigs().platform_nearby_status == 1) {
                if (fragments != null && fragments.size() > 2) {
                    if (fragments.get(2) instanceof NearClassificationFragment || fragments.get(2) instanceof NearFragment) {
                        fragments.get(2).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @OnClick({R.id.iv_title_left_found, R.id.iv_searchbar_icon_search_hs})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left_found:
                // getActivity() is assumed non-null here, since the click can only come from an
                // attached view.
                getActivity().finish();
                break;
            case R.id.iv_searchbar_icon_search_hs:
                startActivity(SearchRecommendedActivity.createIntent(mActivity));
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded under the same checks as result code 36, so only a
        // nearby page receives them.
        if (WrapperApplication.getConfigs().platform_nearby_status == 1) {
            if (fragments != null && fragments.size() > 2) {
                if (fragments.get(2) instanceof NearClassificationFragment || fragments.get(2) instanceof NearFragment) {
                    fragments.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A manual refresh shows the dialog, just like the first load.
        requestPlatformList(true);
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //可见的才刷新。
        if (isVisibleToUser && !TextUtils.isEmpty(showType)) {
            // A non-empty showType means the pager already exists, so the refresh on becoming
            // visible runs quietly without a dialog.
            requestPlatformList(false);
        }
    }

    private void requestPlatformList(boolean isNeedDialog) {
        // The dialog flag must be set before posting, because the presenter reads it for this
        // request.
        presenter.setNeedDialog(isNeedDialog);
        presenter.postData("api/v161.platform/get_platform_list.html", new CategoryRequest().build(), null, RecommendedVoV2.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are told apart by URL substring, so only the platform list answer is handled
        // here.
        if (url.contains("api/v161.platform/get_platform_list.html")) {
            platformList = (RecommendedVoV2) vo;
            if (TextUtils.isEmpty(showType)) {//为空时不去判断
                init();
                setupIndicator();
            } else {
                // A changed layout type rebuilds every page and the tab strip. For example, a
                // stored "list" followed by a response of "square" recreates the recommended tab
                // as RecommendedFragmentV2.
                if (!TextUtils.isEmpty(showType) && !showType.equals(platformList.show_type)) {
                    init();
                    setupIndicator();
                } else if (!TextUtils.isEmpty(showType) && showType.equals(platformList.show_type)) {
                    // If the layout type is unchanged, the first page is only nudged through
                    // onActivityResult(0, 1, null). This happens only with exactly two pages, so
                    // when nearby is enabled (three pages) nothing is done.
                    if (fragments.size() != 0 && fragments.size() == 2) {
                        fragments.get(0).onActivityResult(0, 1, null);
                    }
                }
            }
        }
    }

    private ArrayList<BaseMvpFragment> createFragments() {
        // The list is cleared in place because the pager adapter and the result forwarding both
        // hold this same instance.
        fragments.clear();
        if (WrapperApplication.getConfigs().platform_nearby_status == 1) {
            titles = new String[]{mActivity.getString(R.string.s_recommended), mActivity.getString(R.string.s_focus_on), getString(R.string.s_near)};
            // showType is recorded here, which is what later lets showContentView compare layouts.
            showType = platformList.show_type;
            // Any show_type other than "square" falls back to the list-style RecommendedFragment.
            if (showType.equals("list")) {
                fragments.add(RecommendedFragment.newInstance(platformList, this));
            } else if (showType.equals("square")) {
                fragments.add(RecommendedFragmentV2.newInstance(platformList, this));
            } else {
                fragments.add(RecommendedFragment.newInstance(platformList, this));
            }
            fragments.add(FocusFragment.newInstance());
            // When show_platform_cate is 1, the nearby tab uses the classified variant; otherwise
            // it uses the plain nearby fragment.
            if (WrapperApplication.getConfigs().show_platform_cate == 1) {
                fragments.add(NearClassificationFragment.newInstance());
            } else {
                fragments.add(NearFragment.newInstance());
            }
        } else {
            titles = new String[]{mActivity.getString(R.string.s_recommended), mActivity.getString(R.string.s_focus_on)};
            showType = platformList.show_type;
            if (showType.equals("list")) {
                fragments.add(RecommendedFragment.newInstance(platformList, this));
            } else if (showType.equals("square")) {
                fragments.add(RecommendedFragmentV2.newInstance(platformList, this));
            } else {
                fragments.add(RecommendedFragment.newInstance(platformList, this));
            }
            fragments.add(FocusFragment.newInstance());
        }
        return fragments;
    }

    /**
     * Must run after init, because the adapter reads titles, and binding keeps the strip's
     * selection in step with pager swipes.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // With adjust mode off, each title is sized to its content instead of the width being
        // split evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed scaled width of 30 rather than the
                // width of the title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DimenUtils.scaleWidth(30));
                linePagerIndicator.setYOffset(DimenUtils.scaleWidth(8));
                linePagerIndicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(titles[index]);
                scaleTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                scaleTransitionPagerTitleView.setTextAppearance(mActivity, R.style.text);
                scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(35));
                // Unselected titles are white at alpha 0xCC, about 80% opacity.
                scaleTransitionPagerTitleView.setNormalColor(0XCCFFFFFF);
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorFore));
                scaleTransitionPagerTitleView.setText(titles[index]);
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the focus tab applies the same member check as swiping to it.
                        if (index == 1 && !WrapperApplication.hasMember()) {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                            mViewPager.setCurrentItem(0);
                        } else {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return scaleTransitionPagerTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }
}
