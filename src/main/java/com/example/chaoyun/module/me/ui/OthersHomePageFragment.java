/*
 * Shows another user's home page from a UserIndexVo passed in the fragment arguments: avatar,
 * counts, follow and friend buttons, a live badge, and a three-tab pager of works, articles and
 * likes. loadData first asks the Tencent IM friendship manager for the friend list to choose
 * between the add-friend and already-added buttons, then binds the profile. Server replies come
 * back through showContentView, routed by URL: a follow reply updates is_attention and posts a
 * UserEvent, and a profile reply replaces userInfo and binds it again. Activity results, UserEvent
 * and IntPair events request a fresh profile.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseMvpFragment;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import app.model.IntPair;

import com.example.chaoyun.util.ColorUtil;

import com.example.chaoyun.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.example.chaoyun.util.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.live.LookLiveActivity;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.example.chaoyun.module.me.vo.UserIndexVo;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.BaseLinearLayout;
import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 *
 * Describe:他人主页
 *
 */

public class OthersHomePageFragment extends BaseMvpFragment<CommonPresenter> {

    /**
     * Bound by ButterKnife. Two pairs are shown one at a time: basellFocusOn or tvUserHomeFocused,
     * and tvUserHomeEditor or tvUserHomeHaveBeenAdded.
     */
    @BindView(R.id.iv_user_home_head)     public SelectableRoundedImageView ivUserHomeHead;
    @BindView(R.id.tv_user_name)          public TextView                   tvUserName;
    @BindView(R.id.tv_user_home_focused)  public TextView                   tvUserHomeFocused;
    @BindView(R.id.tv_focus_on)           public TextView                   tvFocusOn;
    @BindView(R.id.basell_focus_on)       public BaseLinearLayout           basellFocusOn;
    @BindView(R.id.tv_fans)               public TextView                   tvFans;
    @BindView(R.id.tv_works)              public TextView                   tvWorks;
    @BindView(R.id.ll_live_s)             public LinearLayout               llLives;
    @BindView(R.id.mIndicator)            public MagicIndicator             mIndicator;
    @BindView(R.id.s_view_pager)          public SolveViewPager             mViewPager;
    @BindView(R.id.tv_won_praise)         public TextView                   tvWonPraise;
    @BindView(R.id.tv_user_home_have_been_added)    public TextView         tvUserHomeHaveBeenAdded;
    @BindView(R.id.tv_user_home_editor)             public TextView         tvUserHomeEditor;

    /**
     * Pager state built on the first bind. titles also acts as the flag: null means the pager and
     * indicator have not been created yet.
     */
    public List<BaseMvpFragment>  fragments;
    public SearchPagerAdapter     pagerAdapter;
    public String[]               titles;
    public CommonNavigator        navigator;
    /**
     * Read from the arguments in initView2 and replaced by each profile reply. Almost every
     * handler dereferences it, so it must be set before loadData runs.
     */
    public UserIndexVo            userInfo;
    /**
     * Reset to false before each scan of the friend list, so a user who is no longer a friend is
     * reported as not a friend.
     */
    public boolean                isFriend;

    /**
     * Stores the profile as a Serializable under the key "userIndexVo". initView2 reads it back
     * with the same key, so the two must change together.
     */
    public static OthersHomePageFragment newInstance(UserIndexVo userIndexVo) {
        OthersHomePageFragment fragment = new OthersHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userIndexVo", userIndexVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_home;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Needs the fragment to be created through newInstance, which is what supplies this
        // bundle.
        userInfo = (UserIndexVo) bundle.getSerializable("userIndexVo");

    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The friend check is asynchronous, so its callback may land before or after bindUserInfo.
        // The two touch different views, so the order does not matter.
        checkFriendStatus();
        bindUserInfo();
    }

