/*
 * Shows a searchable list of promotion links: a pager with one PromotionConnectionFragment, a tab
 * strip built from two titles, and a search bar that switches between a collapsed entry and an
 * edit box. initView sets titles before init and initNavigator, because both read its length, and
 * init must run before initNavigator, which binds to the filled pager. A keyword submitted from
 * the keyboard, or a cleared search, reaches every fragment through a direct call to its
 * onActivityResult with result code 2 and a "keyword" extra. The keyword field keeps the last
 * submitted text, so clearing reloads only when a filter was active.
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PromotionConnectionActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.et_input_search_group_chat)
    public EditText etInputSearchGroupChat;
    @BindView(R.id.iv_del_input_search_group_chat)
    public ImageView ivDelInputSearchGroupChat;

    @BindView(R.id.ll_search_group_chat_v2)
    public LinearLayout llSearchGroupChatV2;
    @BindView(R.id.ll_search_group_chat)
    public LinearLayout llSearchGroupChat;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;
    @BindView(R.id.tv_search_title)
    public TextView tvSearchTitle;
    /**
     * Tab labels set in initView; their length gives the navigator's tab count and the pager's
     * offscreen limit, so they must be assigned before init and initNavigator run.
     */
    public String[] titles;
    /**
     * Built by createFragments; every keyword push loops over this list, so it has to be filled
     * before the search listener or the clear buttons can fire.
     */
    public List<BaseMvpFragment> fragments;
    /**
     * Last keyword pushed to the fragments; null or empty means no filter is active, and that
     * decides whether clearing triggers a reload.
     */
    public String keyword;
    public SearchPagerAdapter pagerAdapter;

    /**
     * 创建fragment.
     *
     * @return the list
     */
    private List<BaseMvpFragment> createFragments() {
        // Replaces the field, so the pager adapter and the search loops share the same fragment
        // instances; the single fragment starts with an empty keyword.
        fragments = new ArrayList<>();
        fragments.add(PromotionConnectionFragment.newInstanceWithKeyword(""));
        return fragments;
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the tabs evenly over the strip width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed width set below, 30 design units
                // scaled by DimenUtils, rather than matching each title's width.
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
                // The size is given in raw pixels, so the scaled value from DimenUtils is applied
                // without further density scaling.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                colorTransitionPagerTitleView.setText(titles[index]);
                // Each title view captures its own index, so tapping it moves the pager to that
                // page.
                colorTransitionPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selection in step with pager swipes and scrolls.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void initSearchInput() {
        // Shows the soft keyboard whenever the field gains focus, which the requestFocus calls in
        // onViewClicked trigger.
        etInputSearchGroupChat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearchGroupChat, 0);
                }
            }
        });
        etInputSearchGroupChat.setHint(getString(R.string.f_search));
        etInputSearchGroupChat.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearchGroupChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any editor action because actionId is not checked, and forwards the text
                // even when it is empty, so an empty submit reloads the fragments with an empty
                // keyword.
                keyword = etInputSearchGroupChat.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                }
                for (int i = 0; i < fragments.size(); i++) {
                    BaseMvpFragment fragment = fragments.get(i);
                    // Result code 2 marks a new search for PromotionConnectionFragment, which
                    // stores the keyword and reloads page 1 with a loading dialog.
                    fragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                }
                // Making the field unfocusable ends the edit; it becomes editable again only after
                // a click in onViewClicked restores focusability.
                etInputSearchGroupChat.setFocusable(false);
                etInputSearchGroupChat.setFocusableInTouchMode(false);
                etInputSearchGroupChat.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearchGroupChat.getWindowToken(), 0);
                return true;
            }
        });

    }

    /**
     * Plain intent with no extras, for callers launching from an activity.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PromotionConnectionActivity.class);
    }

    /**
     * 跳转带有数据
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PromotionConnectionActivity.class);
        // NEW_TASK lets this start from a context that is not an activity; the "type" extra of 1
        // goes along with it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    private void init() {
        // The pager's pages are the list built by createFragments; an offscreen limit equal to the
        // title count keeps those pages alive, so their loaded lists survive swipes.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(titles.length);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Two labels are set here, and every later setup step reads them.
        titles = new String[]{this.getString(R.string.s_article), this.getString(R.string.s_promote)};
        titleView.setTitle(getString(R.string.s_associated_promotion_links));
        // the search entry (iv_title_right of the title bar): SearchCollectionActivity
        titleView.rightImage.setImageResource(R.drawable.ph_layout_image);
        titleView.setViewVisible(R.id.iv_title_right, true);
        // The tab strip is hidden, so the pager shows without visible tabs.
        mIndicator.setVisibility(View.GONE);
        tvTitleRight.setText(getString(R.string.s_cancel));
        tvSearchTitle.setText(getString(R.string.s_search_promotion_links));
        etInputSearchGroupChat.setHint(getString(R.string.s_promotion_link));
        // init fills fragments and the pager before initNavigator binds to them and before
        // initSearchInput's listener can loop over fragments.
        init();
        initNavigator();
        initSearchInput();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.ll_search_group_chat, R.id.tv_title_right, R.id.et_input_search_group_chat,
            R.id.iv_del_input_search_group_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The collapsed entry swaps to the editable bar and shows the cancel text; focus has
            // to be re-enabled first, or requestFocus fails and the focus listener never raises
            // the keyboard.
            case R.id.ll_search_group_chat:
                tvTitleRight.setVisibility(View.VISIBLE);
                llSearchGroupChat.setVisibility(View.GONE);
                llSearchGroupChatV2.setVisibility(View.VISIBLE);
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            // Clears the text and the stored keyword, and tells the fragments to reload unfiltered
            // when a filter was active.
            case R.id.iv_del_input_search_group_chat:
                etInputSearchGroupChat.setText("");
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = "";
                    for (int i = 0; i < fragments.size(); i++) {
                        BaseMvpFragment fragment = fragments.get(i);
                        fragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                    }
                }
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            // Cancel returns to the collapsed entry. For example, after searching "abc", keyword
            // is "abc", so the fragments get an empty keyword and reload; if nothing was
            // submitted, no request is made.
            case R.id.tv_title_right:
                etInputSearchGroupChat.setText("");
                tvTitleRight.setVisibility(View.GONE);
                llSearchGroupChat.setVisibility(View.VISIBLE);
                llSearchGroupChatV2.setVisibility(View.GONE);
                etInputSearchGroupChat.setFocusable(false);
                etInputSearchGroupChat.setFocusableInTouchMode(false);
                etInputSearchGroupChat.clearFocus();
                if (!TextUtils.isEmpty(keyword)) {
                    //执行清空
                    keyword = "";
                    for (int i = 0; i < fragments.size(); i++) {
                        BaseMvpFragment fragment = fragments.get(i);
                        fragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                    }
                }
                break;
            // Tapping the field restores the focusability that a keyboard submit removed, so
            // editing can resume.
            case R.id.et_input_search_group_chat:
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
        }
    }


    @OnClick(R.id.iv_title_right)
    public void onViewClicked() {
        // Opens the search screen with request code 2, the same code the fragments read as a new
        // search.
        startActivityForResult(SearchCollectionActivity.createIntent(mActivity), 2);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
