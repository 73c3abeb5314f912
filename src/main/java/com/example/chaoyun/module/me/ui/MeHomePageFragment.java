/*
 * Shows one user's profile page: header stats plus three swipeable tab pages for works, articles
 * and likes, with a title indicator above them. initView2 reads the user from the fragment
 * arguments and binds it; the first binding builds the titles, the pager and the indicator, and
 * later bindings from user-index responses only rebuild the titles with fresh counts. Server
 * responses arrive in showContentView and are told apart by URL, and the publish permission flags
 * are copied into the app-wide configs to decide whether tvSave shows. Edit mode and delete
 * requests reach the tab pages through their onActivityResult, with result codes 19 and 1.
 */
package com.example.chaoyun.module.me.ui;

import framework.core.base.ui.common.FragmentTabAdapter;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.model.IntPair;
import framework.app.base.event.common.PostConfigEvent;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.me.ui.wallet.MyIncomeActivity;
import com.example.chaoyun.module.me.vo.UserIndexVo;
import com.example.chaoyun.videoplayer.event.GeneralEvent;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;

public class MeHomePageFragment extends BaseMvpFragment<CommonPresenter> {

    @BindView(R.id.iv_wprls_head)
    public SelectableRoundedImageView ivWprlsHead;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_works)
    public TextView tvWorks;
    @BindView(R.id.tv_won_praise)
    public TextView tvWonPraise;
    @BindView(R.id.tv_fans)
    public TextView tvFans;
    @BindView(R.id.tv_focus_on)
    public TextView tvFocusOn;

    @BindView(R.id.ll_my_income)
    public LinearLayout llMyIncome;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.tv_delete)
    public TextView tvDelete;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.tv_editor)
    public TextView tvEditor;
    @BindView(R.id.tv_editor2)
    public BaseTextView tvEditor2;

    /**
     * Index of the selected tab, kept current by the pager listener in init; the delete flow uses
     * it to choose and cast the entry of fragments, so it must stay in step with that list's
     * order.
     */
    public int currentPosition = 0;
    public UserIndexVo userIndexVo;
    /**
     * Filled by createTabFragments in the order works, articles, likes, matching titles and the
     * position cases in onViewClicked; it stays null until the first bindUserInfo call runs init.
     */
    public List<BaseMvpFragment> fragments;
    public FragmentTabAdapter pagerAdapter;
    public ConfigsVo configsVo;
    public VideoConfigVo videoConfigVo;
    public CommonNavigator commonNavigator;
    public MMKV mmkv;
    /**
     * Stays null until the first bindUserInfo call, and that null check decides whether the pager
     * and indicator are built or only the titles are refreshed.
     */
    public String[] titles;
    public static final int TYPE_WORKS = 0;//作品
    public static final int TYPE_ARTICLE = 1;// 文章
    /**
     * Must run after titles is set, because the offscreen limit reads its length; a limit of 3
     * keeps all three tab pages alive while the user swipes between them.
     */
    private void init() {
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), createTabFragments());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(titles.length);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected index is recorded; scroll offsets and scroll state are
                // ignored.
                currentPosition = position;

                Log.i("Lgq","ssssssslllllll=="+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    /**
     * Builds one title view per entry of titles, so a new adapter must be created whenever titles
     * is replaced; getCount returning titles.length ties the tab count to that array.
     */
    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width from setLineWidth, here 30
                // scaled units, not at the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[position]);
                titleView.setPadding(20,0,20,0);
                // Text size is given in pixels from the same scaled value, so it follows the
                // screen scaling in DimenUtils and not the user's font scale.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.scaleWidth(30));
                titleView.setNormalColor(getResources().getColor(R.color.textLesser));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setText(titles[position]);
                // Each listener captures its own position, so tapping the third title calls
                // setCurrentItem(2) and the pager listener then sets currentPosition to 2.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        };
    }

    @Override
    public void initView2(Bundle bundle) {
        mmkv = WrapperApplication.getDefaultMmkv();
        configsVo = WrapperApplication.getConfigs();
        // Needs the "userIndexVo" argument that newInstance stores; the fragment depends on
        // arguments that newInstance sets up.
        userIndexVo = (UserIndexVo) getArguments().getSerializable("userIndexVo");
        // When both news and video submission are off, tvSave is made INVISIBLE, so it keeps its
        // space in the layout and the header does not shift.
        if (configsVo.open_submit_news == 0 && configsVo.open_submit_video == 0) {
            tvSave.setVisibility(View.INVISIBLE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
        }
        bindUserInfo(userIndexVo);
    }

    @Override
    public void loadData(Bundle bundle) {
        // Only the video post config is fetched here; the user index is requested again only after
        // events, activity results or page changes, and the first binding comes from the
        // arguments.
        requestVideoConfig();
    }

    /**
     * Fetches the profile of the user currently held in userIndexVo without a loading dialog; the
     * reply is handled by the first branch of showContentView.
     */
    private void requestUserIndex() {
        presenter.setNeedDialog(false);
        presenter.postData(
                "api/v180.user/get_user_index_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("index_user_id", userIndexVo.user_id).build(),
                UserIndexVo.class
        );
    }

    private void requestVideoConfig() {
        presenter.setNeedDialog(true);
        // Shows a loading dialog and sends no form parameters; the reply is handled by the second
        // branch of showContentView.
        presenter.postData("api/v181.video/get_post_config.html", new CategoryRequest().build(), null, VideoConfigVo.class);
    }

    private List<BaseMvpFragment> createTabFragments() {
        fragments = new ArrayList<>();
        // Order matters: index 0 is cast to MeWorksFragment, 1 to MeArticleFragment and 2 to
        // MeLikeFragment in onViewClicked.
        fragments.add(MeWorksFragment.newInstance(userIndexVo.user_id));
        fragments.add(MeArticleFragment.newInstance(userIndexVo.user_id));
        fragments.add(MeLikeFragment.newInstance(userIndexVo.user_id));
        return fragments;
    }
    public static MeHomePageFragment newInstance(UserIndexVo userIndexVo) {
        MeHomePageFragment fragment = new MeHomePageFragment();
        Bundle args = new Bundle();
        args.putSerializable("userIndexVo", userIndexVo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_works;
    }


    @Subscribe
    public void onMemberEvent(UserEvent event) {
        // Any UserEvent first leaves edit mode, then reloads the profile so the header counts and
        // tab titles refresh.
        updateEditorState(0);
        requestUserIndex();
    }

    @Subscribe
    public void onGeneralEvent(GeneralEvent event) {
        // Only a general_status of 2 triggers a reload; every other status is ignored.
        if (event.general_status == 2) {
            requestUserIndex();
        }
    }

    @Subscribe
    public void onRefreshNewsEvent(IntPair event) {
        // Only pairs whose first value is 0 trigger a reload.
        if (event.first == 0) {
            requestUserIndex();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the profile after every activity result, whatever the request or result code.
        requestUserIndex();
    }

    @OnClick({R.id.ll_my_income, R.id.ll_focus_on, R.id.ll_fans, R.id.tv_delete, R.id.tv_editor, R.id.tv_editor2, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_fans:
                // The same screen opens with mode 1 for the fans list and mode 0 for the followed
                // list.
                startActivity(FansFocusOnActivity.createIntent(mActivity, 1, userIndexVo));
                break;
            case R.id.ll_focus_on:
                startActivity(FansFocusOnActivity.createIntent(mActivity, 0, userIndexVo));
                break;
            case R.id.ll_my_income:
                startActivity(MyIncomeActivity.createIntent(mActivity));
                break;
            case R.id.tv_editor:
                updateEditorState(1);
                break;
            case R.id.tv_editor2:
                updateEditorState(0);
                break;
            case R.id.tv_save:
                showPublishDialog();
                break;
            // Checks the current tab's item count first: on the likes tab with getLikeCount()
            // returning 0 a toast is shown, and with any other count the confirmation dialog
            // opens.
            case R.id.tv_delete: {
                if (fragments.size() != 0) {
                    switch (currentPosition) {
                        case 0:
                            MeWorksFragment worksFragment = (MeWorksFragment) fragments.get(currentPosition);
                            if (worksFragment.getVideoCount() == 0) {
                                showToast(getString(R.string.s_deleted_video));
                            } else {
                                showDeleteDialog();
                            }
                            break;
                        case 1:
                            MeArticleFragment articleFragment = (MeArticleFragment) fragments.get(currentPosition);
                            if (articleFragment.getNewsCount() == 0) {
                                showToast(getString(R.string.s_deleted_article));
                            } else {
                                showDeleteDialog();
                            }
                            break;
                        case 2:
                            MeLikeFragment likeFragment = (MeLikeFragment) fragments.get(currentPosition);
                            if (likeFragment.getLikeCount() == 0) {
                                showToast(getString(R.string.s_deleted_favorite_works));
                            } else {
                                showDeleteDialog();
                            }
                            break;
                    }

                }
                break;
            }
        }
    }

    /**
     * State 0 is normal mode, with the save and edit buttons shown; any other value is edit mode,
     * with the done and delete buttons shown.
     */
    private void updateEditorState(int state) {
        if (state == 0) {
            tvSave.setVisibility(View.VISIBLE);
            tvEditor.setVisibility(View.VISIBLE);
            tvEditor2.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.INVISIBLE);
            tvEditor.setVisibility(View.GONE);
            tvEditor2.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        }

        // This check runs after the mode switch, so in both modes tvSave ends up visible whenever
        // either submission flag is on.
        if (configsVo.open_submit_news == 0 && configsVo.open_submit_video == 0) {
            tvSave.setVisibility(View.INVISIBLE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
        }

        // pass the edit mode on to every tab page
        for (int i = 0; i < fragments.size(); i++) {
            // Result code 19 with the extra "typeEditor" carries the mode to every tab page;
            // fragments must already exist, which holds only after the first bindUserInfo call.
            fragments.get(i).onActivityResult(0, 19, new Intent().putExtra("typeEditor",state));
        }
    }

    /**
     * Confirmation dialog for deleting items on the current tab; its texts depend on which tab is
     * selected when it opens.
     */
    private void showDeleteDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, MeHomePageFragment.this.getString(R.string.s_ok_del));
                // Position 1 is the articles tab, which gets the no-refund warning; works and
                // likes share the plain delete prompt.
                if (currentPosition == 1) {
                    helper.setText(R.id.tv_prompt_name, MeHomePageFragment.this.getString(R.string.s_will_be_no_refund));
                } else {

                    helper.setText(R.id.tv_prompt_name, MeHomePageFragment.this.getString(R.string.s_want_delete));
                }
                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.tv_determine:
                            // The delete request uses result code 1 and no data, and goes only to
                            // the tab at currentPosition; the dialog closes whether or not the
                            // list is empty.
                            if (fragments.size() != 0) {
                                // ask the current tab page to delete its items
                                fragments.get(currentPosition).onActivityResult(0, 1, null);

                            }
                            dismiss();
                            //删除
                            break;
                        // In this layout that button acts as cancel and only closes the dialog.
                        case R.id.tv_forget_passwords:
                            dismiss();
                            break;

                    }

                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A tap outside cancels the dialog; it is 620 scaled units wide, as tall as its
                // content and centered.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }

    private void showPublishDialog() {
        // Argument 1 is passed to the publish picker, which opens as a bottom-styled dialog in the
        // child fragment manager under a fixed tag.
        DialogFragment editorDialog = SelLiveOrVideoDialog.newInstance(1);
        editorDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        editorDialog.show(getChildFragmentManager(), "HomeFragmentV3");
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are matched by URL substring, so each request method's path must match the
        // check here.
        if (url.contains("api/v180.user/get_user_index_info.html")) {//主页返回
            // videoConfigVo is null if the config reply has not arrived yet; bindUserInfo then
            // writes the user's own submit flags into the app configs, so those are stored last.
            if (videoConfigVo != null) {
                configsVo.open_submit_video = videoConfigVo.open_submit_video;
                WrapperApplication.setConfigs(configsVo);
            }
            bindUserInfo((UserIndexVo) vo);
            if (configsVo.open_submit_news == 0 && configsVo.open_submit_video == 0) {
                tvSave.setVisibility(View.INVISIBLE);
            } else {
                tvSave.setVisibility(View.VISIBLE);
            }
        } else if (url.contains("api/v181.video/get_post_config.html")) {//自己的配置
            // Keeps the video config so that later profile replies can apply its open_submit_video
            // again.
            videoConfigVo = (VideoConfigVo) vo;
            configsVo.open_submit_video = videoConfigVo.open_submit_video;
            WrapperApplication.setConfigs(configsVo);
            if (configsVo.open_submit_news == 0 && configsVo.open_submit_video == 0) {
                tvSave.setVisibility(View.INVISIBLE);
            } else {
                tvSave.setVisibility(View.VISIBLE);
            }
            // Posted after the configs are stored, so subscribers reading
            // WrapperApplication.getConfigs() see the new video flag.
            EventBus.getDefault().post(new PostConfigEvent());
        }
    }

    private void bindUserInfo(UserIndexVo vo) {
        // Replaces the held user, so later profile requests and the fans or followed intents use
        // the newest data.
        userIndexVo = vo;
        ImageLoader.load(mActivity, ivWprlsHead, userIndexVo.header_image);
        tvUserName.setText(vo.nick_name);
        tvWorks.setText(vo.zuopin_count);
        tvWonPraise.setText(vo.agree_count);
        tvFans.setText(vo.fans_count);//粉丝
        tvFocusOn.setText(vo.attention_count);//关注
        if (titles == null) {
            // Counts fill the format strings, so a video_count of 5 makes the first tab read as
            // the s_works_s text with 5 in it.
            titles = new String[]{String.format(getString(R.string.s_works_s), vo.video_count),
                    String.format(getString(R.string.s_article_s), vo.news_count),
                    String.format(getString(R.string.s_likes_), vo.like_count)

            };
            // init must come before initMagicIndicator so the pager already has its adapter when
            // the indicator is bound to it.
            init();
            initMagicIndicator();
        } else {
            titles = new String[]{String.format(getString(R.string.s_works_s), vo.video_count),
                    String.format(getString(R.string.s_article_s), vo.news_count),
                    String.format(getString(R.string.s_likes_), vo.like_count)
            };
            // Later calls keep the pager and its fragments and only swap in a new title adapter
            // built on the new array.
            commonNavigator.setAdapter(createNavigatorAdapter());
            commonNavigator.getAdapter().notifyDataSetChanged();
        }

        // The income entry shows only when open_gift is exactly 1.
        llMyIncome.setVisibility(userIndexVo.open_gift == 1 ? View.VISIBLE : View.GONE);
        // This local variable shadows the configsVo field; the user's submit flags go into the
        // configs that WrapperApplication returns here.
        ConfigsVo configsVo = WrapperApplication.getConfigs();
        configsVo.open_submit_news = userIndexVo.open_submit_news;
        configsVo.open_submit_video = userIndexVo.open_submit_video;
        WrapperApplication.setConfigs(configsVo);
    }

    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the three titles evenly across the indicator's width and turns off
        // scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so the underline and title colors follow swipes and
        // page changes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

}
