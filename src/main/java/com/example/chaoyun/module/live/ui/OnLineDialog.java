/*
 * Bottom-anchored dialog that shows live-room lists as swipeable pages under a tab strip. initView
 * reads the live id, group id, gift flag and type from the arguments and picks the tab titles. It
 * then builds the pager and the indicator. The titles array and the fragment list come from
 * separate branches, so they must stay in the same order and count. With gifts on, a basic room
 * gets contribution, received-gifts and online tabs, and any other type gets contribution and
 * online tabs. With gifts off, every type shows only the online tab. onRefresh lets the host push
 * a refresh signal to every page.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseMvpDialogFragment;
import app.base.fragment.BaseMvpFragment;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.video.ui.LoginHandler;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * The shown code makes no requests here, so loadData and showContentView are left empty.
 */
public class OnLineDialog extends BaseMvpDialogFragment<LoginHandler> {

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;

    /**
     * Pages in tab order. createFragments fills this list and onRefresh reads it, so it stays null
     * until initView has run.
     */
    public List<BaseMvpFragment> fragments;
    public SearchPagerAdapter pagerAdapter;

    public String liveId;
    public String groupId;
    /**
     * Zero hides the gift-related tabs; any other value shows them.
     */
    public int openGift;
    /**
     * Tab labels. Their count sets the navigator's tab count and the pager's offscreen limit, so
     * it has to equal the number of fragments.
     */
    public String[] titles;
    public CommonNavigator navigator;

    public static final int TYPE_BASIC = 0;
    public static final int TYPE_EXTENDED = 1;
    /**
     * TYPE_BASIC adds the received-gifts tab when gifts are on; any value other than TYPE_BASIC
     * takes the same path as TYPE_EXTENDED.
     */
    public int type;

    /**
     * Puts all four values in the arguments bundle under the keys initView reads back, so they
     * survive re-creation of the fragment.
     */
    public static OnLineDialog newInstance(String liveId, String groupId, int openGift, int type) {
        OnLineDialog onLineDialog = new OnLineDialog();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveId);
        bundle.putString("groupId", groupId);
        bundle.putInt("open_gift", openGift);
        bundle.putInt("type", type);
        onLineDialog.setArguments(bundle);
        return onLineDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_on_line;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The arguments bundle must exist here, so the dialog has to be created through
        // newInstance.
        liveId = getArguments().getString("live_id");
        groupId = getArguments().getString("groupId");
        openGift = getArguments().getInt("open_gift");
        type = getArguments().getInt("type");
        // Example: type 0 with openGift 1 gives three titles, matching the contribution,
        // received-gifts and online pages that createFragments adds in that order.
        if (type == TYPE_BASIC) {
            if (openGift == 0) {
                titles = new String[]{getString(R.string.s_online_users)};
            } else {
                titles = new String[]{getString(R.string.s_contribution_list), getString(R.string.s_receive_gifts), getString(R.string.s_online_users)};
            }
        } else {
            if (openGift == 0) {
                titles = new String[]{getString(R.string.s_online_users)};
            } else {
                titles = new String[]{getString(R.string.s_contribution_list), getString(R.string.s_online_users)};
            }
        }
        // Titles must be set before both calls, because the pager limit and the navigator's tab
        // count read them. The pager is set up before the indicator is bound to it.
        init();
        initIndicator();
    }

    private void init() {
        // Using the child fragment manager ties the pages to this dialog's lifecycle rather than
        // the activity's.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every page alive while swiping, so pages keep their loaded lists. For example,
        // three tabs give a limit of 3.
        mViewPager.setOffscreenPageLimit(titles.length);
    }

    private void initIndicator() {
        //创建CommonNavigator导航
        navigator = new CommonNavigator(getContext());
        //采用填充父容器的模式
        navigator.setAdjustMode(true);
        //设置导航适配数据适配器
        navigator.setAdapter(createNavigatorAdapter());
        //给indicator设置navigator
        mIndicator.setNavigator(navigator);
        //指示器与viewpager进行联动
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * Mirrors the title branches: the contribution page when gifts are on, the received-gifts page
     * only for TYPE_BASIC with gifts, and the online page always last.
     */
    private List<BaseMvpFragment> createFragments() {

        fragments = new ArrayList<>();

        if (openGift != 0) {
            fragments.add(ContributionFragment.newInstance(liveId, getDialog(), type));
        }

        if (type == TYPE_BASIC && openGift != 0) {
            fragments.add(ReceiveGiftsFragment.newInstance(liveId));
        }

        // The online page needs only the group id; the other pages are built from the live id.
        fragments.add(OnlineFragment.newInstance(groupId));
        return fragments;
    }

    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab per title; tab index i selects pager page i.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built for each index; its text colour shifts between the
                // normal and selected colours as the pager scrolls.
                ColorTransitionPagerTitleView clipPagerTitleView = new ColorTransitionPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                // Padding is in raw pixels, unlike the scaled text size.
                clipPagerTitleView.setPadding(20, 0, 20, 0);
                // DimenUtils.scaleWidth already returns pixels, so the size is given in px to avoid
                // scaling it again as sp.
                clipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                // The selected tab and the indicator line both use the theme colour string, which
                // is parsed when the view is built.
                clipPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                clipPagerTitleView.setText(titles[index]);
                // Tapping a tab moves the pager, and the indicator follows through the binding
                // made in initIndicator.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than the tab's
                // width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DimenUtils.scaleWidth(30));
                linePagerIndicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return linePagerIndicator;
            }
        };
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Can be called before initView: with no pages yet, it returns without doing anything.
     */
    public void onRefresh() {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        //通知各子页面刷新
        for (int i = 0; i < fragments.size(); i++) {
            // Signals each page by calling its onActivityResult with request code 0, result code 1
            // and no intent; how a page reacts is up to that page.
            fragments.get(i).onActivityResult(0, 1, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists once super has run. It is set to full width at a fixed height
        // of DimenUtils.scaleWidth(800), anchored to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(800));
        //设置dialog的位置在底部
        window.setGravity(Gravity.BOTTOM);
    }


}