    /**
     * 处理请求返回结果
     *
     * @param url
     * @param vo
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are told apart by a substring of the request URL. These strings must match the
        // paths posted in attentionUser and loadUserIndex.
        if (url.contains("api/user/attention_user.html")) {
            onAttentionResult((FocusUserVo) vo);
        } else if (url.contains("api/v180.user/get_user_index_info.html")) {
            userInfo = (UserIndexVo) vo;
            bindUserInfo();
        } else if (url.contains("api/live/get_play_info.html")) {
           // A play-info reply only opens the live viewer; the reply object itself is not read.
           startActivity(LookLiveActivity.buildIntent(mActivity));
        }
    }

    @OnClick({R.id.tv_user_home_focused, R.id.basell_focus_on, R.id.ll_focus_on, R.id.ll_fans,
            R.id.tv_user_home_editor, R.id.rl_look_live, R.id.tv_user_home_have_been_added})
    public void onViewClicked(View view) {
        // Both the follow button and the followed label call attentionUser, so one tap toggles the
        // follow state either way.
        switch (view.getId()) {
            case R.id.basell_focus_on:
            case R.id.tv_user_home_focused:
                attentionUser();
                break;
            case R.id.ll_focus_on:
                //查看关注用户列表 type=0
                startActivity(FansFocusOnActivity.createIntent(mActivity, 0, userInfo));
                break;
            case R.id.ll_fans:
                //查看粉丝用户列表 type=1
                startActivity(FansFocusOnActivity.createIntent(mActivity, 1, userInfo));
                break;
            case R.id.tv_user_home_editor:
                // Type 0 comes from the add-friend button and type 2 from the already-added
                // button. checkFriendStatus decides which of the two is visible.
                startActivity(AddFriendActivity.createIntentForType(mActivity, 0, userInfo.user_id));
                break;
            case R.id.tv_user_home_have_been_added:
                startActivity(AddFriendActivity.createIntentForType(mActivity, 2, userInfo.user_id));
                break;
            case R.id.rl_look_live:
                // Tapping the live row does nothing unless is_liveing is 1.
                if (userInfo.is_liveing == 1) {
                    startActivity(LookLiveActivity.buildLiveIntent(mActivity, userInfo.live_id, 1));
                }
                break;
        }
    }
    public void checkFriendStatus() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                // Compares this user's id with each friend's id and stops at the first match. An
                // empty list leaves the user marked as not a friend.
                String id = userInfo.user_id;
                isFriend = false;
                for (V2TIMFriendInfo v2doTIMFriendInfo : v2TIMFriendInfos) {
                    if (id.equals(v2doTIMFriendInfo.getUserID())) {
                        //已经是好友
                        isFriend = true;
                        break;
                    }
                }
                if (isFriend) {
                    //已经是好友
                    tvUserHomeEditor.setVisibility(View.GONE);
                    tvUserHomeHaveBeenAdded.setVisibility(View.VISIBLE);
                } else {
                    //不是好友显示加好友
                    tvUserHomeEditor.setVisibility(View.VISIBLE);
                    tvUserHomeHaveBeenAdded.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the two friend buttons keep whatever visibility they had before.
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the profile for any request code and result code, including a cancelled result.
        loadUserIndex();
    }

    @Subscribe
    public void onMemberEvent(UserEvent userEvent) {
        loadUserIndex();
    }

    @Subscribe
    public void onRefreshNewsEvent(IntPair intPair) {
        // Only events whose first value is 0 trigger a reload; other values are ignored here.
        if (intPair.first == 0) {
            loadUserIndex();
        }

    }
    /**
     * Copies userInfo into the header views and then either creates the tab pager or only renames
     * its tabs. Runs on the first load and after every profile reply.
     */
    private void bindUserInfo() {
        ImageLoader.load(mActivity, ivUserHomeHead, userInfo.header_image);
        updateFocusButton();
        int isFriend = userInfo.is_friend;
        tvUserName.setText(userInfo.nick_name);
        tvWorks.setText(userInfo.zuopin_count);
        tvWonPraise.setText(userInfo.agree_count);
        tvFans.setText(userInfo.fans_count);
        tvFocusOn.setText(userInfo.attention_count);
        // On the first call titles is null, so the three titles are built from video_count,
        // news_count and like_count, and the pager and indicator are created once. Later calls
        // rebuild the titles and give the navigator a new adapter, so the tab labels show the new
        // counts while the child fragments stay in place.
        if (titles == null) {
            titles = new String[]{String.format(getString(R.string.s_works_s), userInfo.video_count),
                    String.format(getString(R.string.s_article_s), userInfo.news_count),
                    String.format(getString(R.string.s_likes_), userInfo.like_count)};
            init();
            initIndicator();
        } else {
            titles = new String[]{String.format(getString(R.string.s_works_s), userInfo.video_count),
                    String.format(getString(R.string.s_article_s), userInfo.news_count),
                    String.format(getString(R.string.s_likes_), userInfo.like_count)};
            navigator.setAdapter(createNavigatorAdapter());
            navigator.getAdapter().notifyDataSetChanged();
        }
        //直播
        if (userInfo.is_liveing == 1) { //1：正在直播
            llLives.setVisibility(View.VISIBLE);
            ivUserHomeHead.setBorderColor(Color.parseColor(ColorUtil.getThemeColor()));
            ivUserHomeHead.setBorderWidthDP(DimenUtils.scaleWidth(2));
        } else {
            llLives.setVisibility(View.GONE);
            ivUserHomeHead.setBorderWidthDP(DimenUtils.scaleWidth(0));
        }

    }

