/*
 * Plays live rooms in a vertically paged RecyclerView, where a PagerSnapHelper shows one room per
 * page. When scrolling settles on a new page, refreshCurrentLive moves the single shared player
 * view, gift fragment, like animation and barrage list into that page's view holder, then requests
 * the room detail. Presenter responses come back to showContentView, which dispatches on the
 * request URL to update the list, room detail, likes, gifts, rewards and keywords. Group chat
 * through the IM manager carries plain barrage text and JSON custom messages; LiveMessageListener
 * applies those to the current page. A 20 ms Timer adds watch time to MMKV to drive a reward arc,
 * and the player can move into a system overlay window while a link page is open.
 */
package com.example.chaoyun.module.live;

import app.arc.draw.CenterDrawable;
import com.gyf.immersionbar.ImmersionBar;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.media.cache.GpsChecker;
import app.core.ApiEndpoints;
import app.core.CertificationNavigator;
import app.model.LianMaiWrapper;
import app.model.ModelStubA;
import app.module.common.live.callback.LiveCallback;
import com.example.chaoyun.module.live.adapter.BarrageListAdapter;
import com.example.chaoyun.util.ProgressIcons;
import app.util.date.DateUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.ui.view.span.GradientSpan;
import app.keyboard.KeyboardVisibilityObserver;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.czp.library.ArcProgress;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.valrabex.wrapper.vo.VpRewardVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.dialog.RealNameAuthenticationDialog;
import com.example.chaoyun.module.im.vo.KeywordsVo;
import com.example.chaoyun.module.live.adapter.LookLiveAdapter;
import com.example.chaoyun.module.live.adapter.OnLineFriendAdapter;
import com.example.chaoyun.module.live.ui.GiftDialog;
import com.example.chaoyun.module.live.ui.LiveShareDialog;
import com.example.chaoyun.module.live.ui.LiveUserDetailsDialog;
import com.example.chaoyun.module.live.ui.OnLineDialog;
import com.example.chaoyun.module.live.ui.RechargeDialog;
import com.example.chaoyun.module.live.vo.BalanceGiftVo;
import com.example.chaoyun.module.live.vo.GiftVo;
import com.example.chaoyun.module.live.vo.GiveLikeVo;
import com.example.chaoyun.module.live.vo.LiveCustomMessageVo;
import com.example.chaoyun.module.live.vo.LiveDetailVo;
import com.example.chaoyun.module.live.vo.MessageVo;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;
import com.example.chaoyun.module.live.vo.ReplyLiveVo;
import com.example.chaoyun.module.live.vo.ShareLiveRoomVo;
import com.example.chaoyun.module.live.vo.TempUserVo;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.activity.TaskCenterActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.example.chaoyun.videoplayer.vo.RewardVo;
import com.example.chaoyun.videoplayer.vo.SeeRewardVo;
import com.example.chaoyun.widget.ChristmasView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.kwad.components.ad.reward.kwai.a;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.BarrageEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.autolayout.AutoFrameLayout;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives callbacks from the refresh layout and from the fragments and dialogs it passes itself
 * to, such as MoreLiveFragment, GiftDialog, RechargeDialog and LiveShareDialog. Many of these
 * callbacks read liveAdapter.getItem(currentPosition) and baseRecyclerHolderv, so they assume a
 * page has already been bound by refreshCurrentLive.
 */
public class LookLiveActivityV3 extends WrapperMvpActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, GiftDialog.GiftListener, LiveCallback {

    /**
     * Reward arc. Its max and progress are counted in 20 ms timer ticks, not seconds. It is reset
     * to max 0 with no progress whenever no reward is being counted.
     */
    @BindView(R.id.myProgress_live)
    public ArcProgress arcProgress;
    /**
     * Result code that makes onActivityResult reload the gift lists of any open recharge or gift
     * dialog.
     */
    public static final int RESULT_REFRESH = 1;
    @BindView(R.id.fl_look_live)
    public AutoFrameLayout flLookLive;
    @BindView(R.id.ll_right)
    public LinearLayout llRight;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Root drawer. Its right-hand drawer hosts MoreLiveFragment. Closing the drawer reloads the
     * detail of the current page.
     */
    @BindView(R.id.rl_look_live_sss)
    public DrawerLayout rlLookLive;
    /**
     * Tappable reward arc container. It is shown only when the reward response has its live reward
     * switch set to 1.
     */
    @BindView(R.id.rl_reward_pro_live)
    public RelativeLayout rlRewardPro;

    /**
     * Adapter over the play list. Items are mutated in place by detail responses and custom
     * messages so later taps see current flags.
     */
    public LookLiveAdapter liveAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Paging cursor and state. currentPosition stays -1 until the first page is bound.
     * selectedPosition comes from the selPosition extra and is the scroll target when the first
     * page of results arrives.
     */
    public int page = 1, hasMore = 1, currentPosition = -1, selectedPosition = 0;
    /**
     * maxRid is the server cursor echoed back with each play-list request. groupId is the IM group
     * last passed to joinLiveGroup, used for quitting, sending and member counts.
     */
    public String maxRid, groupId, inputText;
    /**
     * Set while a next-page request is in flight so refreshCurrentLive does not request the same
     * page twice. It is cleared when the response is handled.
     */
    public boolean loadingMore;
    /**
     * One player and one render view serve the whole activity. The view is re-parented into
     * whichever page is current, or into the floating window.
     */
    public V2TXLivePlayer livePlayer;
    public TXCloudVideoView playerView;
    public static final String FLOAT_LOG_TAG = "rfDevFloatingAct";
    public LinearLayout likeStarsLayout;
    public TextView likeNumberText;
    public BaseDialog commentsDialog;
    public LinearLayout commentsLayout;
    public EditText commentInput;
    /**
     * View holder of the page currently bound. It is null until refreshCurrentLive first runs, and
     * most UI updates from network and IM callbacks go through it.
     */
    public BaseRecyclerHolder baseRecyclerHolderv;
    public TextView inLiveText;
    public LinearLayout inLiveLayout;
    public ListView barrageList;
    public BarrageListAdapter barrageAdapter;
    public boolean barrageVisible = true;
    /**
     * Latest play-list response. Its welcome_info becomes the first barrage line of every page
     * that gets bound.
     */
    public PlayInfoListVo playInfoList;
    /**
     * Page view last bound. The scroll listener compares against it so settling back on the same
     * page does not rebind.
     */
    public View snapView;
    public PagerSnapHelper snapHelper;
    public LinearLayout liveContainer;
    public RelativeLayout lianMaiLayout;
    public LinearLayout lianMaiUserLayout;
    /**
     * User id of the PK partner shown in the lian-mai badge. A tap on the badge opens that user's
     * details when it is non-empty.
     */
    public String connectedUserId;
    public RelativeLayout liveStatusLayout;
    public TextView liveStatusText;
    public ChristmasView christmasView;
    public GiftShowFragment giftShowFragment;
    public LinearLayout giftShowLayout;
    public LiveMessageListener msgListener;
    public MoreLiveFragment moreLiveFragment;
    public OnLineDialog onlineDialog;
    public GiftDialog giftDialog;
    public RechargeDialog rechargeDialog;
    /**
     * One-shot flag set by onPlayListLoaded. It makes showEstoppelDialog skip its next call, and
     * closing the drawer clears it.
     */
    public boolean suppressPrompt;
    public int liveType;
    /**
     * Index of the reward last submitted for claiming. The claim response uses it to mark that
     * reward finished and to subtract its time.
     */
    public int firstUnfinishedReward = 0;
    /**
     * Despite the name, this counts 20 ms ticks within the active reward, not seconds.
     */
    public int progressSeconds;
    /**
     * Tick count of the active reward, which is its time in ms divided by 20.
     */
    public int rewardTotalSeconds = 200;
    public Timer timer;
    /**
     * Index in live_see_reward_list of the reward being counted, or -1 when none is.
     */
    public int activeRewardIndex = 0;
    public boolean allRewardsFinished = true;
    public boolean noActiveReward = true;
    /**
     * Unfinished rewards whose watch time has already been reached. It indexes both icon arrays,
     * so it must stay within their length.
     */
    public int finishedRewardCount = 0;
    public int screenHeight;
    /**
     * Non-null only while the floating player window is attached. showFloatingWindow and
     * removeFloatingWindow both use it as their guard.
     */
    public WindowManager windowManager;
    public RelativeLayout floatRoot;
    public ImageView closeIcon;
    /**
     * Last raw touch point and drag switch used by setupFloatingDrag to compute per-move deltas.
     */
    public float lastTouchRawX = 0, lastTouchRawY = 0;
    public boolean floatingDragEnabled = false;
    /**
     * Raw payload of the last handled group custom message. An identical payload received next is
     * ignored, and opening the drawer clears it so the same message can be applied again.
     */
    public String lastCustomMessage = "";
    public LiveUserDetailsDialog userDetailsDialog;
    public PlayInfoListVo.ListDTO currentLive;
    public BaseDialog estoppelDialog;
    /**
     * Share parameters handed over by the share dialog. They are posted once on the next onResume,
     * then cleared.
     */
    public ArrayMap<String, Serializable> shareParams;
    public UserInfoVo userInfo;
    public MMKV kv;
    public RewardVo rewardInfo;
    public AgentWeb agentWeb;
    /**
     * Static, so a settings dialog from an earlier instance is also cancelled before a new one is
     * shown.
     */
    public static AlertDialog settingsDialog;
    /**
     * Timestamps of the last two item taps. A gap under 400 ms counts as a double tap.
     */
    public long previousClickTime, currentClickTime;
    public int liveId;
    public TempUserVo tempUser;
    public List<String> filterKeywords;
    /**
     * Icon arrays for the arc centre. inactiveCenterIcons is used while a reward is counting;
     * activeCenterIcons is used when none is.
     */
    public Integer[] inactiveCenterIcons = ProgressIcons.PROGRESS_ICONS;
    public Integer[] activeCenterIcons = ProgressIcons.COMPLETE_ICONS;