    /**
     * If is_attention_user is neither 0 nor 1, is_attention stays unchanged, but the event is
     * still posted and the button still refreshed.
     */
    private void onAttentionResult(FocusUserVo attentionResultVo) {
        //0未关注 1：关注
        if (attentionResultVo.is_attention_user == 0) {
            userInfo.is_attention = 0;
        } else if (attentionResultVo.is_attention_user == 1) {
            userInfo.is_attention = 1;
        }
        //关注或取消关注，都要更新状态
        EventBus.getDefault().post(new UserEvent(1, userInfo.is_attention));
        updateFocusButton();
    }

    /**
     * Exactly one of the follow button and the followed label is shown. Any value other than 1,
     * including 0, shows the follow button.
     */
    private void updateFocusButton() {
        //0未关注 1：关注
        if (userInfo.is_attention == 1) {
            basellFocusOn.setVisibility(View.GONE);
            tvUserHomeFocused.setVisibility(View.VISIBLE);
        } else {
            basellFocusOn.setVisibility(View.VISIBLE);
            tvUserHomeFocused.setVisibility(View.GONE);
        }
    }

    private void init() {
        // The child fragment manager ties the tab fragments to this fragment. The offscreen limit
        // equals the tab count, so all three pages stay alive once created and switching tabs does
        // not rebuild them.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(titles.length);
    }

    /**
     * This order must match the order of titles (works, articles, likes), because tab i shows
     * titles[i] and moves the pager to page i.
     */
    private List<BaseMvpFragment> createFragments() {
        fragments = new ArrayList<>();
        // 作品
        fragments.add(UserWorksFragment.newInstance(userInfo.user_id));
        // 资讯
        fragments.add(MeArticleFragment.newInstance(userInfo.user_id));
        // 点赞
        fragments.add(UserLikeFragment.newInstance(userInfo.user_id));
        return fragments;
    }

    private void initIndicator() {
        navigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the tabs evenly across the indicator width. ViewPagerHelper.bind
        // then forwards the pager's scrolling and page changes to the indicator.
        navigator.setAdjustMode(true);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void loadUserIndex() {
        // Runs without the loading dialog, so refreshes triggered by events or returning
        // activities do not show a progress dialog. The reply reaches showContentView under the
        // get_user_index_info path.
        presenter.setNeedDialog(false);
        presenter.postData("api/v180.user/get_user_index_info.html", new CategoryRequest().build(),
                new ParamsBuilder().put("index_user_id", userInfo.user_id).build(), UserIndexVo.class);
    }

    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the titles field each time it is called, so it follows whatever array
                // bindUserInfo set last.
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set on the next line instead
                // of matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(context);
                view.setText(titles[index]);
                view.setPadding(20, 0, 20, 0);
                // The size is given in pixels, so the value from DimenUtils.scaleWidth is used as-is.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                view.setNormalColor(getResources().getColor(R.color.textLesser));
                view.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                view.setText(titles[index]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title moves the pager to its own
                        // page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return view;
            }
        };
    }

    private void attentionUser() {
        // The same request serves both follow and unfollow. Which one took effect is read from
        // is_attention_user in the reply, which onAttentionResult handles.
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(),
                new ParamsBuilder().put("f_user_id", userInfo.user_id).build(), FocusUserVo.class);

    }
}