    /**
     * Shows a pinned chat line and hides it after setTopTime seconds.
     */
    private void showTopChatBanner(String userName, String popUpContent, int setTopTime) {
        baseRecyclerHolderv.getView(R.id.ll_item_tops).setVisibility(View.VISIBLE);
        String userLabel = userName + ": ";
        // The text is the two-character prefix, then "name: ", then the message. For userName
        // "Ann" and content "hi", the label "Ann: " is 5 characters long, so the prefix spans 0–2,
        // the label 2–7 and the content 7–9.
        SpannableString content = new SpannableString(String.format("置顶%1$s%2$s", userLabel, popUpContent));
        GradientSpan pinnedLabelSpan = new GradientSpan(Color.parseColor(ColorUtil.getThemeColor()), Color.parseColor("#FEFEFE"));
        content.setSpan(pinnedLabelSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan userLabelSpan = new ForegroundColorSpan(Color.parseColor("#7FE5FF"));
        content.setSpan(userLabelSpan, 2, userLabel.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        content.setSpan(contentSpan, userLabel.length() + 2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) baseRecyclerHolderv.getView(R.id.tv_item_top_text)).setText(content);
        // The Handler binds to the calling thread's looper. The banner is hidden setTopTime × 1000
        // ms later, so 5 gives 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baseRecyclerHolderv.getView(R.id.ll_item_tops).setVisibility(View.GONE);
            }
        }, setTopTime * 1000);
    }

    /**
     * Opens the viewer with no extras, so initView reads live id 0, type 0 and selected position
     * 0.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LookLiveActivityV3.class);
    }

    public static Intent createIntentWithPosition(Context context, int selPosition) {
        return new Intent(context, LookLiveActivityV3.class).putExtra("selPosition", selPosition);
    }

    /**
     * live_id is sent with every play-list request. type is passed to LookLiveAdapter and, when it
     * is 1, disables the more-live drawer in the member-only branch.
     */
    public static Intent createLiveIntent(Context context, int liveId, int type) {
        return new Intent(context, LookLiveActivityV3.class).putExtra("live_id", liveId).putExtra("type", type);
    }

    /**
     * Locates the reward the stored watch time is currently inside, sets the arc from it and
     * restarts the tick timer. For example, with unfinished rewards of 60 s and 120 s and 90000 ms
     * stored, the first is reached (finishedRewardCount 1). The second becomes active with
     * progress (90000 − 60000) / 20 = 1500 ticks out of 120000 / 20 = 6000.
     */
    private void refreshRewardCountdown() {
        if (rewardInfo == null) {
            return;
        }
        // State is reset before the scan, so a list with no unfinished reward ends with
        // activeRewardIndex −1 and no timer.
        noActiveReward = true;
        Long local_time = kv.decodeLong("THIS_LOOK_live_TIME", 0L);
        activeRewardIndex = -1;
        finishedRewardCount = 0;
        int ints = 0;
        // Rewards already claimed (is_finished 1) are skipped entirely and do not add to the
        // cumulative time.
        for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
            // total_time is taken as seconds and converted to ms. The result is stored in time,
            // which the timer, the tap handler and the claim response all read.
            rewardInfo.live_see_reward_list.get(i).time = (int) (rewardInfo.live_see_reward_list.get(i).total_time * 1000L);
            if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                ints += rewardInfo.live_see_reward_list.get(i).time;
                // The stored time falls short of this reward's cumulative end, so this is the
                // reward in progress.
                if (local_time - ints < 0L) {
                    // Elapsed ms inside this reward is the stored time minus the cumulative end of
                    // the rewards before it. It is clamped at 0 and converted to 20 ms ticks.
                    int progressSecond1 = (int) (local_time - (ints - rewardInfo.live_see_reward_list.get(i).time));
                    progressSeconds = progressSecond1;
                    progressSeconds = progressSecond1 < 0 ? 0 : progressSecond1 / 20;
                    activeRewardIndex = i;
                    noActiveReward = false;
                    break;
                } else finishedRewardCount += 1;
            }
        }
        // The arc and timer are touched only when some reward is in progress. Otherwise
        // updateRewardArc clears the arc below.
        if (activeRewardIndex != -1) {
            rewardTotalSeconds = rewardInfo.live_see_reward_list.get(activeRewardIndex).time / 20;
            arcProgress.setProgress(progressSeconds < 0 ? 0 : progressSeconds);
            arcProgress.setMax(rewardTotalSeconds);
            startRewardTimer();
        }
        // Recomputed so the arc icon choice matches the scan result even when the loop found
        // nothing.
        noActiveReward = activeRewardIndex == -1;
        updateRewardArc();
    }

    /**
     * Logged-in users fetch the reward configuration, which is handled in showContentView. Others
     * get a fixed centre icon and an empty arc.
     */
    private void loadRewardOrShowProgress() {
        if (CertificationNavigator.isLogin()) presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        else {
            arcProgress.setOnCenterDraw(new CenterDrawable(mActivity, activeCenterIcons[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Called on page change, drawer close, player error and IM group events. The response is
     * applied by bindLinkInfo with no loading dialog.
     */
    private void loadLiveDetail(String liveId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v197.live/get_live_detail_info.html", new CategoryRequest().build(), new ParamsBuilder().put("live_id", liveId).build(), LiveDetailVo.class);
    }

    /**
     * Sets up the pager, click routing, touch interception, the IM listener, the shared player and
     * the floating-window views. No data is loaded here; that happens in loadData.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        kv = WrapperApplication.getDefaultMmkv();
        // Raw screen height in pixels. The touch interceptor uses it to measure its band from the
        // bottom edge.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        setInvalidClick(false);
        liveId = getIntent().getIntExtra("live_id", 0);
        liveType = getIntent().getIntExtra("type", 0);
        selectedPosition = getIntent().getIntExtra("selPosition", selectedPosition);
        // The right-hand drawer hosts the more-live list.
        rlLookLive.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            // Clearing the dedupe key lets the first custom message after the drawer opens be
            // applied even if it repeats the last one.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                lastCustomMessage = "";
            }

            // On close, the one-shot suppression is dropped and the current room detail is fetched
            // again. This re-runs the status checks, including the blocked dialog.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                suppressPrompt = false;
                loadLiveDetail(liveAdapter.getItem(currentPosition).live_id);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        christmasView = new ChristmasView(mActivity);
        llRight.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        mNestedRefreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init();
        // The snap helper is attached once; attaching a second helper to the same RecyclerView
        // would throw.
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);
        }
        mNestedRefreshLayout.setOnRefreshListener(this);
        liveAdapter = new LookLiveAdapter(liveType);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(liveAdapter);
        // Rebinds only after scrolling stops on a page different from the one last bound.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && snapHelper.findSnapView(layoutManager) != snapView) {
                    refreshCurrentLive();
                }
            }
        });
        // Only these child ids reach the child-click listener below.
        liveAdapter.addChildClickViewIds(R.id.tv_focus_on, R.id.iv_host_head, R.id.tv_comments, R.id.tv_countdown, R.id.tv_bai, R.id.ll_more_live, R.id.rl_lik_number, R.id.vp_ll_link, R.id.tv_audience, R.id.tv_share, R.id.ll_lian_mai_t_user);
        liveAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Host avatar, more-live, audience and back are handled for any viewer. Every
                // other registered id falls to default, which needs both an IM signature and
                // membership and otherwise opens the login screen.
                switch (view.getId()) {
                    case R.id.iv_host_head:
                        showUserDetailsDialog(liveAdapter.getItem(currentPosition).user_id, true);
                        break;
                    case R.id.ll_more_live:
                        showMoreLiveDrawer();
                        break;
                    case R.id.tv_audience:
                        if (liveAdapter.getItem(currentPosition).live_end) {
                            showToast(getString(R.string.s_live_over));
                        } else {
                            showOnlineDialog(liveAdapter.getItem(currentPosition).live_id, liveAdapter.getItem(currentPosition).open_gift);
                        }
                        break;
                    case R.id.tv_bai:
                        finish();
                        break;
                    default:
                        if (WrapperApplication.hasImSig() && WrapperApplication.hasMember()) {
                            if (liveAdapter.getItem(currentPosition).live_end) {
                                showToast(getString(R.string.s_live_over));
                            } else {
                                switch (view.getId()) {
                                    case R.id.iv_host_head:
                                        showUserDetailsDialog(liveAdapter.getItem(currentPosition).user_id, true);
                                        break;
                                    case R.id.ll_lian_mai_t_user:
                                        if (!TextUtils.isEmpty(connectedUserId)) {
                                            showUserDetailsDialog(connectedUserId, false);
                                        }
                                        break;
                                    case R.id.ll_more_live:
                                        // Type 1 rooms do not open the more-live drawer from this
                                        // branch.
                                        if (liveType == 1) break;
                                        showMoreLiveDrawer();
                                        break;
                                    // Each tap on the like count plays the animation and posts one
                                    // like.
                                    case R.id.rl_lik_number:
                                        christmasView.playLikeAnimation();
                                        postAgreeLiveRoom(liveAdapter.getItem(currentPosition).live_id);
                                        break;
                                    case R.id.tv_audience:
                                        showOnlineDialog(liveAdapter.getItem(currentPosition).live_id, liveAdapter.getItem(currentPosition).open_gift);
                                        break;
                                    case R.id.tv_bai:
                                        finish();
                                        break;
                                    case R.id.tv_comments:
                                        showCommentDialog();
                                        break;
                                    case R.id.tv_countdown:
                                        showGiftDialog();
                                        break;
                                    case R.id.tv_focus_on:
                                        attentionUser(liveAdapter.getItem(currentPosition).user_id);
                                        break;
                                    case R.id.tv_share:
                                        showShareDialog(liveAdapter.getItem(currentPosition));
                                        break;
                                    // The link page opens in all cases where permission exists,
                                    // and the player moves into an overlay. Without permission,
                                    // the settings dialog offers to grant it.
                                    case R.id.vp_ll_link:
                                        if (hasOverlayPermission(mActivity)) {
                                            openLinkPage();
                                            showFloatingWindow();
                                        } else {
                                            showSettingsDialog(getString(R.string.s_system_alert_window_permission));
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else startActivity(LoginActivity.createLoginIntent(mActivity));
                }
            }
        });

        // A tap on the page itself counts as a like. Two taps within 400 ms also play the like
        // animation.
        liveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Returns only when both the IM signature and membership are missing; either one
                // is enough to like.
                if (!WrapperApplication.hasImSig() && !WrapperApplication.hasMember())
                    return;
                if (liveAdapter.getItem(position).live_end) {
                    showToast(getString(R.string.s_live_over));
                } else {
                    // For example, taps at 1000 ms and 1300 ms differ by 300, which is under 400,
                    // so the second tap animates. The like request is posted on every tap either
                    // way.
                    currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - previousClickTime < 400) {
                        christmasView.playLikeAnimation();
                    }
                    previousClickTime = currentClickTime;
                    postAgreeLiveRoom(liveAdapter.getItem(position).live_id);
                }
            }
        });
        // Touches in a band near the bottom-left of the page ask the page view's parents not to
        // intercept. The pager then does not take vertical drags that start there.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e != null) {
                    View childAt = rv.findChildViewUnder(e.getX(), e.getY());
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // The band spans x from 20 to 570 scaled units and y between 405 and 105
                    // scaled units above the bottom edge. The cast to ViewGroup uses the child
                    // found under the touch point.
                    if (x >= DimenUtils.scaleWidth(20) && x <= DimenUtils.scaleWidth(570)) {
                        if (y < screenHeight - DimenUtils.scaleHeight(105) && y > screenHeight - DimenUtils.scaleHeight(405)) {
                            ViewGroup v = (ViewGroup) childAt;
                            v.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // Returning false leaves the gesture with the RecyclerView's normal handling; this
                // listener only sets the disallow flag.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // The listener stays registered for the activity's lifetime and is removed first in
        // onDestroy. Any exception during registration is swallowed.
        try {
            msgListener = new LiveMessageListener();
            if (msgListener != null)
                WrapperApplication.getV2TIMManager().addSimpleMsgListener(msgListener);
        } catch (Exception ignored) {
        }
        // Closing the soft keyboard dismisses the comment dialog and hides its input row. Hiding
        // the keyboard after sending therefore also closes the dialog.
        new KeyboardVisibilityObserver(rlLookLive).addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (commentsDialog != null) {
                    commentsDialog.dismiss();
                }
                if (commentsLayout != null) {
                    commentsLayout.setVisibility(View.GONE);
                }
            }
        });
        // One player and render view are created here and reused for every page;
        // refreshCurrentLive only re-parents the view and restarts playback.
        playerView = new TXCloudVideoView(mActivity);
        livePlayer = new V2TXLivePlayerImpl(mActivity);
        livePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
            }

            @Override
            public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onAudioLoading(player, extraInfo);
            }

            // A playback error re-requests the room detail. bindLinkInfo then restarts play if the
            // room is live, or shows the suspended or ended state.
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                loadLiveDetail(liveAdapter.getItem(currentPosition).live_id);
            }

            @Override
            public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onWarning(player, code, msg, extraInfo);
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
            }

            @Override
            public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onAudioPlaying(player, firstPlay, extraInfo);
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
            }

            // Once the stream connects, the placeholder image is hidden, the room is marked as not
            // ended and the reward arc is loaded.
            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                super.onConnected(player, extraInfo);
                baseRecyclerHolderv.getView(R.id.iv_default_live).setVisibility(View.GONE);
                liveAdapter.getItem(currentPosition).live_end = false;
                loadRewardOrShowProgress();
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(player, statistics);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
                super.onPlayoutVolumeUpdate(player, volume);
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                super.onRenderVideoFrame(player, videoFrame);
            }

            @Override
            public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
                super.onPlayoutAudioFrame(player, audioFrame);
            }

            @Override
            public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
                super.onReceiveSeiMessage(player, payloadType, data);
            }

        });
        // Starts with the arc in its idle state until a reward response arrives.
        noActiveReward = true;
        updateRewardArc();
        // Container for the floating window. It holds the player view and a 55 px close icon
        // aligned to its right edge.
        floatRoot = new RelativeLayout(mActivity);
        closeIcon = new ImageView(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(55, 55);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIcon.setLayoutParams(lp);
        closeIcon.setPadding(15, 15, 15, 15);
        closeIcon.setImageResource(R.mipmap.navigation_icon_close);
        // An empty click listener makes the container clickable, so taps on the floating window
        // are consumed by it.
        floatRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatingWindow();
            }
        });
    }

    /**
     * Guests with neither membership nor an IM signature first obtain a temporary IM user; others
     * load the play list directly. The filter keywords are requested in both cases.
     */
    @Override
    public void loadData(Bundle arguments, Intent intent) {
        if (!WrapperApplication.hasMember() && !WrapperApplication.hasImSig()) {
            loadTempUser();
        } else {
            loadPlayList();
        }
        loadFilterKeywords();
    }

    /**
     * Posts maxRid, page and live_id. handlePlayList receives the result and either replaces the
     * list for page 1 or appends to it.
     */
    private void loadPlayList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.live/get_play_list.html", new CategoryRequest().build(), new ParamsBuilder().put("max_rid", maxRid).put("page", page).put("live_id", liveId).build(), PlayInfoListVo.class);
    }

    /**
     * An empty tip means the temporary user should be logged in to IM first. Either login outcome
     * then loads the play list. A non-empty tip skips login.
     */
    private void loginOrLoadPlayList() {
        if (TextUtils.isEmpty(tempUser.tip)) loginImUser(tempUser);
        else loadPlayList();
    }

    /**
     * The reward timer stops while the activity is paused, so watch time is counted only while it
     * is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRewardTimer();
    }

    /**
     * Resuming restarts the player's audio and video and posts any share recorded while away. It
     * then recomputes the countdown, which restarts the timer if a reward is in progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        livePlayer.resumeAudio();
        livePlayer.resumeVideo();
        postShareLiveRoom();
        refreshRewardCountdown();
    }

    /**
     * Tear-down order matters. The floating window is removed before the player view is destroyed,
     * because removal re-parents that view into the page container.
     */
    @Override
    public void onDestroy() {
        WrapperApplication.getV2TIMManager().removeSimpleMsgListener(msgListener);
        livePlayer.stopPlay();
        removeFloatingWindow();
        playerView.onDestroy();
        quitGroup();
        // IM logout is limited to the case where this activity logged in a temporary user: no
        // membership, a temporary user loaded and an empty tip.
        if (!WrapperApplication.hasMember() && tempUser != null && TextUtils.isEmpty(tempUser.tip)) logoutImUser();
        stopRewardTimer();
        super.onDestroy();
    }

    /**
     * Result codes are checked before the request code, so results 22 and RESULT_REFRESH are
     * handled whichever screen returned them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 22 closes any open recharge dialog and opens a fresh one.
        if (resultCode == 22) {
            DialogFragment fragment = rechargeDialog;
            if (fragment != null) fragment.dismiss();
            showRechargeDialog();
        } else if (resultCode == RESULT_REFRESH) {
            if (rechargeDialog != null)
                rechargeDialog.loadGiftList();
            if (giftDialog != null)
                giftDialog.requestGiftList();
        } else if (requestCode == 12) {
            // back from the overlay permission screen
            if (resultCode == -1) {
                // -1 is Activity.RESULT_OK. In that case the link page and floating window open
                // without re-checking the permission.
                openLinkPage();
                showFloatingWindow();
            } else if (hasOverlayPermission(mActivity)) {
                openLinkPage();
                showFloatingWindow();
            } else if (hasOverlayPermission(mActivity)) {
                openLinkPage();
                showFloatingWindow();
            }
        }
    }

    /**
     * Dispatches each presenter response by testing which endpoint path the URL contains, then
     * casts the response to that endpoint's type.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/v160.live/get_play_list.html")) {
            playInfoList = (PlayInfoListVo) vo;
            handlePlayList(playInfoList);
        } else if (url.contains("api/v197.live/get_live_detail_info.html")) {
            LiveDetailVo detail = (LiveDetailVo) vo;
            bindLinkInfo(detail);
        } else if (url.contains("api/user/attention_user.html")) {
            FocusUserVo userVo = (FocusUserVo) vo;
            // The follow response carries the new follow state, which onTabChanged applies to the
            // follow button and toast layout.
            onTabChanged(userVo.is_attention_user);
        } else if (url.contains("api/v160.live/agree_live_room.html")) {
            GiveLikeVo likeVo = (GiveLikeVo) vo;
            // A reward tip is shown only when the like response sets show_tip to 1. The like,
            // reply and share responses all build the same VpRewardVo.
            if (likeVo.show_tip == 1) {
                VpRewardVo vp = new VpRewardVo();
                vp.show_tip = likeVo.show_tip;
                vp.icon = likeVo.icon;
                vp.brief = likeVo.brief;
                vp.small = likeVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vp);
            }
        } else if (url.contains("api/live/send_gift.html")) {
            BalanceGiftVo balanceVo = (BalanceGiftVo) vo;
            // The gift response updates the balance shown in the gift dialog opened by
            // showGiftDialog.
            giftDialog.updateBalance(balanceVo.balance_gift);
        } else if (url.contains("api/im/get_temp_user.html")) {
            tempUser = (TempUserVo) vo;
            loginOrLoadPlayList();
        } else if (url.contains("api/v160.video/get_reward.html")) {
            // A switch value of 1 shows the arc and starts counting. Any other value hides the
            // arc, and no timer is started.
            rewardInfo = (RewardVo) vo;
            if (rewardInfo.live_agree_reward_open == 1) { // open switch
                rlRewardPro.setVisibility(View.VISIBLE);
                refreshRewardCountdown();
            } else { // close switch
                rlRewardPro.setVisibility(View.GONE);
            }
        } else if (url.contains("api/v160.live/post_see_reward.html")) {
            // A successful claim shows the reward dialog, then updates local state to match.
            SeeRewardVo rewardVo = (SeeRewardVo) vo;
            showRewardDialog(rewardVo);
            // The reward chosen in postSeeReward is marked claimed. The next
            // refreshRewardCountdown scan therefore skips it.
            rewardInfo.live_see_reward_list.get(firstUnfinishedReward).is_finished = 1;
            // The claimed reward's time is removed from stored watch time, so progress carries
            // over to the next reward. For example, 90000 ms stored minus a 60000 ms reward leaves
            // 30000 ms.
            kv.encode("THIS_LOOK_live_TIME", kv.decodeLong("THIS_LOOK_live_TIME", 0L) - rewardInfo.live_see_reward_list.get(firstUnfinishedReward).time);
            finishedRewardCount -= 1;
            updateRewardArc();
        } else if (url.contains("api/v160.live/reply_live.html")) {
            ReplyLiveVo replyLiveVo = (ReplyLiveVo) vo;
            if (replyLiveVo.show_tip == 1) {
                VpRewardVo vp = new VpRewardVo();
                vp.show_tip = replyLiveVo.show_tip;
                vp.icon = replyLiveVo.icon;
                vp.brief = replyLiveVo.brief;
                vp.small = replyLiveVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vp);
            }
        } else if (url.contains("api/v160.live/share_live_room.html")) {
            ShareLiveRoomVo shareRoomVo = (ShareLiveRoomVo) vo;
            if (shareRoomVo.show_tip == 1) {
                VpRewardVo vp = new VpRewardVo();
                vp.show_tip = shareRoomVo.show_tip;
                vp.icon = shareRoomVo.icon;
                vp.brief = shareRoomVo.brief;
                vp.small = shareRoomVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vp);
            }
        } else if (url.contains("api/common/get_filter_keywords.html")) {
            KeywordsVo keywordVo = (KeywordsVo) vo;
            // Kept for sendGroupText, which filters outgoing comments against these words.
            filterKeywords = keywordVo.keywords;
        }
    }

    /**
     * Empty-state view for an empty play list. Its back button finishes the activity.
     */
    public View createNoLiveView(RecyclerView recyclerView, String emsg) {
        return getHelperView(recyclerView, R.layout.view_no_live, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                helper.getView(R.id.vp_ll_no_login).setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                helper.setVisible(R.id.tv_back, true);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_back:
                                LookLiveActivityV3.this.finish();
                                break;
                        }
                    }
                }, R.id.tv_back);
            }
        });
    }

    /**
     * Copies the room detail onto the current list item, refreshes the page's controls and applies
     * the room status. It then moves IM group membership to this room.
     */
    private void bindLinkInfo(LiveDetailVo detailVo) {
        LinearLayout webViewGroup = baseRecyclerHolderv.getView(R.id.webview_look_live);
        // Nothing is applied before a page has been bound.
        if (currentPosition >= 0) {
            currentLive = liveAdapter.getItem(currentPosition);
            currentLive.platform_name = detailVo.platform_name;
            currentLive.platform_num = detailVo.platform_num;
            currentLive.platform_picture = detailVo.platform_picture;
            currentLive.extend_title = detailVo.extend_title;
            currentLive.extend_url = detailVo.extend_url;
            currentLive.extend_icon = detailVo.extend_icon;
            currentLive.share_url = detailVo.share_url;
            currentLive.share_title = detailVo.share_title;
            currentLive.share_desc = detailVo.share_desc;
            currentLive.share_image = detailVo.share_image;
            currentLive.platform_name = detailVo.platform_name;
            currentLive.is_attention = detailVo.is_attention;
            currentLive.agree_count = detailVo.agree_count;
            currentLive.open_gift = detailVo.open_gift;
            currentLive.paihangban = detailVo.paihangban;
            currentLive.status = detailVo.status;
            currentLive.is_jinyan = detailVo.is_jinyan;
            currentLive.is_lahei = detailVo.is_lahei;
            TextView mFocusOnView = baseRecyclerHolderv.getView(R.id.tv_focus_on);
            likeNumberText.setText(currentLive.agree_count);
            mFocusOnView.setVisibility(detailVo.is_attention == 1 ? View.GONE : View.VISIBLE);
            updateOnlineRank(detailVo.paihangban);
            bindLinkCard(currentLive);
            if (baseRecyclerHolderv != null) {
                ((ImageView) baseRecyclerHolderv.getView(R.id.tv_countdown)).setVisibility(currentLive.open_gift == 1 ? View.VISIBLE : View.GONE);
                // Only the muted state is applied here. The live_room_enable_send custom message
                // restores the comment button.
                if (currentLive.is_jinyan == 1) {
                    baseRecyclerHolderv.getView(R.id.tv_jinyan).setVisibility(View.VISIBLE);
                    baseRecyclerHolderv.getView(R.id.tv_comments).setVisibility(View.GONE);
                }
            }
            Log.i("dev", "devlive:" + currentLive.status);
            // Status 1 is live, 2 is suspended and 3 is ended, going by the texts shown for 2 and
            // 3. Any other value leaves the status layout unchanged.
            switch (currentLive.status) {
                case 1:
                    liveStatusLayout.setVisibility(View.GONE);
                    liveAdapter.getItem(currentPosition).live_end = false;
                    // A viewer blocked from the room (is_lahei 1) gets no playback and is shown
                    // the blocked dialog instead.
                    if (currentLive.is_lahei != 1) {
                        // When the is_saas config is 1, the room's H5 page is loaded in an
                        // AgentWeb view instead of the native player.
                        if (WrapperApplication.getConfigs().is_saas != 1) {
                            livePlayer.setRenderView(playerView);
                            livePlayer.startLivePlay(liveAdapter.getPlayUrl(currentPosition));
                        } else {
                            loadAgentWeb(webViewGroup, liveAdapter.getItem(currentPosition).h5_url);
                        }
                    } else {
                        livePlayer.stopPlay();
                        showEstoppelDialog();
                    }
                    break;
                // Suspended rooms stop playback and are marked ended, so taps that need a live
                // room show the over toast.
                case 2:
                    livePlayer.stopPlay();
                    liveStatusLayout.setVisibility(View.VISIBLE);
                    liveStatusText.setText(getString(R.string.s_has_been_suspended));
                    liveAdapter.getItem(currentPosition).live_end = true;
                    break;
                case 3:
                    liveStatusLayout.setVisibility(View.VISIBLE);
                    liveStatusText.setText(getString(R.string.s_live_over));
                    // The bound check keeps a position past the end of a changed list from being
                    // read.
                    if ((liveAdapter.getData().size() - 1) >= currentPosition) {
                        liveAdapter.getItem(currentPosition).live_end = true;
                    }
                    break;
            }
            // Leaves the previous room's group before joining a different one. The same group is
            // not left and rejoined.
            if (groupId != null && !groupId.equals(currentLive.room_id)) {
                quitGroup();
            }
            // Blocked viewers do not join the room's chat group.
            if (currentLive.is_lahei != 1) {
                joinLiveGroup(currentLive.room_id);
            }
            // set_top_caht_info is read without a null check, so every detail response is expected
            // to carry it.
            LiveDetailVo.SetTopCahtInfoDTO setTopCaht = detailVo.set_top_caht_info;
            showTopChatBanner(setTopCaht.nick_name, setTopCaht.msg_content, setTopCaht.expire_time);

            // pk_state 1 means a PK session is already running, so the lian-mai panel is built
            // from the detail's partner info.
            if (detailVo.pk_state == 1) {
                showLianMaiPanel(detailVo.pk_user_info, null);
            }
        }
    }

    /**
     * Replaces the ranking row with the given list and re-attaches the click handler. A tap opens
     * that user's details without a follow button.
     */
    private void updateOnlineRank(List<LiveCustomMessageVo.PaihangbanDTO> paihangbanList) {
        if (baseRecyclerHolderv != null) {
            RecyclerView onlineFriendRecyclerView = baseRecyclerHolderv.getView(R.id.monLineRecyclerView);
            if (onlineFriendRecyclerView != null) {
                OnLineFriendAdapter friendAdapter = (OnLineFriendAdapter) onlineFriendRecyclerView.getAdapter();
                friendAdapter.setNewInstance(paihangbanList);
                friendAdapter.notifyDataSetChanged();
                friendAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        showUserDetailsDialog(friendAdapter.getItem(position).user_id, false);
                    }
                });
            }
        }
    }

    /**
     * Shows the external link card with an icon chosen by extend_icon.
     */
    private void bindLinkCard(PlayInfoListVo.ListDTO liveVo) {
        LinearLayout mLlLink = baseRecyclerHolderv.getView(R.id.vp_ll_link);
        ImageView mVpIvSvLink = baseRecyclerHolderv.getView(R.id.vp_iv_sv_link);
        TextView mVpTvLinkName = baseRecyclerHolderv.getView(R.id.vp_tv_link_name);
        // The card becomes visible only when URL and title are both non-empty and the icon is
        // non-zero. With an empty URL or title and a non-zero icon, its visibility is left as it
        // was.
        if (!TextUtils.isEmpty(liveVo.extend_url) && !TextUtils.isEmpty(liveVo.extend_title) && liveVo.extend_icon != 0) {
            mLlLink.setVisibility(View.VISIBLE);
            mVpTvLinkName.setText(liveVo.extend_title);
        }
        // Icon 0 hides the card; 1, 2 and 3 choose its image. Any other value keeps the previous
        // image.
        switch (liveVo.extend_icon) {
            case 0:
                mLlLink.setVisibility(View.GONE);
                break;
            case 1:
                mVpIvSvLink.setImageResource(R.mipmap.links);
                break;
            case 2:
                mVpIvSvLink.setImageResource(R.mipmap.cheche);
                break;
            case 3:
                mVpIvSvLink.setImageResource(R.mipmap.dianpu);
                break;
        }
        mVpTvLinkName.setText(liveVo.extend_title);
    }

    /**
     * Switches the page to the PK layout. The partner is taken from the detail's pk_user_info when
     * given, otherwise from the custom message.
     */
    public void showLianMaiPanel(LiveDetailVo.PkUserInfoDTO pk_user_info, LiveCustomMessageVo customMessageVo) {
        baseRecyclerHolderv.getView(R.id.iv_default_live).setVisibility(View.GONE);
        int widthPixels = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ImageView ivLianMaiBc = baseRecyclerHolderv.getView(R.id.iv_lian_mai_bc);
        ivLianMaiBc.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(mActivity, R.mipmap.bg_kongbaiye, ivLianMaiBc);
        // The live area is resized to 667 scaled units tall and pushed down 200. hideLianMaiPanel
        // restores MATCH_PARENT with no margins.
        RelativeLayout.LayoutParams liveImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(667));
        liveImgParams.setMargins(0, DimenUtils.scaleHeight(200), 0, 0);
        lianMaiLayout.setLayoutParams(liveImgParams);
        lianMaiLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The partner badge sits 17 px right of the screen's centre and 581 scaled units from the
        // top. For example, a width of 1080 gives a left margin of 557.
        layoutParams.setMargins((widthPixels / 2) + 17, DimenUtils.scaleHeight(581), 0, 0);
        lianMaiUserLayout.setLayoutParams(layoutParams);
        lianMaiUserLayout.setVisibility(View.VISIBLE);
        ImageView headView = baseRecyclerHolderv.getView(R.id.iv_lian_mai_head);
        TextView userNikeName = baseRecyclerHolderv.getView(R.id.tv_lian_mai_name);
        // With both arguments null, the badge is shown with whatever avatar, name and connected
        // user it held before.
        if (pk_user_info != null) {
            ImageLoader.load(mActivity, headView, pk_user_info.header_image);
            userNikeName.setText(pk_user_info.nick_name);
            connectedUserId = pk_user_info.user_id;
        } else if (customMessageVo != null) {
            ImageLoader.load(mActivity, headView, customMessageVo.t_header_image);
            userNikeName.setText(customMessageVo.t_nick_name);
            connectedUserId = customMessageVo.user_id;
        }
    }

    /**
     * Undoes showLianMaiPanel's layout. connectedUserId is kept, so the badge click still knows
     * the last partner.
     */
    public void hideLianMaiPanel() {
        baseRecyclerHolderv.getView(R.id.iv_lian_mai_bc).setVisibility(View.GONE);
        RelativeLayout.LayoutParams liveImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveImgParams.setMargins(0, 0, 0, 0);
        lianMaiLayout.setLayoutParams(liveImgParams);
        lianMaiUserLayout.setVisibility(View.GONE);
    }

    private void attentionUser(String userId) {
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(), new ParamsBuilder().put("f_user_id", userId).build(), FocusUserVo.class);
    }

    /**
     * State 1 means now following. The follow button is hidden, and a confirmation layout is shown
     * for 5 seconds. Other states bring the button back.
     */
    @Override
    public void onTabChanged(int state) {
        liveAdapter.getItem(currentPosition).is_attention = state;
        ((TextView) baseRecyclerHolderv.getView(R.id.tv_focus_on)).setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        LinearLayout mFocusOnLayout = baseRecyclerHolderv.getView(R.id.ll_focus_on);
        if (state == 1) {
            mFocusOnLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFocusOnLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    private void loadTempUser() {
        presenter.postData("api/im/get_temp_user.html", new CategoryRequest().build(), new ParamsBuilder().build(), TempUserVo.class);
    }

    private void loadFilterKeywords() {
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_filter_keywords.html", new CategoryRequest().build(), null, KeywordsVo.class);
    }

    /**
     * The play list loads whether IM login succeeds or fails, so guests still see rooms without
     * working chat.
     */
    private void loginImUser(TempUserVo tempUser) {
        WrapperApplication.getV2TIMManager().login(tempUser.im_id, tempUser.usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("devim", "登录成功, ");
                loadPlayList();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "登录失败, errCode = " + code + ", errInfo = " + desc);
                loadPlayList();
            }
        });
    }

    private void logoutImUser() {
        WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "退出失败, " + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("devim", "退出成功, ");
            }
        });
    }

    /**
     * The group id is recorded before the join result arrives. Sending, quitting and member counts
     * therefore target this group even if the join fails.
     */
    private void joinLiveGroup(String groupId) {
        this.groupId = groupId;
        WrapperApplication.getV2TIMManager().joinGroup(groupId, getString(R.string.s_is_me), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("devim", "成功");
                        loadAudienceCount();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("devim", "加群失败" + code + desc);
                    }
                });
    }

    /**
     * Shows the audience count as the size of the member list returned by the group manager,
     * requested with filter 0 and next sequence 0.
     */
    private void loadAudienceCount() {
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(groupId, 0, 0L, (new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                TextView tvAudience = baseRecyclerHolderv.getView(R.id.tv_audience);
                tvAudience.setText(String.format("%1$s", memberInfoList.size()));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "获取群成员失败" + code + desc);
            }
        }));
    }

    /**
     * Filters the comment against the server keywords and sends the filtered text to the current
     * group.
     */
    private void sendGroupText(String data) {
        final String content = GpsChecker.filterSensitiveWords(data, filterKeywords);
        WrapperApplication.getV2TIMManager().sendGroupTextMessage(content, groupId, 2,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.i("devim", "发消息成功");
                        MessageVo messageVo = new MessageVo(v2TIMMessage.getGroupID(), WrapperApplication.getV2TIMManager().getLoginUser(), v2TIMMessage.getNickName(), content);
                        // On success the message is appended to this page's barrage list and
                        // scrolled into view.
                        if (barrageAdapter != null) {
                            barrageAdapter.add(messageVo);
                            if (barrageAdapter.getCount() != 0) {
                                barrageList.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                            }
                        }
                        // Rooms with reply_reward 1 also post a reply event. Its response may show
                        // a reward tip in showContentView.
                        if (liveAdapter.getItem(currentPosition).reply_reward == 1) {
                            ArrayMap<String, Serializable> baseParams = CertificationNavigator.newParams();
                            baseParams.put("live_id", liveAdapter.getItem(currentPosition).live_id);
                            baseParams.put("m", "reply");
                            presenter.postData("api/v160.live/reply_live.html", CertificationNavigator.getHeaders(), baseParams, ReplyLiveVo.class);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("devim", "发消息失败" + code + desc);
                    }
                });
    }

    /**
     * Runs on the UI thread: shows the entering viewer's name, or the tourist label when the name
     * is empty, and refreshes the audience count.
     */
    @Subscribe
    public void onBarrageEvent(BarrageEvent event) {
        LookLiveActivityV3.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inLiveLayout.getVisibility() == View.GONE) {
                    inLiveLayout.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(event.nikeName)) {
                    inLiveText.setText(event.nikeName);
                } else {
                    inLiveText.setText(getString(R.string.s_tourists));
                }
                loadAudienceCount();
                int status_barrage = event.status_barrage;
            }
        });
    }

    /**
     * An event of this type opens the gift dialog.
     */
    @Subscribe
    public void onGiftEvent(ModelStubA gift) {
        showGiftDialog();
    }

    /**
     * State 1 removes the floating player. State 0 shows it again only when none is attached, the
     * overlay permission check passes and the activity is not finishing.
     */
    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper lianMai) {
        if (lianMai.state == 1) {
            removeFloatingWindow();
        } else if (lianMai.state == 0) {
            if (windowManager == null) {
                // PackageManager.checkPermission returns 0 (PERMISSION_GRANTED) when the named
                // package holds the permission.
                boolean canDrawOverlays = mActivity.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", "com.example.player") == 0;
                if (canDrawOverlays && !this.isFinishing()) {
                    showFloatingWindow();
                }
            }
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_look_live;
    }

    /**
     * Pull-to-refresh resets the cursor to "0" and page 1. The response then replaces the list
     * rather than appending to it.
     */
    @Override
    public void onRefresh() {
        maxRid = "0";
        page = 1;
        loadPlayList();
    }

    /**
     * Stores the paging cursor and more-data flag and clears the in-flight flag, then replaces or
     * appends the list.
     */
    private void handlePlayList(PlayInfoListVo info) {
        mNestedRefreshLayout.finishRefresh();
        maxRid = info.max_rid;
        hasMore = info.has_more_data;
        loadingMore = false;
        // On page 1 the list is replaced and the view scrolls to the requested position. An empty
        // list stops here, leaving the empty view.
        if (page == 1) {
            liveAdapter.setNewInstance(info.list);
            liveAdapter.setEmptyView(createNoLiveView(mRecyclerView, ""));
            if (info.list.size() == 0) return;
            // Posting waits for the new items to be laid out before scrolling.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // An in-range selectedPosition is used; anything past the end falls back to 0.
                    // For example, with 5 items and selPosition 7, the view scrolls to 0.
                    if (info.list.size() > selectedPosition) {
                        mRecyclerView.scrollToPosition(selectedPosition);
                    } else if (selectedPosition > (info.list.size() - 1)) {
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mRecyclerView.scrollToPosition(selectedPosition);
                    }
                    // A second post lets the scroll finish laying out, so findSnapView returns the
                    // target page when refreshCurrentLive runs.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshCurrentLive();
                        }
                    });
                }
            });
        } else {
            // Later pages are appended; the current page stays bound.
            liveAdapter.addData(info.list);
        }
    }

    @Override
    public void onRefreshCoins() {

    }

    private void handleFriendList(List<FriendVo> list) {

    }

    /**
     * Applies a list delivered by the more-live drawer. A first page scrolls back to position 0
     * and rebinds; later pages are appended.
     */
    private void handleListData(List<PlayInfoListVo.ListDTO> list) {
        loadingMore = false;
        if (page == 1) {
            liveAdapter.setNewInstance(list);
            liveAdapter.setEmptyView(createNoLiveView(mRecyclerView, ""));
            if (playInfoList.list.size() == 0) {
                return;
            }
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshCurrentLive();
                        }
                    });
                }
            });
        } else {
            liveAdapter.addData(list);
        }
    }

    /**
     * Binds the snapped page as the current room. It tears down the previous page's state, moves
     * the shared player and views in, starts playback and requests the room detail.
     */
    private void refreshCurrentLive() {
        if (liveAdapter.getData().size() == 0) {
            return;
        }
        // The previous page gets its messages cleared and its placeholder shown again before the
        // new page is bound.
        if (currentPosition != -1) {
            liveAdapter.clearMessages(currentPosition);
            if (baseRecyclerHolderv != null) {
                baseRecyclerHolderv.getView(R.id.iv_default_live).setVisibility(View.VISIBLE);
            }
            if (giftShowFragment != null) {
                giftShowFragment.clearGifts();
            }
        }
        // Nothing is bound if no page is snapped, for example before layout.
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) return;

        currentPosition = layoutManager.getPosition(view);
        // Prefetches when the current page is among the last two items. For example, with 10
        // items, position 8 is greater than 7 and requests the next page unless one is already
        // loading or hasMore is not 1.
        if (currentPosition > liveAdapter.getData().size() - 3 && !loadingMore && hasMore == 1) {
            loadingMore = true;
            page++;
            loadPlayList();
        }
        // The position can be negative when the snap view is no longer attached to the adapter.
        if (currentPosition < 0) {
            return;
        }
        snapView = view;
        // The player view still belongs to the previous page's container. Android throws when
        // adding a view that already has a parent, so it is detached first. The like view is
        // handled the same way just below.
        if (liveContainer != null) {
            liveContainer.removeAllViews();
        }
        if (likeStarsLayout != null) {
            likeStarsLayout.removeAllViews();
        }
        if (barrageAdapter != null) {
            barrageAdapter.clear();
        }
        // From here on, baseRecyclerHolderv and the view fields point at the new page, which IM
        // and network callbacks then update.
        baseRecyclerHolderv = (BaseRecyclerHolder) mRecyclerView.getChildViewHolder(snapView);
        lianMaiLayout = baseRecyclerHolderv.getView(R.id.rl_look_live);
        lianMaiUserLayout = baseRecyclerHolderv.getView(R.id.ll_lian_mai_t_user);
        liveContainer = baseRecyclerHolderv.getView(R.id.ll_look_live);
        liveContainer.addView(playerView);
        // The native player is used unless the is_saas config is 1, in which case the room's H5
        // page is loaded into the page's web container.
        if (WrapperApplication.getConfigs().is_saas != 1) {
            livePlayer.setRenderView(playerView);
            livePlayer.startLivePlay(liveAdapter.getPlayUrl(currentPosition));
        } else {
            LinearLayout webViewGroup = baseRecyclerHolderv.getView(R.id.webview_look_live);
            loadAgentWeb(webViewGroup, liveAdapter.getItem(currentPosition).h5_url);
        }

        inLiveLayout = baseRecyclerHolderv.getView(R.id.ll_in_live);
        inLiveText = baseRecyclerHolderv.getView(R.id.tv_in_live);

        liveStatusLayout = baseRecyclerHolderv.getView(R.id.rl_live_status);
        liveStatusText = baseRecyclerHolderv.getView(R.id.tv_live_status);
        liveStatusLayout.setVisibility(View.GONE);

        giftShowLayout = baseRecyclerHolderv.getView(R.id.ll_show_gift_item);
        giftShowLayout.removeAllViews();
        Log.i("devf", "aaa" + giftShowLayout.getId());
        // The gift display fragment is recreated for each page inside that page's gift layout. The
        // old instance is removed in the same transaction.
        FragmentManager mFFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFFragmentManager.beginTransaction();
        if (giftShowFragment != null) {
            mFTransaction.remove(giftShowFragment);
        }
        giftShowFragment = GiftShowFragment.newInstance();
        mFTransaction.add(giftShowLayout.getId(), giftShowFragment);
        // Allowing state loss keeps the commit from throwing when a page is bound after the
        // activity's state has been saved.
        mFTransaction.commitAllowingStateLoss();

        likeStarsLayout = baseRecyclerHolderv.getView(R.id.ll_give_like_stars);
        // The single like animation view moves into the new page.
        likeStarsLayout.addView(christmasView);
        likeNumberText = baseRecyclerHolderv.getView(R.id.tv_lik_number);

        barrageList = baseRecyclerHolderv.getView(R.id.barrageRecyclerView);
        barrageAdapter = (BarrageListAdapter) barrageList.getAdapter();
        // Every page's barrage starts with the welcome text from the latest play-list response.
        MessageVo messageVo = new MessageVo("", "", "", playInfoList.welcome_info);
        if (barrageAdapter != null) {
            barrageAdapter.clear();
            barrageAdapter.add(messageVo);
            if (barrageAdapter.getCount() != 0) {
                barrageList.smoothScrollToPosition(barrageAdapter.getCount() - 1);
            }
            // Tapping a barrage line opens its sender's details. The welcome line has an empty
            // user id and is ignored.
            barrageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (!TextUtils.isEmpty(barrageAdapter.getItem(position).userID)) {
                        showUserDetailsDialog(barrageAdapter.getItem(position).userID, false);
                    }
                }
            });
        }
        // The detail response drives the status, blocked check, group join and PK panel for the
        // new page.
        loadLiveDetail(liveAdapter.getItem(currentPosition).live_id);
    }

    /**
     * Leaves the group last joined. Error code 10009 shows the dissolution toast; other errors are
     * only logged.
     */
    private void quitGroup() {
        WrapperApplication.getV2TIMManager().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("devim", "退群成功");
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (errorCode == 10009) {
                    showToast(getString(R.string.s_dissolution_group));
                }
                Log.i("devim", "退群失败" + errorCode + errorInfo);
            }
        });
    }

    /**
     * Opens the audience dialog for the room, passing the current group and the room's gift
     * switch.
     */
    private void showOnlineDialog(String liveId, int status_open_gift) {
        onlineDialog = OnLineDialog.newInstance(liveId, groupId, status_open_gift, 1);
        onlineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        onlineDialog.show(this.getSupportFragmentManager(), "LiveActivity");
    }

    /**
     * Sends one unit of the chosen gift to the current room. The response updates the gift
     * dialog's balance.
     */
    @Override
    public void onGiftSelected(GiftVo.GiftListDTO selectGift) {
        presenter.setNeedDialog(false);
        presenter.postData("api/live/send_gift.html", new CategoryRequest().build(), new ParamsBuilder().put("qty", 1).put("live_id", liveAdapter.getItem(currentPosition).live_id).put("gid", selectGift.gid).build(), BalanceGiftVo.class);
    }

    /**
     * onDismiss(1) raises the floating-gift layout so animations sit above the gift dialog.
     */
    private void showGiftDialog() {
        giftDialog = GiftDialog.newInstance(this);
        giftDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        giftDialog.show(this.getSupportFragmentManager(), "LookLiveActivity");
        Log.i("devf", giftDialog.isHidden() + "");
        // The type value selects the bottom margin in onDismiss: 1 for the gift dialog, 2 for
        // recharge.
        onDismiss(1);

    }

    /**
     * Comments need both membership and an IM signature; otherwise the login screen opens.
     */
    private void showCommentDialog() {
        if (WrapperApplication.hasMember() && WrapperApplication.hasImSig()) {
            commentsDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.view_input_live_comments;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    commentsLayout = helper.getView(R.id.ll_input_comments_et);
                    commentsLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                    commentInput = helper.getView(R.id.et_input_comments);
                    commentInput.setHint(LookLiveActivityV3.this.getString(R.string.s_commentators));
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    commentInput.requestFocus();
                    // After 200 ms the keyboard is requested and the editor action is bound. The
                    // input row appears 100 ms after that, 300 ms from creation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    commentsLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                            InputMethodManager inputManager = (InputMethodManager) LookLiveActivityV3.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(commentInput, 0);
                            bindEditorAction();
                        }
                    }, 200);
                    // Sending reads the text, drops focus and hides the keyboard. The keyboard
                    // observer then closes the dialog, and the text goes to the group.
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_send_code:
                                    inputText = commentInput.getText().toString();
                                    commentInput.setFocusable(false);
                                    commentInput.setFocusableInTouchMode(false);
                                    commentInput.clearFocus();
                                    InputMethodManager inputManager = (InputMethodManager) LookLiveActivityV3.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                                    sendGroupText(inputText);
                                    break;
                            }
                        }
                    }, R.id.tv_send_code);
                }

            };
            commentsDialog.show();
        } else {
            startActivity(LoginActivity.createLoginIntent(mActivity));
        }
    }

    /**
     * Any editor action sends the comment, whatever its action id, and consumes the event. The
     * search label only changes the keyboard's button text.
     */
    private void bindEditorAction() {
        commentInput.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                inputText = commentInput.getText().toString();
                commentInput.setFocusable(false);
                commentInput.setFocusableInTouchMode(false);
                commentInput.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                sendGroupText(inputText);
                return true;
            }
        });
    }

    private void showUserDetailsDialog(String targetUserId, boolean isShowAttentionBtn) {
        userDetailsDialog = LiveUserDetailsDialog.newInstance(this, targetUserId, isShowAttentionBtn);
        userDetailsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        userDetailsDialog.show(this.getSupportFragmentManager(), "LookLiveActivity");
    }

    /**
     * Orders friends by JoinTime, newest first. For example, times 200 and 100 sort as 200, then
     * 100.
     */
    public static class FriendJoinTimeComparator implements Comparator<FriendVo> {
        @Override
        public int compare(FriendVo o1, FriendVo o2) {
            long time1 = o1.JoinTime;
            long time2 = o2.JoinTime;
            return Long.compare(time2, time1);
        }
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * IM listener for the activity. Plain group text becomes barrage lines, and group custom JSON
     * messages drive likes, gifts, mutes, blocks, pinned lines and PK.
     */
    public class LiveMessageListener extends V2TIMSimpleMsgListener {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            super.onRecvC2CCustomMessage(msgID, sender, customData);
            Log.i("devimLive", "RecvC2CCustom msgID=" + msgID
                    + " sender=" + sender.toString() + " text" + new String(customData));
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, sender, text);
            Log.i("devimLive", "msgID=" + msgID
                    + " groupID=" + groupID
                    + " sender=" + sender.toString()
                    + " text" + text);
            // Only text from the joined group is shown. Adapter updates are posted to the UI
            // thread.
            if (groupId != null && groupId.equals(groupID)) {
                LookLiveActivityV3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageVo messageVo = new MessageVo(groupID, sender.getUserID(), sender.getNickName(), text);
                        if (barrageAdapter != null) {
                            barrageAdapter.add(messageVo);
                            if (barrageAdapter.getCount() != 0) {
                                barrageList.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Parses a custom message and applies it to the current page when it concerns this room.
         */
        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            String customMessage = new String(customData);
            Log.i("devimLive", "GroupCustom msgID=" + msgID
                    + " groupID=" + groupID
                    + " sender=" + sender.toString()
                    + " text" + new String(customData));
            // Messages that arrive before any page is bound are dropped.
            if (baseRecyclerHolderv == null) {
                Log.i("devimLive", "baseRecyclerHolderv == null");
                return;
            }
            // A payload identical to the last handled one is ignored, so a repeated message is
            // applied once.
            if (lastCustomMessage.equals(customMessage)) {
                Log.i("devimLive", "GroupCustom return");
                return;
            }
            // Malformed JSON, or JSON without a method, is dropped without updating the dedupe
            // key.
            LiveCustomMessageVo customMessageVo;
            try {
                customMessageVo = new Gson().fromJson(customMessage, LiveCustomMessageVo.class);
            } catch (JsonParseException e) {
                return;
            }
            if (customMessageVo == null || customMessageVo.method == null) {
                return;
            }
            // A message naming a different room is ignored. A message without a live_id applies to
            // whichever room is current.
            if (!TextUtils.isEmpty(customMessageVo.live_id)) {
                if (!customMessageVo.live_id.equals(liveAdapter.getItem(currentPosition).live_id)) {
                    Log.i("devimLive", "GroupCustom return 不是同一个直播间");
                    return;
                }
            }
            switch (customMessageVo.method) {
                case "update_agree_count":
                    likeNumberText.setText(customMessageVo.agree_count);
                    if (christmasView != null) {
                        Log.i("devimLiveaa", "christMasView" + christmasView.getId());
                    }
                    break;
                case "send_gift":
                    if (!customMessageVo.live_id.equals(liveAdapter.getItem(currentPosition).live_id)) {
                        return;
                    }
                    // The gift message is handed to the gift display fragment through
                    // onActivityResult with the message as an extra. The online ranking is then
                    // refreshed from its paihangban list.
                    giftShowFragment.onActivityResult(0, 0, new Intent().putExtra("liveCustomMessageVo", customMessageVo));
                    updateOnlineRank(customMessageVo.paihangban);
                    break;
                // The extension fields are updated on the list item and the link card is rebound.
                // openLinkPage then uses the new URL.
                case "update_live_extension_info":
                    PlayInfoListVo.ListDTO listDTO = liveAdapter.getItem(currentPosition);
                    listDTO.platform_name = customMessageVo.platform_name;
                    listDTO.platform_num = customMessageVo.platform_num;
                    listDTO.platform_picture = customMessageVo.platform_picture;
                    listDTO.extend_title = customMessageVo.extend_title;
                    listDTO.extend_url = customMessageVo.extend_url;
                    listDTO.extend_icon = customMessageVo.extend_icon;
                    bindLinkCard(listDTO);
                    break;
                // Mute and unmute apply only when to_user matches the logged-in user's id.
                case "live_room_disabled_send":
                    if (customMessageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(currentPosition).is_jinyan = 1;
                        baseRecyclerHolderv.getView(R.id.tv_jinyan).setVisibility(View.VISIBLE);
                        baseRecyclerHolderv.getView(R.id.tv_comments).setVisibility(View.GONE);
                    }
                    break;
                case "live_room_enable_send":
                    if (customMessageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(currentPosition).is_jinyan = 0;
                        baseRecyclerHolderv.getView(R.id.tv_jinyan).setVisibility(View.GONE);
                        baseRecyclerHolderv.getView(R.id.tv_comments).setVisibility(View.VISIBLE);
                    }
                    break;
                // Being blocked marks the item both ways. Playback stops, the blocked dialog opens
                // and the chat group is left.
                case "live_room_disabled_join":
                    if (customMessageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(currentPosition).is_lahei = 1;
                        liveAdapter.getItem(currentPosition).isDisabled = 1;
                        if (currentLive != null)
                            currentLive.is_lahei = 1;
                        baseRecyclerHolderv.getView(R.id.iv_default_live).setVisibility(View.VISIBLE);
                        livePlayer.stopPlay();
                        showEstoppelDialog();
                        quitGroup();
                    }
                    break;
                case "live_set_top":
                    showTopChatBanner(customMessageVo.nick_name, customMessageVo.content, customMessageVo.set_top_time);
                    break;
                case "live_cancel_set_top":
                    baseRecyclerHolderv.getView(R.id.ll_item_tops).setVisibility(View.GONE);
                    break;
                case "live_play_start_pk":
                    showLianMaiPanel(null, customMessageVo);
                    break;
                case "live_play_close_pk":
                    hideLianMaiPanel();
                    break;
                default:
                    break;
            }
            // The payload is recorded only after a message passes every check above. Early
            // returns, including a send_gift for another room, leave the previous key.
            lastCustomMessage = customMessage;
        }
    }

    /**
     * Rooms without a share URL show the sharing-banned toast instead of the dialog.
     */
    private void showShareDialog(PlayInfoListVo.ListDTO liveVo) {
        if (TextUtils.isEmpty(liveVo.share_url)) {
            showToast(getString(R.string.s_ban_on_sharing));
            return;
        }
        DialogFragment liveShareDialog = LiveShareDialog.newInstance(1, liveVo, this);
        liveShareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        liveShareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * The drawer fragment is created and added once, seeded with the paging state and list at that
     * time. Later openings reuse it.
     */
    private void showMoreLiveDrawer() {
        rlLookLive.openDrawer(Gravity.RIGHT);
        if (moreLiveFragment == null) {
            moreLiveFragment = MoreLiveFragment.newInstance(page, hasMore, maxRid, liveAdapter.getData(), this);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fl_look_live, moreLiveFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Receives a list loaded in the drawer and adopts its paging state. It also arms
     * suppressPrompt so the next blocked-room dialog is skipped.
     */
    @Override
    public void onPlayListLoaded(String maxRid, int page, int hasMore, List<PlayInfoListVo.ListDTO> liveList) {
        suppressPrompt = true;
        // While the current room is marked disabled, the delivered list is ignored and the paging
        // state is kept.
        if (liveAdapter.getItem(currentPosition).isDisabled == 1) {
            return;
        }
        this.maxRid = maxRid;
        this.page = page;
        this.hasMore = hasMore;
        LookLiveActivityV3.this.handleListData(liveList);
    }


    /**
     * Choosing the room already shown just closes the drawer. Otherwise the view scrolls to the
     * chosen item and rebinds after layout, using the same two-post sequence as handlePlayList.
     */
    @Override
    public void onItemSelected(int position) {
        if (currentPosition == position) {
            rlLookLive.closeDrawer(Gravity.RIGHT);
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentLive();
                    }
                });
            }
        });
        rlLookLive.closeDrawer(Gravity.RIGHT);
    }

    /**
     * A top-up request from the gift dialog swaps it for the recharge dialog.
     */
    @Override
    public void onTopUp() {
        giftDialog.dismiss();
        showRechargeDialog();
    }

    private void showRechargeDialog() {
        rechargeDialog = RechargeDialog.newInstance(this);
        rechargeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rechargeDialog.show(this.getSupportFragmentManager(), "LookLiveActivity");
        onDismiss(2);
    }

    /**
     * Records share parameters so postShareLiveRoom can send them on the next onResume.
     */
    @Override
    public void postShareData(ArrayMap<String, Serializable> params) {
        shareParams = params;
    }

    /**
     * Sends the recorded share event once. Clearing the parameters afterwards keeps later resumes
     * from posting it again.
     */
    private void postShareLiveRoom() {
        if (shareParams != null) {
            presenter.postData("api/v160.live/share_live_room.html", CertificationNavigator.getHeaders(), shareParams, ShareLiveRoomVo.class);
            shareParams = null;
        }
    }

    /**
     * Posts one like for the room without a loading dialog. A reward tip may follow in
     * showContentView.
     */
    private void postAgreeLiveRoom(String liveId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.live/agree_live_room.html", new CategoryRequest().build(), new ParamsBuilder().put("live_id", liveId).put("m", "agree").build(), GiveLikeVo.class);
    }

    /**
     * Group event state 10 reloads the current room's detail.
     */
    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        if (event.imGroup_state == 10) {
            loadLiveDetail(liveAdapter.getItem(currentPosition).live_id);
        }
    }

    /**
     * After a login, the viewer restarts as a fresh instance so loadData takes the member path.
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            finish();
            startActivity(createIntent(mActivity));
        }
    }

    @OnClick({R.id.ll_close_rlght, 2131298271, R.id.rl_reward_pro_live, R.id.tv_ssss})

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_rlght:
                rlLookLive.closeDrawer(Gravity.RIGHT);
                break;
            // A tap on the reward arc claims the next reward when its watch time has been reached.
            // Otherwise it opens the task center.
            case R.id.rl_reward_pro_live:
                // Logged-out users go to login, and with no reward data the tap does nothing.
                if (CertificationNavigator.isLogin()) {
                    allRewardsFinished = true;
                    if (rewardInfo == null) return;
                    for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
                        if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                            allRewardsFinished = false;
                            break;
                        }
                    }
                    // With every reward already claimed, the task center opens instead.
                    if (allRewardsFinished) {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                        return;
                    }

                    // Only the first unfinished reward is checked. It is available when its time
                    // in ms is at most the stored watch time. For example, a 60 s reward (60000
                    // ms) with 45000 ms stored is not available.
                    boolean activeRewardAvailable = false;
                    for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
                        rewardInfo.live_see_reward_list.get(i).time = (int) (rewardInfo.live_see_reward_list.get(i).total_time * 1000L);
                        if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                            // time is recomputed here, so the check does not depend on
                            // refreshRewardCountdown having run first.
                            if (rewardInfo.live_see_reward_list.get(i).time <= kv.decodeLong("THIS_LOOK_live_TIME")) {
                                activeRewardAvailable = true;
                            }
                            break;
                        }
                    }
                    if (!activeRewardAvailable) {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                        return;
                    }

                    // When the system_auth_must config is 1, the claim needs auth_status 1;
                    // otherwise the real-name dialog opens.
                    if (WrapperApplication.getConfigs().system_auth_must == 1) {
                        userInfo = WrapperApplication.getUserInfo();
                        if (userInfo.auth_status == 1) {
                            postSeeReward();
                        } else {
                            DialogFragment dialogFragment = RealNameAuthenticationDialog.newInstance(getString(R.string.s_complete_real_name));
                            dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                            dialogFragment.show(getSupportFragmentManager(), "RewardDialog");
                        }
                    } else {
                        postSeeReward();
                    }
                } else {
                    CertificationNavigator.toLogin(mActivity);
                }
                break;
            // Toggles only the barrageVisible flag; no view is changed here.
            case R.id.tv_ssss:
                barrageVisible = !barrageVisible;
                break;
        }
    }

    /**
     * Sets the arc's centre icon and colours from noActiveReward and finishedRewardCount.
     */
    public void updateRewardArc() {
        // The icon index is finishedRewardCount, so it must be a valid index into the chosen
        // array.
        arcProgress.setOnCenterDraw(new CenterDrawable(mActivity, noActiveReward ? activeCenterIcons[finishedRewardCount] : inactiveCenterIcons[finishedRewardCount]));
        // When no reward is counting, the arc is emptied with max 0. Otherwise it is drawn in the
        // progress colours.
        if (noActiveReward) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else arcProgress.setProgressColors("#EEB026", "#80000000");
    }

    /**
     * Ticks every 20 ms, advancing the arc by one tick and adding to stored watch time. When the
     * active reward is full, it stops and rescans so the next reward starts.
     */
    public void startRewardTimer() {
        stopRewardTimer();
        // The timer is captured locally. Ticks from a timer that has since been cancelled or
        // replaced compare unequal to timer and do nothing.
        final Timer rewardTimer = new Timer();
        timer = rewardTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != rewardTimer) return;
                        try {
                            // each tick adds 20 ms of stored watch time
                            if (progressSeconds < rewardTotalSeconds) {
                                progressSeconds += 1;
                                Long local_time = kv.decodeLong("THIS_LOOK_live_TIME", 0L);
                                kv.encode("THIS_LOOK_live_TIME", local_time + 20L);
                            } else {
                                // At full progress the timer stops and the rescan counts this
                                // reward as reached, raising finishedRewardCount. For example,
                                // 6000 ticks is 120 s.
                                stopRewardTimer();
                                refreshRewardCountdown();
                            }
                            Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                            arcProgress.setProgress(progressSeconds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 20, 20);
    }

    /**
     * Cancelling and clearing the field also makes any tick already queued to the UI thread fail
     * its identity check.
     */
    public void stopRewardTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Submits a claim for the first unfinished reward, sending its total_time as seconds. The
     * response marks it finished and subtracts its time.
     */
    private void postSeeReward() {
        // The index found here is kept in firstUnfinishedReward for the response handler.
        for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
            if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                firstUnfinishedReward = i;
                break;
            }
        }
        ArrayMap<String, Serializable> baseParams = CertificationNavigator.newParams();
        baseParams.put("seconds", rewardInfo.live_see_reward_list.get(firstUnfinishedReward).total_time);
        baseParams.put("live_id", liveAdapter.getItem(currentPosition).live_id);
        presenter.setNeedDialog(true);
        presenter.postData("api/v160.live/post_see_reward.html", CertificationNavigator.getHeaders(), baseParams, SeeRewardVo.class);
    }

    /**
     * Shows the claimed amount, unit, text and source in a centred dialog that closes on its
     * button.
     */
    private void showRewardDialog(final SeeRewardVo rewardVo) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.show_hb_dialog;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(682), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.format(rewardVo.amonut));
                helper.setText(R.id.tv_hb_unit, rewardVo.unit);
                helper.setText(R.id.tv_hb_str, rewardVo.brief);
                helper.setText(R.id.tv_hb_type, rewardVo.source);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_vp_i_know:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_vp_i_know);
            }
        }.show();
    }

    /**
     * Opens the current room's extension link in a web page, titled with the extension title.
     */
    private void openLinkPage() {
        WebParameterVo parameterVo = new WebParameterVo();
        parameterVo.title = liveAdapter.getItem(currentPosition).extend_title;
        parameterVo.loadUrl = liveAdapter.getItem(currentPosition).extend_url;
        WebViewActivity.start(mActivity, parameterVo);
    }

    /**
     * Back closes the more-live drawer first; only a second back goes to the default handling.
     */
    @Override
    public void onBackPressedSupport() {
        if (rlLookLive.isDrawerOpen(Gravity.RIGHT)) {
            rlLookLive.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Moves the player view from the page into a system overlay window. It returns at once if one
     * is already shown.
     */
    private void showFloatingWindow() {
        if (windowManager != null) return;
        // The page container is emptied, which detaches the player view so floatRoot can adopt it.
        liveContainer.removeAllViews();
        floatRoot.addView(playerView);
        floatRoot.addView(closeIcon);
        windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = DimenUtils.scaleWidth(230);
        layoutParams.height = DimenUtils.scaleHeight(380);
        layoutParams.dimAmount = 0;
        // Horizontal offset is (screen width − window width) / 2 − 15. For example, 1080 and 300
        // give 375; the vertical offset is 100.
        layoutParams.x += (screenWidth - layoutParams.width) / 2 - 15;
        layoutParams.y += 100;
        // The overlay takes no focus and lets touches outside it reach the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(floatRoot, layoutParams);
    }

    /**
     * Reverses showFloatingWindow: the player view goes back into the current page's container,
     * and the overlay is removed. Clearing windowManager lets a later call show it again.
     */
    public void removeFloatingWindow() {
        if (windowManager == null) return;
        floatRoot.removeAllViews();
        liveContainer.addView(playerView);
        windowManager.removeView(floatRoot);
        windowManager = null;
    }

    /**
     * Drags by adjusting the activity window's own position, not the overlay's.
     */
    public void setupFloatingDrag() {
        rlLookLive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(FLOAT_LOG_TAG, "down " + event);
                        lastTouchRawX = event.getRawX();
                        lastTouchRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        Log.i(FLOAT_LOG_TAG, "up " + event);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        Log.i(FLOAT_LOG_TAG, "move " + event);

                        // Deltas are taken from raw screen coordinates since the last event. For
                        // example, down at (100, 200) then a move to (130, 190) gives dx 30 and dy
                        // −10.
                        float dx = event.getRawX() - lastTouchRawX;
                        float dy = event.getRawY() - lastTouchRawY;

                        lastTouchRawX = event.getRawX();
                        lastTouchRawY = event.getRawY();

                        Log.i(FLOAT_LOG_TAG, "  dx: " + dx + ", dy: " + dy);

                        // Deltas are tracked on every move, but the window moves only while
                        // floatingDragEnabled is true.
                        if (floatingDragEnabled) {
                            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                            layoutParams.x += dx;
                            layoutParams.y += dy;
                            getWindow().setAttributes(layoutParams);
                        }
                        // Moves return false while down, up and cancel return true.
                        return false;

                    case MotionEvent.ACTION_CANCEL:
                        Log.i(FLOAT_LOG_TAG, "cancel " + event);
                        return true;

                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Asks the user to grant the overlay permission. Settings opens the system screen; cancel
     * opens the link page without a floating player.
     */
    private void showSettingsDialog(String message) {
        // Any dialog already showing is cancelled first, so only one is on screen.
        if (settingsDialog != null) {
            settingsDialog.cancel();
        }
        settingsDialog = new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), (DialogInterface.OnClickListener) (dialog, which) -> {
                    openOverlaySettings();
                    settingsDialog.cancel();
                }).setNegativeButton(getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                    settingsDialog.cancel();
                    openLinkPage();
                }).create();
        if (!isFinishing()) {
            settingsDialog.show();
        }
    }

    /**
     * Both branches send the same request, code 12, which onActivityResult handles. Below Android
     * M nothing is opened.
     */
    private void openOverlaySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 12);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Reports whether this app may draw overlays, with a different check for each API range.
     */
    public static boolean hasOverlayPermission(Context context) {
        // Before KitKat there is no permission to check, so it reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // KitKat to Lollipop call AppOpsManager.checkOp reflectively with the calling uid and
        // package. MODE_ALLOWED means granted, and any reflection failure reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOpNoThrowMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int op = ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, a.op, Binder.getCallingUid(),
                        context.getPackageName())).intValue();
                return op == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        // From Android O, Settings.canDrawOverlays is called reflectively and a failure reports
        // false. M through N call it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Method canDrawOverlaysMethod = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlaysMethod.invoke(null, context);
            } catch (Exception e) {
                return false;
            }
        } else
            return Settings.canDrawOverlays(context);
    }

    /**
     * Loads the room's H5 page into the given container by building a new AgentWeb instance.
     */
    private void loadAgentWeb(LinearLayout webViewGroup, String h5Url) {
        setupAgentWeb(webViewGroup, h5Url);
    }

    /**
     * Builds an AgentWeb in the page's container and loads h5Url. Values not starting with "http"
     * are treated as HTML markup.
     */
    private void setupAgentWeb(LinearLayout webViewGroup, String h5Url) {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webViewGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings settings = super.toSetting(webView);
                        WebSettings webSettings = settings.getWebSettings();
                        // Markup content gets a 250 percent text zoom; real URLs keep the default.
                        if (!TextUtils.isEmpty(h5Url)) {
                            if (!h5Url.startsWith("http")) {
                                webSettings.setTextZoom(250);
                            }
                        }
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setGeolocationEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setGeolocationEnabled(true);
                        webSettings.setMediaPlaybackRequiresUserGesture(false);
                        // Marker tokens are appended to the default user agent string so loaded
                        // pages can detect the app.
                        String ua = webSettings.getUserAgentString();
                        ua = ua + "app-framework-model-2 isapp_super_cloud_app access_login not_navigation";
                        webSettings.setUserAgentString(ua);
                        webSettings.setJavaScriptEnabled(true);//开启javascript支持
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//WebView的js片段是否可以自动打开窗口
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
                        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setBuiltInZoomControls(true);//设置缩放控件
                        webSettings.setSupportZoom(true);//支持缩放
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int densityDpi = metrics.densityDpi;
                        String info = "densityDpi = " + densityDpi;

                        // Density 120 maps to CLOSE, 240, 213 and 320 map to FAR, and 160 and all
                        // others map to MEDIUM.
                        if (densityDpi == 240) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else if (densityDpi == 160) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                        } else if (densityDpi == 120) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                        } else if (densityDpi == 320) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else if (densityDpi == 213) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                        }
                        // This later call replaces the SINGLE_COLUMN layout set above, so
                        // NARROW_COLUMNS is the one in effect.
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
                        return settings;
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .go(h5Url);

        // content that is not a URL is loaded as inline HTML
        if (!TextUtils.isEmpty(h5Url) && !h5Url.startsWith("http")) {
            agentWeb.getUrlLoader().loadDataWithBaseURL(ApiEndpoints.baseUrl,
                    h5Url, "text/html;", "charset=UTF-8", null);
        }
        // Three named JavaScript interfaces are removed from the created WebView.
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibility");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onAgreementClicked(String url) {
        showRechargeAgreement(url);
    }

    /**
     * Shows the non-cancelable blocked-room dialog unless a one-shot suppression is pending.
     */
    private void showEstoppelDialog() {
        // A pending suppression is consumed here, so only the next call is skipped.
        if (suppressPrompt) {
            suppressPrompt = false;
            return;
        }
        // The dialog is built once and reshown later. Its left button finishes the activity and
        // its right button opens the more-live drawer.
        if (estoppelDialog == null) {
            estoppelDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_prompt_v4;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setText(R.id.dialog_prompt, LookLiveActivityV3.this.getString(R.string.s_estoppel));
                    helper.setText(R.id.tv_cancel, LookLiveActivityV3.this.getString(R.string.s_exe));
                    helper.setText(R.id.tv_determine, LookLiveActivityV3.this.getString(R.string.s_geng_duo));
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    LookLiveActivityV3.this.finish();
                                    break;
                                case R.id.tv_determine:
                                    showMoreLiveDrawer();
                                    dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_determine);
                }
            }.show();
        } else {
            // Reshowing is skipped while the dialog is already on screen.
            if (!estoppelDialog.isShowing()) {
                estoppelDialog.show();
            }
        }
    }

    /**
     * Sets the floating-gift layout's bottom margin to clear the dialog named by type: 240 for
     * type 1, 160 for type 2, 0 otherwise. It uses scaled units.
     */
    @Override
    public void onDismiss(int type) {

        Log.i("devd", type + "");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout mLlLink = baseRecyclerHolderv.getView(R.id.vp_ll_link);
        LinearLayout mLlInLive = baseRecyclerHolderv.getView(R.id.ll_in_live);
        // The margin drops by 54 when the link card or entering-viewer banner is visible. For
        // example, type 1 with the link card shown gives scaleHeight(186).
        int margin = (mLlLink.getVisibility() == View.VISIBLE || mLlInLive.getVisibility() == View.VISIBLE) ? 54 : 0;
        if (type == 1) {
            lp.setMargins(0, 0, 0, DimenUtils.scaleHeight(240 - margin));
        } else if (type == 2) {
            lp.setMargins(0, 0, 0, DimenUtils.scaleHeight(160 - margin));
        } else {
            lp.setMargins(0, 0, 0, DimenUtils.scaleHeight(0));
        }
        giftShowLayout.setLayoutParams(lp);
    }

    /**
     * Starts the viewer with no extras, like createIntent.
     */
    public static void startLiveActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LookLiveActivityV3.class);
        context.startActivity(intent);
    }

    /**
     * Bottom sheet 825 scaled units tall that shows the recharge agreement in a WebView.
     */
    private void showRechargeAgreement(final String url) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_recharge_agreement;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Full width, pinned to the bottom of the screen.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(825), Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                configureWebView((WebView) helper.getView(R.id.mWebView), url);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_close);
            }
        }.show();
    }

    /**
     * Configures the agreement WebView and loads url as HTML markup rather than navigating to it.
     */
    private void configureWebView(WebView mWebView, String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Text zoom follows the system font scale times 180. For example, scale 1.0 gives 180 and
        // 1.15 gives 207.
        int fontSizeValue = (int) (DimenUtils.getFontScale() * 180.0F);
        settings.setTextZoom(fontSizeValue);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(0);
        mWebView.setFocusable(true);
        // Links clicked in the agreement load inside this same WebView instead of an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setFocusableInTouchMode(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // A null base URL means relative links in the markup have no base to resolve against.
        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }
}
