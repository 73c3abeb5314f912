/*
 * Drives a full-screen, page-snapping feed of short videos for either the followed or the
 * recommended list, chosen by the "type" argument. Server replies arrive in showContentView, which
 * routes each one by URL to the list, comment, like, follow and reward handlers. showVideoList
 * feeds videoItems to the adapter, and playCurrentVideo either plays the page the PagerSnapHelper
 * settles on or shows an ad in its place. Two 20 ms Timers post ticks to the shared handler. One
 * fills the watch-reward arc from a total kept in MMKV under "THIS_LOOK_RED_TIME"; the other fills
 * the per-video red-envelope arc. Lifecycle callbacks, setUserVisibleHint and onActivityResult
 * start and stop playback and timers, and EventBus events keep likes, shares and login state in
 * sync.
 */
package com.example.chaoyun.videoplayer.activity;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.core.AppConfig;
import app.core.CertificationNavigator;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.ProgressIcons;
import app.video.ui.LoginHandler;
import video.details.adapter.VideoDetailAdapter;
import app.video.player.cache.PlayerUtils;
import app.video.player.cache.TouchClickDetector;
import app.video.player.cache.VideoPlayer;
import app.keyboard.KeyboardVisibilityObserver;
import app.widget.arc.ArcCenterDraw;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.valrabex.wrapper.vo.VpRewardVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.adapter.CommentsAdapter;
import com.example.chaoyun.videoplayer.dialog.VpShareDialog;
import com.example.chaoyun.videoplayer.event.GeneralEvent;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.example.chaoyun.videoplayer.event.VideoEvent;
import com.example.chaoyun.videoplayer.view.VideoTouchView;
import com.example.chaoyun.videoplayer.vo.ClickVideoRedVo;
import com.example.chaoyun.videoplayer.vo.CommentsVo;
import com.example.chaoyun.videoplayer.vo.RewardVo;
import com.example.chaoyun.videoplayer.vo.SeeRewardVo;
import com.example.chaoyun.videoplayer.vo.SubmitCommentsVo;
import com.example.chaoyun.videoplayer.vo.VpFocusUserVo;
import com.example.chaoyun.videoplayer.vo.VpGiveLikeVo;
import com.joooonho.SelectableRoundedImageView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * 观看视频界面
 */
public class VideoDetailsFragment extends BaseListFragment<LoginHandler> implements
        OnLoadMoreListener, NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {
    @BindView(R.id.rv_video_detail_frag)
    public RecyclerView rv_video_detail;

    /**
     * Handed to VideoDetailAdapter in initVideoRecycler; playCurrentVideo, onGeneralEvent and
     * onResume index it with currentPosition.
     */
    public ArrayList<VideoListVo.ListBean> videoItems = new ArrayList<>();
    public VideoDetailAdapter videoAdapter;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    /**
     * 1-based page number sent as "page". onRefresh resets it to 1, and playCurrentVideo
     * increments it before asking for the next page. showVideoList treats page 1 with an empty
     * list as the empty state.
     */
    public int page = 1;
    /**
     * Comment paging cursor. At 0 the next response replaces the adapter data; otherwise it holds
     * the cid of the last comment received, and the next response is appended.
     */
    public int nextCid = 0;
    /**
     * Copied from max_vid of the last list response and sent back as "max_vid" with later pages;
     * onRefresh resets it to 0.
     */
    public int maxVid;
    /**
     * Copied from has_more_data; only the value 1 lets playCurrentVideo request another page.
     */
    public int hasMoreData;
    /**
     * Set when a next-page request goes out and cleared in showVideoList, so scrolling near the
     * end does not issue a second request while one is pending.
     */
    public boolean isLoadingMore;
    /**
     * Visibility reported by the host through the isVisibleToUser extra in onActivityResult.
     * Playback resumes only when both this and visibleToUser are true.
     */
    public boolean visibleToUserFlag = true;
    /**
     * Last value passed to setUserVisibleHint by the paging host.
     */
    public boolean visibleToUser;
    public long lastTimestamp;
    /***
     * 观看视频时长
     */
    public long watchDuration;
    /**
     * Obtained from VideoPlayer.getInstance() on the first list response. Several callbacks treat
     * null as "feed not built yet", and onError sets it back to null so the recycler is rebuilt.
     */
    public VideoPlayer videoPlayer;
    public MMKV kvStore;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Both
     * Timers post their ticks here, so view and progress updates run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Self-rescheduling one-second tick. Each run adds 1000 ms to watchDuration, stores it as
     * "Watch_duration" and posts itself again, so it runs until removeCallbacks stops it.
     */
    public Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            watchDuration = watchDuration + 1000L;
            kvStore.encode("Watch_duration", watchDuration);
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Server configuration. out_ad_platform picks the ad SDK, and ad_app_video_play_key is the
     * placement key handed to each SDK.
     */
    public ConfigsVo configs;
    /**
     * Page view currently bound to the player. The idle scroll listener compares the snapped view
     * with it to avoid restarting the same page, and onRelease clears it.
     */
    public View currentView;
    /**
     * Last scroll direction, taken from the sign of dy. playCurrentVideo precaches the next item
     * when true and the previous item when false.
     */
    public boolean scrollDown = true;
    /**
     * Adapter position of the snapped page; most per-video handlers read videoItems at this index.
     */
    public int currentPosition;
    public int videoHeight;
    public int videoWidth;
    /**
     * View holder of the snapped page. Listeners set in playCurrentVideo and the server replies
     * update its views.
     */
    public VideoDetailAdapter.VideoViewHolder currentHolder;
    /**
     * Values of the "type" argument. TYPE_FOLLOW loads the attention list; TYPE_RECOMMEND loads
     * the recommended list and starts loading the first time it becomes visible.
     */
    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_RECOMMEND = 1;
    //关注 or 推荐
    public int type;
    public CommentsAdapter commentsAdapter;
    /**
     * has_more_data of the last comment page; onLoadMore fetches again only while it is 1.
     */
    public int commentsHasMore = 1;

    /**
     * 奖励
     */
    public int scrollPosition;
    /**
     * Becomes true when the current video's red-envelope countdown ends, or at once when no
     * countdown is needed. Only then does the rl_reward_v2 tap request the envelope; before that
     * it shows the seconds left.
     */
    public boolean rewardCompleted;
    /**
     * True when no watch reward is counting; updateArcProgress then shows a done icon with an
     * empty arc.
     */
    public boolean pendingAdFlag = true;
    /**
     * Last get_reward.html reply. Its see_reward_list entries are walked in order, and each needs
     * total_time seconds of watching on top of the entries before it.
     */
    public RewardVo rewardVo;
    /**
     * Red-envelope countdown in 20 ms ticks: adTimer raises adProgress until it reaches adTotal.
     * For an hb_time_len of 15 seconds, adTotal is 15 * 1000 / 20 = 750 ticks.
     */
    public int adProgress;
    public int adTotal = 200;
    /**
     * Timer behind the red-envelope arc. startAdTimer replaces it, and onPause and onDestroy
     * cancel it.
     */
    public Timer adTimer;
    /**
     * Watch-reward arc in 20 ms units. maxProgress is the counting entry's time / 20, and
     * rewardProgress counts ticks toward it; each tick also adds 20 ms to THIS_LOOK_RED_TIME.
     */
    public int maxProgress = 200;
    public int rewardProgress;
    /**
     * Timer behind the watch-reward arc. It is stopped on pause, on destroy, and when the fragment
     * is hidden.
     */
    public Timer watchTimer;
    /**
     * Index in see_reward_list of the reward being counted, or -1 after refreshRewardState finds
     * none in progress.
     */
    public int rewardIndex = 0;
    /**
     * Scratch flag for the rl_reward_pro tap. It is reset to true, then cleared as soon as any
     * entry has is_finished == 0.
     */
    public boolean allRewardsDone = true;
    /**
     * Entry claimed by postSeeReward. The post_see_reward.html reply marks this entry finished and
     * subtracts its time from the stored total.
     */
    public int currentRewardIndex = 0;
    /***
     * 倒计时图标
     */
    public Integer[] pendingDrawables = ProgressIcons.PROGRESS_ICONS;
    /**
     * Icon arrays indexed by finishedRewardCount in updateArcProgress: pendingDrawables while a
     * reward counts, doneDrawables otherwise.
     */
    public Integer[] doneDrawables = ProgressIcons.COMPLETE_ICONS;
    /**
     * Red-envelope watch length of the current video in seconds, taken from hb_time_len; also sent
     * as time_len when the envelope is opened.
     */
    public int hbTimeLen;
    /**
     * The current page's own arc, which startAdTimer updates. It is separate from arcProgress,
     * which shows watch rewards.
     */
    public ArcProgress hbProgress;
    /**
     * Position whose envelope countdown was last started. Starting at -1 lets the first video
     * start one, and an unchanged value keeps a replay of the same page from restarting it.
     */
    public int lastPosition = -1;
    public int pendingCount;
    /**
     * Pause state toggled by a single tap; onStart resets it to false.
     */
    public boolean isPaused;
    public RelativeLayout.LayoutParams playerLayoutParams;
    public RelativeLayout.LayoutParams adLayoutParams;
    /**
     * Last bound NativeUnifiedADData. Its video is paused and stopped when a new page is set up,
     * it is resumed in onResume and destroyed in onDestroy.
     */
    public NativeUnifiedADData adData;
    /**
     * First ad from the last BaiduNativeManager load; reset to null before each result is read.
     */
    public NativeResponse nativeAd;
    /**
     * Tap detection state. clickedRecently is cleared when two taps land within 400 ms, and
     * lastClickTime holds the time of the previous tap.
     */
    public boolean clickedRecently;
    public long lastClickTime;
    /***
     * 双击手势
     */
    public long clickTime;
    public VideoListVo videoList;
    /**
     * Number of unfinished entries whose cumulative time the stored total has already reached. It
     * selects the arc icon, rises in refreshRewardState and drops by one after a claim.
     */
    public int finishedRewardCount = 0;
    /**
     * Set by onRefresh and by user events that arrive while hidden. showVideoList passes it to
     * setVideoList, restarts playback when it is true, then clears it.
     */
    public boolean needRefresh;
    /**
     * True between onResume and onPause; onMemberEvent refreshes at once only when both this and
     * visibleToUser hold.
     */
    public boolean isResumed;
    /**
     * Share reward tip saved by onVideoEvent and shown on the next onResume, then cleared so it
     * appears once.
     */
    public VpRewardVo pendingReward;
    /**
     * Item at currentPosition, set in playCurrentVideo. Like, follow, comment, share, link and
     * envelope requests all act on it.
     */
    public VideoListVo.ListBean currentVideo;
    /**
     * Item of the ad page currently being set up.
     */
    public VideoListVo.ListBean adBean;
    /**
     * Comment input dialog, kept so the keyboard-closed listener can dismiss it.
     */
    public BaseDialog commentDialog;
    public LinearLayout inputContainer;
    public EditText commentInput;
    /**
     * Portrait ad view that loadBaiduFeedAd recreates for each ad page; requestBaiduAd binds the
     * loaded ad to it.
     */
    public FeedPortraitVideoView feedVideoView;
    public UserInfoVo userInfo;
    /***
     * 评论回复内容
     */
    public String replyContent;
    /**
     * Static, so one dialog reference is shared by every instance; showPermissionDialog cancels
     * the previous dialog before creating another.
     */
    public static AlertDialog permissionDialog;
    /***
     * 回复的评论id
     */
    public int replyParentId;

    /**
     * Fragment-level watch-reward arc, driven by startWatchTimer, refreshRewardState and
     * updateArcProgress.
     */
    @BindView(R.id.myProgress)
    public ArcProgress arcProgress;
    @BindView(R.id.ll_input_comments)
    public LinearLayout llInputComments;
    /**
     * Shown only when get_reward.html reports see_reward_open == 1.
     */
    @BindView(R.id.rl_reward_pro)
    public RelativeLayout rlRewardPro;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.ll_empty)
    public LinearLayout llempty;
    @BindView(R.id.rl_fvd)
    public RelativeLayout rlFvd;
    /***
     * 展示评论
     */
    @BindView(R.id.ll_l_c_in_c)
    public LinearLayout llLookComments;
    /***
     * 查看评论条数
     */
    @BindView(R.id.tv_comments_number)
    public TextView tvCommentsNummber;
    @BindView(R.id.vp_rv_pingnun)
    public RecyclerView vpRvPingNun;
    /**
     * Shown when the attention-list request fails on the follow tab, and hidden when that list
     * loads.
     */
    @BindView(R.id.vp_ll_no_login)
    public LinearLayout vpLLnoLogin;

    public boolean isLogin;


    /**
     * 页面不可见时
     */
    @Override
    public void onPause() {
        // Stops the one-second watch tick and both 20 ms timers so no progress accrues while
        // paused; onResume restarts whatever still applies.
        super.onPause();
        isResumed = false;
        handler.removeCallbacks(watchRunnable);
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        stopWatchTimer();
        stopAdTimer();
    }

    /**
     * 页面恢复或可见时
     */
    @Override
    public void onResume() {
        // Set before the checks below, so an onMemberEvent during the rest of resume sees the
        // fragment as active.
        isResumed = true;
        // The player restarts only when visible by both measures, built, and not already playing.
        // The stored watch duration is reloaded first, and a pending refresh wins over a plain
        // restart.
        if (visibleToUserFlag && visibleToUser && videoPlayer != null && !videoPlayer.isPlaying()) {
            watchDuration = kvStore.decodeLong("Watch_duration");
            if (needRefresh) {
                onRefresh();
            } else {
                if (videoItems != null) {
                    // An ad page (show_play_ad == 2) is not resumed through the player; a position
                    // past the end of the list still starts it.
                    if (videoItems.size() <= currentPosition
                            || videoItems.get(currentPosition).show_play_ad != 2) {
                        videoPlayer.start();
                    }
                } else {
                    videoPlayer.start();
                }
            }
        } else {
            // Otherwise the watch tick is removed so watch time does not grow off screen.
            handler.removeCallbacks(watchRunnable);
        }
        if (visibleToUserFlag && visibleToUser) {
            // Fetches reward state again, which rebuilds the watch-reward arc and restarts its
            // timer if a reward is counting.
            checkReward();
        }
        // Shows a share reward tip saved while the share screen was open, then drops it so it
        // shows only once.
        if (pendingReward != null && pendingReward.show_tip == 1) {
            CertificationNavigator.showRewardTip(getChildFragmentManager(), pendingReward);
            pendingReward = null;
        }
        // Restarts the envelope countdown only if ticks remain; adTotal 0 means the current video
        // needs none.
        if (adTotal != 0 && adTotal > adProgress) {
            startAdTimer();
        }
        // The bound native ad was paused with the fragment, so it is resumed here.
        if (adData != null) {
            adData.resume();
        }
        super.onResume();
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null) {
            // Only a failed attention-list request is handled. On the follow tab the list is
            // cleared, and the player, layout manager and adapter references are dropped so the
            // next list reply rebuilds the recycler. The not-logged-in panel is then shown.
            if (!TextUtils.isEmpty(result.getUrl()) && result.getUrl().contains("api/video/get_attention_video_list.html")) {
                if (type == TYPE_FOLLOW) {
                    if (videoAdapter != null) {
                        videoAdapter.setVideoList(null, false);
                    }
                    if (videoPlayer != null) {
                        videoPlayer = null;
                        layoutManager = null;
                        videoAdapter = null;
                    }
                    vpLLnoLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Works out which watch reward is counting from the stored total. Each entry's time is
     * total_time in ms, summed in order over unfinished entries. Entries the total has reached add
     * to finishedRewardCount; the first it has not reached becomes rewardIndex, with progress in
     * 20 ms units. Example: 30 s and 60 s unfinished, total 45000 ms. The first is reached (count
     * 1). The second gives 45000 - 30000 = 15000 ms, so progress is 750 and max is 60000 / 20 =
     * 3000.
     */
    private void refreshRewardState() {
        pendingAdFlag = true;
        Long thisLook = kvStore.decodeLong("THIS_LOOK_RED_TIME", 0L);
        rewardIndex = -1;
        finishedRewardCount = 0;
        int totalAccumulatedRewards = 0;
        for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
            // Claimed entries (is_finished != 0) still get their time set but add nothing to the
            // running sum.
            rewardVo.see_reward_list.get(i).time = (int) (rewardVo.see_reward_list.get(i).total_time * 1000L);
            if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                totalAccumulatedRewards += rewardVo.see_reward_list.get(i).time;
                if (thisLook - totalAccumulatedRewards < 0L) {
                    rewardProgress = (int) (thisLook
                            - (totalAccumulatedRewards - rewardVo.see_reward_list.get(i).time));
                    // A negative remainder is clamped to 0; otherwise milliseconds become 20 ms
                    // ticks.
                    rewardProgress = rewardProgress < 0 ? 0 : rewardProgress / 20;
                    rewardIndex = i;
                    pendingAdFlag = false;
                    break;
                } else {
                    finishedRewardCount++;
                }
            }
        }
        // Only a reward in progress sets the arc and restarts the watch timer; with none,
        // pendingAdFlag stays true and the arc shows done.
        if (rewardIndex != -1) {
            maxProgress = rewardVo.see_reward_list.get(rewardIndex).time / 20;
            arcProgress.setProgress(rewardProgress < 0 ? 0 : rewardProgress);
            arcProgress.setMax(maxProgress);
            startWatchTimer();
        }
        pendingAdFlag = rewardIndex != -1 ? false : true;
        updateArcProgress();
    }


    /**
     * The type stored here is read back from the arguments in initView2.
     */
    public static VideoDetailsFragment newInstance(int type) {
        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化控件与监听
     */
    @Override
    public void initView2(Bundle savedInstanceState) {
        // kvStore is set before anything that reads it; the timers, onResume and the reward logic
        // all use it.
        kvStore = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        watchDuration = kvStore.decodeLong("Watch_duration");
        type = getArguments().getInt("type");
        mNestedRefreshLayout.setOnRefreshListener(this);
        commentsAdapter = new CommentsAdapter();
        commentsAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        vpRvPingNun.setLayoutManager(new LinearLayoutManager(mActivity));
        vpRvPingNun.setAdapter(commentsAdapter);
        // Tapping a comment starts a reply when open_reply is 1. Its cid is stored so the
        // submitted comment carries parent_id; otherwise a toast explains that replies are not
        // allowed.
        commentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CommentsVo.ListBean item = commentsAdapter.getItem(position);
                if (item.open_reply == 1) {
                    replyParentId = commentsAdapter.getItem(position).cid;
                    showInputDialog();
                } else {
                    showToast(getString(R.string.s_authorized_comment));
                }
            }
        });
        rlFvd.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        // When the soft keyboard closes, the comment dialog is dismissed and its input row hidden
        // as well.
        new KeyboardVisibilityObserver(rlFvd).addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
                if (inputContainer != null) {
                    inputContainer.setVisibility(View.GONE);
                }
            }
        });
        // Only tracks direction for precaching. With mDistance at its default of 0, any nonzero dy
        // sets scrollDown.
        rv_video_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int mDistance;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > mDistance;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        scrollDown = true;
                    } else {
                        scrollDown = false;
                    }

                }
            }

            public void setDistance(int distance) {
                mDistance = distance;
            }
        });
        // The watch-reward arc starts in its done state until reward data arrives.
        pendingAdFlag = true;
        updateArcProgress();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_details;
    }

    /**
     * Requests reward state when logged in. Otherwise the arc shows the first done icon with no
     * progress. onStart calls it only while rewardVo is still null.
     */
    private void checkRewardAndShow() {
        //先判断是否已登录
        if (CertificationNavigator.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        } else {
            arcProgress.setOnCenterDraw(new ArcCenterDraw(mActivity, doneDrawables[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Same request as checkRewardAndShow, but returns early without an activity, since the
     * logged-out branch builds an ArcCenterDraw from mActivity.
     */
    private void checkReward() {
        //先判断是否已登录
        if (mActivity == null) return;
        if (CertificationNavigator.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        } else {
            arcProgress.setOnCenterDraw(new ArcCenterDraw(mActivity, doneDrawables[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Sizes the touch view and cover from the fields videoWidth and videoHeight. Landscape fills
     * the width: 1920x1080 on a 1080 px wide screen gives 1080 * 1080 / 1920 = 607. Portrait takes
     * the screen width and adds the width shortfall times the screen's height/width ratio:
     * 720x1280 on 1080x2340 gives 1280 + 360 * 2.1667 ≈ 2060. Square uses the landscape rule, and
     * 0x0 fills the parent.
     */
    private void updateVideoLayout(VideoDetailAdapter.VideoViewHolder holder, int adVideoWidth, int adVideoHeight) {
        float screenWidth = PlayerUtils.getScreenWidth();
        float cha = (float) PlayerUtils.getScreenHeight() / screenWidth;
        float sy = screenWidth - (float) videoWidth;
        ViewGroup.LayoutParams para = holder.videoTouchView.getLayoutParams();
        if (videoWidth > videoHeight) {
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            para.height = (int) (videoHeight * (screenWidth / videoWidth));
        } else if (videoWidth < videoHeight) {
            para.width = (int) screenWidth;
            para.height = (int) ((float) videoHeight + sy * cha);

        } else {
            if (videoHeight == 0 || videoWidth == 0) {
                para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                para.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                para.height = (int) (videoHeight * (screenWidth / videoWidth));
            }
        }
        holder.videoTouchView.setLayoutParams(para);
        holder.coverImage.setLayoutParams(para);
    }

    /**
     * 获取评论数据
     *
     * @param shouldShowProgress 是否需要加载提示
     */
    private void fetchComments(boolean shouldShowProgress) {
        // Sends the current video's vid, its author's user_id and the nextCid cursor; showComments
        // handles the reply.
        presenter.setNeedDialog(shouldShowProgress);
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("vid", currentVideo.vid);
        map.put("video_user_id", currentVideo.user_id);
        map.put("next_cid", nextCid);
        presenter.postData("api/video/get_video_comment_list.html", CertificationNavigator.getHeaders(), map, CommentsVo.class);
    }

    /**
     * 显示评论
     */
    private void showComments(CommentsVo vo) {
        // Opens the comment panel and shows the count taken from the video item, not from the
        // reply.
        commentsHasMore = vo.has_more_data;
        llLookComments.setVisibility(View.VISIBLE);
        tvCommentsNummber.setText(String.format(getString(R.string.s_comments), currentVideo.reply_count));
        // The first page replaces the adapter data and re-enables load more, and an empty first
        // page also sets the empty view. Later pages are appended and end the load-more spinner.
        if (nextCid == 0) {
            if (vo.list.size() == 0) {
                commentsAdapter.setEmptyView(createEmptyView(vpRvPingNun, R.mipmap.default_page, "暂无数据"));
            }
            commentsAdapter.setNewInstance(vo.list);
            commentsAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            commentsAdapter.addData(vo.list);
            commentsAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // The cursor advances only while more pages exist and the page is not empty. Otherwise it
        // stays, and onLoadMore ends loading because commentsHasMore is not 1.
        if (commentsHasMore == 1 && vo.list != null && vo.list.size() >= 1) {
            nextCid = vo.list.get(vo.list.size() - 1).cid;
        }
    }

    /**
     * 界面点击事件
     */
    public void onClick(View view) {
        // Shared handler for the page buttons wired in playCurrentVideo. tv_sss returns at once;
        // any other id sends a logged-out user to login instead of acting.
        int id = view.getId();
        if (R.id.tv_sss == id) {
            return;
        }
        if (!CertificationNavigator.isLogin()) {
            CertificationNavigator.toLogin(mActivity);
        } else {
            if (R.id.vp_ll_give_like == view.getId()) {
                //点赞
                agreeVideo();
            } else if (R.id.rl_hb == id) {
                //领红包
                showToast(getString(R.string.s_red_envelope));
                startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
            } else if (R.id.vp_ll_share == id) {
                //分享
                showShareDialog();
            } else if (R.id.vp_ll_comments == id) {
                //打开评论
                nextCid = 0;
                // nextCid was just reset to 0, so this request fetches the first page and replaces
                // earlier comments.
                fetchComments(false);
            } else if (R.id.vp_ll_link == id) {
                // 跳转链接
                WebParameterVo vo1 = new WebParameterVo();
                // The current video's extend_title and extend_url go to the web page with its
                // platform fields; platform_num and platform_picture also fill id and imgUrl.
                vo1.title = currentVideo.extend_title;
                vo1.loadUrl = currentVideo.extend_url;
                vo1.platform_name = currentVideo.platform_name;
                vo1.platform_num = currentVideo.platform_num;
                vo1.platform_picture = currentVideo.platform_picture;
                vo1.id = currentVideo.platform_num;
                vo1.imgUrl = currentVideo.platform_picture;

                WebViewActivity.start(mActivity, vo1);
            } else if (R.id.vp_iv_sv_head == id) {
                //跳转用户个人主页
                CertificationNavigator.toUserHome(currentVideo.user_id);
            } else if (R.id.vp_rl_sv_focus == id) {
                //关注用户
                followUser();
            } else if (R.id.rl_reward_v2 == id) {
                // Before the countdown ends the tap shows how many seconds remain; after it, the
                // envelope info is requested.
                if (!rewardCompleted) {
                    showWatchPromptDialog();
                } else {
                    getAdRedPackageInfo();
                }
            }
        }
    }

    /**
     * The reply carries the new is_attention_user; showContentView toasts follow or unfollow based
     * on whether it is 1.
     */
    private void followUser() {
        presenter.setNeedDialog(false);
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("f_user_id", currentVideo.user_id);
        presenter.postData("api/user/attention_user.html", CertificationNavigator.getHeaders(), map, VpFocusUserVo.class);
    }

    /**
     * Like request for the current video; the reply sets agree_count and is_agree on the item and
     * its page.
     */
    private void agreeVideo() {
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("vid", currentVideo.vid);
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.video/agree_video.html", CertificationNavigator.getHeaders(), map, VpGiveLikeVo.class);
    }

    /**
     * 显示输入框
     */
    private void showInputDialog() {
        // A fresh dialog is built on each call and kept in commentDialog so the keyboard listener
        // can dismiss it.
        commentDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.vp_edit_input;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Outside touches do not cancel the dialog; it closes through the keyboard-closed
                // listener.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                inputContainer = helper.getView(R.id.ll_input_comments_et);
                commentInput = helper.getView(R.id.et_input_comments);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                // showSoftInput only takes effect for a focused view in a focused window, so the
                // request waits 200 ms after show. The input row appears 100 ms after that, and
                // setupEditor then wires submission.
                commentInput.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                inputContainer.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(commentInput, 0);
                        setupEditor();
                    }
                }, 200L);

            }
        };
        commentDialog.show();
    }

    /**
     * 播放当前可见的视频
     */
    private void playCurrentVideo(boolean isAdShowing) {
        // Nothing happens until the snap helper finds a page.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        currentPosition = layoutManager.getPosition(snapView);
        // Fetches the next page when a list of at least 10 items is within its last two and the
        // server reported more. With 20 items, positions 18 and 19 trigger it.
        if (videoItems.size() >= 10 && currentPosition > videoItems.size() - 3 && !isLoadingMore && hasMoreData == 1) {
            isLoadingMore = true;
            page++;
            loadVideoList(false);
        }
        // Stops here if the position is invalid or the adapter holds no videos.
        if (currentPosition < 0 || videoAdapter.getVideoCount() <= 0) return;
        currentView = snapView;
        currentHolder = (VideoDetailAdapter.VideoViewHolder) rv_video_detail.getChildViewHolder(snapView);
        // Clears any ad view from an earlier page and stops the previous native ad video before
        // this page is set up.
        currentHolder.adMediaView.removeAllViews();
        //释放广点通广告
        if (adData != null) {
            adData.pauseVideo();
            adData.stopVideo();
        }
        // show_play_ad == 2 marks an ad page. The shared player is released and an ad is loaded
        // for out_ad_platform 1, 3 or 4. Any other platform value loads nothing but still shows
        // the ad containers and hides the video layout.
        if (videoItems.get(currentPosition).show_play_ad == 2) {
            //广告
            adBean = videoItems.get(currentPosition);
            videoPlayer.stopAndRelease();

            switch (configs.out_ad_platform) {
                case 1:
                    //1：广点通
                    if (adBean.zjNativeExpressAd == null || adBean.zjNativeExpressAdListener == null || adBean.add == null) {
                        NativeUnifiedAD adManager = new NativeUnifiedAD(mActivity, configs.ad_app_video_play_key,
                                createAdListener(currentHolder.adMediaView));
                        adManager.setMinVideoDuration(getMinVideoDuration()); // 视频最小时长
                        adManager.setMaxVideoDuration(getMaxVideoDuration());// 视频最大时长
                        adManager.loadData(1);

                    }
                    break;
                case 3:
                    //3：快手
                    loadKsDrawAd(currentHolder.adMediaView);
                    break;
                case 4:
                    //4：百度
                    loadBaiduFeedAd(currentHolder.refreshLayout, currentHolder.portraitVideoLayout);
                    break;
            }
            currentHolder.nativeAdContainer.setVisibility(View.VISIBLE);
            currentHolder.adContainer.setVisibility(View.VISIBLE);
            currentHolder.adMediaView.setVisibility(View.VISIBLE);
            currentHolder.baseLayout.setVisibility(View.GONE);
            return;
        }
        // isAdShowing is the player's isPlaying value from the caller. When false, the player is
        // stopped and released and a new source is set below; when true, the running playback is
        // moved onto this page's texture without restarting.
        if (!isAdShowing) {
            videoPlayer.stop();
            videoPlayer.stopAndRelease();
        }


        currentHolder.baseLayout.setVisibility(View.VISIBLE);
        currentHolder.adContainer.setVisibility(View.GONE);
        // The follow button is hidden when the adapter reports the author as already followed.
        currentHolder.focusLayout.setVisibility(videoAdapter.getAttentionState(currentPosition) == 1 ? View.GONE : View.VISIBLE);
        videoWidth = videoItems.get(currentPosition).video_width;
        videoHeight = videoItems.get(currentPosition).video_height;
        if (isAdShowing) {
            currentHolder.coverImage.setVisibility(View.GONE);
            currentHolder.playTextureView.setRotation(videoPlayer.getRotation());
            currentHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
            updateVideoLayout(currentHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
            currentHolder.loadingLayout.setVisibility(View.GONE);
        } else {
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            currentHolder.loadingLayout.setVisibility(View.VISIBLE);
            videoPlayer.initPlayer();
            videoPlayer.setDataSource(videoItems.get(currentPosition).video_url);
        }
        //预加载相邻视频
        if (scrollDown) {
            // Precaches one neighbour in the scroll direction, skipping empty URLs: the next item
            // going down, the previous one going up when currentPosition - 1 is above 0.
            if ((currentPosition + 1) <= videoItems.size() - 1 && !TextUtils.isEmpty(videoItems.get(currentPosition + 1).video_url)) {
                videoPlayer.startCaching(videoItems.get(currentPosition + 1).video_url);
            }
        } else {
            if (currentPosition - 1 > 0 && !TextUtils.isEmpty(videoItems.get(currentPosition - 1).video_url)) {
                videoPlayer.startCaching(videoItems.get(currentPosition - 1).video_url);
            }
        }
        currentHolder.videoTouchView.setOnTouchSlideListener(new VideoTouchView.OnTouchSlideListener() {
            @Override
            public void onSlide(float distanceY) {

            }

            @Override
            public void onSlideEnd() {
            }

            @Override
            public void onClick() {
                // A tap toggles pause only if no second tap comes within 400 ms. Both taps share
                // clickedRecently, so for taps at 0 and 250 ms the second clears it, and both
                // delayed checks, at 400 and 650 ms, do nothing.
                clickTime = System.currentTimeMillis();
                clickedRecently = true;
                // 与上一次点击间隔过短时不当作单击处理
                if (clickTime - lastClickTime < 400L) {
                    clickedRecently = false;
                }
                lastClickTime = clickTime; // 更新上一次点击的时间
                // 延时判断是否为单击，切换暂停与播放
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickedRecently) {
                            if (!isPaused) {
                                videoPlayer.pause();
                                isPaused = true;
                                // Pausing also stops the watch tick, and resuming restarts it, so
                                // watch time counts only while playing.
                                handler.removeCallbacks(watchRunnable);
                            } else {
                                videoPlayer.start();
                                isPaused = false;
                                restartWatchTick();
                            }
                            currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
                        }
                    }
                }, 400L);
            }
        });
        videoPlayer.setVolume(1.0f);
        videoPlayer.setPlayerListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onBuffering(int percent) {
                currentHolder.playProgress.setSecondaryProgress(percent);

            }

            @Override
            public void onProgress(long current) {
                // Percent played: 30000 ms of a 120000 ms video gives 25.
                int progress = (int) (current * 1.0f / videoPlayer.getDuration() * 100.0f);
                currentHolder.playProgress.setProgress(progress);
                String formattedCurrent = PlayerUtils.formatTime(current);
                String formattedDuration = PlayerUtils.formatTime(videoPlayer.getDuration());
                currentHolder.progressText.setText(formattedCurrent + "/" + formattedDuration);
            }


            @Override
            public void onStart() {
                // On start, the pause icon is hidden and the watch tick restarts. Reward state is
                // fetched if not yet loaded, the loading layout is hidden, and the cover is hidden
                // 200 ms later.
                isPaused = false;
                currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
                restartWatchTick();
                if (rewardVo == null) {
                    checkRewardAndShow();
                }
                currentHolder.loadingLayout.setVisibility(View.GONE);
                currentHolder.coverImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentHolder.coverImage.setVisibility(View.GONE);
                    }
                }, 200L);
                // Texture and layout are sized once the player knows the decoded video size.
                currentHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                updateVideoLayout(currentHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
            }

            @Override
            public void onCompletion() {
                // When a video ends and the page is visible, the same page is set up again, with
                // the player's isPlaying value deciding between rebinding and restarting.
                if (videoPlayer != null && visibleToUserFlag && visibleToUser) {
                    playCurrentVideo(videoPlayer.isPlaying());
                }

            }

            @Override
            public void onRelease() {
                // Resets this page to its cover and zero progress. Clearing currentView lets the
                // idle scroll listener restart even the same page.
                currentHolder.coverImage.setVisibility(View.VISIBLE);
                currentHolder.playProgress.setSecondaryProgress(0);
                currentHolder.playProgress.setProgress(0);
                currentHolder.progressText.setText("");
                currentView = null;
            }

            @Override
            public void onRotationChanged(int degree) {
                currentHolder.playTextureView.setRotation(degree);
            }
        });

        currentVideo = videoItems.get(currentPosition);
        // Pages with a positive adver_hb_amount carry a red envelope with a countdown of
        // hb_time_len seconds. The lastPosition check keeps a replay of the same page from
        // restarting it.
        if (currentVideo.adver_hb_amount > 0.0) {
            hbTimeLen = currentVideo.hb_time_len;
            hbProgress = currentHolder.arcProgress;
            if (lastPosition != currentPosition) {
                rewardCompleted = false;
                startAdTimer();
                lastPosition = currentPosition;
                // A viewer watching their own video, or an envelope already opened, needs no
                // countdown: adTotal 0 marks it done at once.
                if (currentVideo.user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser()) || currentVideo.is_open_adver_hb == 1) {
                    adProgress = 0;
                    adTotal = 0;
                    rewardCompleted = true;
                    hbProgress.setOnCenterDraw(new ArcCenterDraw(mActivity, doneDrawables[0]));
                    hbProgress.setMax(0);
                    hbProgress.clearProgress();
                } else {
                    adProgress = 0;
                    // For example, hb_time_len 15 gives 15 * 1000 / 20 = 750 ticks of 20 ms.
                    adTotal = hbTimeLen * 1000 / 20;
                    hbProgress.setMax(adTotal);
                    hbProgress.setProgress(adProgress);
                    hbProgress.setOnCenterDraw(new ArcCenterDraw(mActivity, doneDrawables[0]));
                    arcProgress.setProgressColors("#EEB026", "#80000000");
                    startAdTimer();
                }
            }
        }
        // A running player is rebound to this page's surface; otherwise the surface is reset and
        // the new source set above is prepared.
        if (isAdShowing) {
            currentHolder.playTextureView.replaceSurface(videoPlayer.getSurfaceTexture());
            videoPlayer.setTextureView(currentHolder.playTextureView);
            currentHolder.playTextureView.postInvalidate();
        } else {
            currentHolder.playTextureView.resetSurface();
            videoPlayer.setTextureView(currentHolder.playTextureView);
            videoPlayer.setSurfaceTexture(currentHolder.playTextureView.getSurfaceTexture());
            videoPlayer.prepareAsync();
        }


        /**
         * 监听当前条目的点击事件
         */
        currentHolder.likeLayout.setOnClickListener(this::onClick);
        // Listeners are rebound on every play because the holder changes with the page; onClick
        // acts on currentVideo, set above.
        currentHolder.shareLayout.setOnClickListener(this::onClick);
        currentHolder.commentLayout.setOnClickListener(this::onClick);
        currentHolder.linkLayout.setOnClickListener(this::onClick);
        currentHolder.headImage.setOnClickListener(this::onClick);
        currentHolder.hbLayout.setOnClickListener(this::onClick);
        currentHolder.focusLayout.setOnClickListener(this::onClick);
        currentHolder.rewardLayout.setOnClickListener(this::onClick);

        // Double-tapping extraText likes the video, or opens login when logged out.
        currentHolder.extraText.setOnTouchListener(new TouchClickDetector(new TouchClickDetector.ClickCallback() {
            @Override
            public void onDoubleClick() {
                //双击点赞
                if (!CertificationNavigator.isLogin()) {
                    CertificationNavigator.toLogin(mActivity);
                } else {
                    agreeVideo();
                }
            }

            @Override
            public void onSingleClick() {
            }
        }));
    }

    /**
     * Uses the first ad of the result. An empty list binds nothing.
     */
    private NativeADUnifiedListener createAdListener(MediaView mediaView) {
        return new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                NativeUnifiedADData nativeUnifiedADData = null;
                if (list.size() != 0) {
                    nativeUnifiedADData = list.get(0);
                } else {
                    return;
                }
                bindNativeAd(mediaView, nativeUnifiedADData);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed load binds nothing; the page keeps its empty ad containers.
                logAdEvent("position==" + currentPosition + "// onNoAD msgCode=:" + adError.getErrorCode() + "msgCode" + adError.getErrorMsg());
            }
        };
    }

    /**
     * 打开广告红包
     */
    private void openAdRedPackage() {
        // Sends vid and hbTimeLen as time_len. On success, showContentView asks for the envelope
        // info again so the dialog shows the new state.
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.video/open_adver_redpackage.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid))
                        .put("time_len", Integer.valueOf(hbTimeLen)).build(), BaseVo.class);
    }

    /**
     * 显示红包弹窗
     */
    private void showRedEnvelopeDialog(ClickVideoRedVo clickVideoRedVo) {
        // Dialog with the sender's avatar, name and brief. hb_type 0 selects the green images and
        // its unit view; any other value selects the yellow ones.
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_consulting_red_envelope;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(610), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.load(mActivity, (ImageView) helper.getView(R.id.con_red_envelope),
                        clickVideoRedVo.header_image);
                SelectableRoundedImageView image = helper.getView(R.id.iv_con_bg);
                helper.setText(R.id.tv_con_red_user, clickVideoRedVo.nick_name);

                helper.setText(R.id.tv_con_red_type, clickVideoRedVo.brief);
                ImageView closImage = helper.getView(R.id.iv_con_close);
                closImage.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.clos_green : R.mipmap.clos_yellow);
                if (clickVideoRedVo.hb_type == 0) {
                    helper.setVisible(R.id.iv_con_danwei, true);
                    helper.setVisible(R.id.iv_danwei_yuan, false);
                } else {
                    helper.setVisible(R.id.iv_con_danwei, false);
                    helper.setVisible(R.id.iv_danwei_yuan, true);
                }

                // Switch on String.hashCode. Each case also checks equals, so an unlisted value,
                // even one with a colliding hash, leaves nextPageIndex at -1 and sets no image.
                String next_page = clickVideoRedVo.next_page;
                int hashCode = next_page.hashCode();
                int nextPageIndex = -1;
                switch (hashCode) {
                    case -1263194353:
                        if (next_page.equals("open_hb")) {
                            nextPageIndex = 0;
                        }
                        break;
                    case -592861743:
                        if (next_page.equals("already_open")) {
                            nextPageIndex = 2;
                        }
                        break;
                    case 104988728:
                        if (next_page.equals("no_hb")) {
                            nextPageIndex = 1;
                        }
                        break;
                }
                // 0 shows the open button. 1 shows the no-envelope state. 2 shows the opened
                // amount and marks the video opened, so its countdown is skipped when the page
                // plays again.
                switch (nextPageIndex) {
                    case 0:
                        image.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.open_q : R.mipmap.open_red);
                        helper.setVisible(R.id.tv_con_open_red, true);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case 1:
                        image.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case 2:
                        currentVideo.is_open_adver_hb = 1;
                        image.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.ll_con_openg_red, true);
                        helper.setText(R.id.tv_con_re_amount, clickVideoRedVo.money);
                        break;
                }
                // Open sends the request and closes the dialog; close and details only dismiss it.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.iv_con_close:
                            case R.id.ll_con_collection_details:
                                dismiss();
                                break;
                            case R.id.tv_con_open_red:
                                openAdRedPackage();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_con_open_red, R.id.ll_con_collection_details, R.id.iv_con_close);
            }
        };
        baseDialog.show();
    }


    /**
     * 获取广告红包信息
     */
    private void getAdRedPackageInfo() {
        // Shows a progress dialog and asks for the current video's envelope state; next_page in
        // the reply chooses the detail screen or the dialog.
        presenter.setNeedDialog(true);

        presenter.postData("api/v180.video/get_adver_redpackage_info.html", new CategoryRequest().build(), new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid)).build(), ClickVideoRedVo.class);
    }


    /**
     * 显示视频列表
     *
     * @param vo
     */
    private void showVideoList(VideoListVo vo) {
        onLoading();
        // The first reply builds the recycler and takes the player singleton. The scroll and the
        // play are posted one after the other, so playback starts after the jump to scrollPosition
        // has been laid out.
        if (videoPlayer == null) {
            initVideoRecycler();
            videoPlayer = VideoPlayer.getInstance();
            rv_video_detail.post(new Runnable() {
                @Override
                public void run() {
                    rv_video_detail.scrollToPosition(scrollPosition);
                    rv_video_detail.post(new Runnable() {
                        @Override
                        public void run() {
                            if (visibleToUser) {
                                playCurrentVideo(videoPlayer.isPlaying());
                            } else {
                                handler.removeCallbacks(watchRunnable);
                                videoPlayer.stopAndRelease();
                            }
                        }
                    });
                }
            });
        }
        llempty.setVisibility(View.GONE);
        // An empty first page shows the empty view and releases the player.
        if (page == 1 && vo.list.size() == 0) {
            llempty.setVisibility(View.VISIBLE);
            if (videoPlayer != null) {
                videoPlayer.stopAndRelease();
            }
        }
        maxVid = vo.max_vid;
        hasMoreData = vo.has_more_data;
        videoAdapter.setVideoList(vo.list, needRefresh);
        isLoadingMore = false;
        // After a refresh, the spinner closes and the player stops; 6 ms later the new list's
        // snapped page plays if the fragment is visible, and loading ends.
        if (needRefresh) {
            mNestedRefreshLayout.finishRefresh();
            videoPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoAdapter.getVideoCount() != 0 && visibleToUserFlag && visibleToUser) {
                        playCurrentVideo(videoPlayer.isPlaying());
                    }
                    onStopLoading();
                }
            }, 6L);
        }
        // needRefresh is consumed by this response. It was passed to setVideoList above.
        needRefresh = false;
    }

    /**
     * 初始化视频列表
     */
    private void initVideoRecycler() {
        // The snap helper is attached only once, even if this runs again after onError dropped the
        // adapter.
        layoutManager = new LinearLayoutManager(mActivity);
        rv_video_detail.setLayoutManager(layoutManager);
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rv_video_detail);
        }
        videoAdapter = new VideoDetailAdapter(mActivity, videoItems, PlayerUtils.getScreenWidth());
        rv_video_detail.setAdapter(videoAdapter);
        // When scrolling settles on a page other than currentView, that page is set up from
        // scratch.
        rv_video_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager != null && snapHelper != null) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != currentView) {
                            playCurrentVideo(false);
                        }
                    }
                }
            }
        });
        rv_video_detail.smoothScrollToPosition(0);
    }


    /**
     * 请求百度广告视频
     */
    private void requestBaiduAd(SwipeRefreshLayout want_ad_data) {
        // The ad is sized to the full display in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        RequestParameters adParams = new RequestParameters.AdParamsBuilder().
                setWidth(screenWidth).// 物料容器的宽度
                        setHeight(screenHeight).// 物料容器的高度
                        setTemplateRatio(1).
                        addExtra("sex", "1").addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3").addExtra("page_title", "测试书名").addExtra("page_content_id", "10930484090").addExtra("page_content_category", "一级分类/二级分类").addExtra("page_content_label", "标签1/标签2/标签3").build();
        BaiduNativeManager rewardVideoAdRequest = new BaiduNativeManager(mActivity, configs.ad_app_video_play_key);
        rewardVideoAdRequest.loadFeedAd(adParams, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(final int code, final String message) {
                // Each load outcome, success or failure, stops the refresh spinner of the holder's
                // layout.
                want_ad_data.setRefreshing(false);
                logAdEvent("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onNoAd(int code, String message) {
                want_ad_data.setRefreshing(false);
                logAdEvent("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                logAdEvent("百度广告 全屏视频 onADLoaded：");
                nativeAd = null;
                want_ad_data.setRefreshing(false);
                if (list == null || list.size() <= 0) {
                    return;
                }
                nativeAd = list.get(0);
                // The ad is bound on the UI thread, and only if loadBaiduFeedAd has created
                // feedVideoView. A download window pauses the ad video, and closing the window
                // resumes it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (feedVideoView != null) {
                            nativeAd.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                                @Override
                                public void adDownloadWindowClose() {
                                    logAdEvent("百度广告 全屏视频 adDownloadWindowClose: ");
                                    feedVideoView.resume();
                                }

                                @Override
                                public void adDownloadWindowShow() {
                                    logAdEvent("百度广告 全屏视频 adDownloadWindowShow: ");
                                    feedVideoView.pause();
                                }

                                @Override
                                public void onADPermissionShow() {
                                    logAdEvent("百度广告 全屏视频 onADPermissionShow: ");
                                }

                                @Override
                                public void onADPermissionClose() {
                                    logAdEvent("百度广告 全屏视频 onADPermissionClose: ");
                                }

                                @Override
                                public void onADPrivacyClick() {
                                    logAdEvent("百度广告 全屏视频 onADPrivacyClick: ");
                                }
                            });
                            feedVideoView.setAdData(nativeAd);
                            feedVideoView.play();
                        }
                    }
                });
            }

            @Override
            public void onAdClick() {
                logAdEvent("百度广告 全屏视频 onAdClick：");
                logAdEvent("视频发生点击");

            }

            @Override
            public void onVideoDownloadSuccess() {
                logAdEvent("百度广告 全屏视频 onVideoDownloadSuccess：");
                logAdEvent("百度广告 全屏视频 视频缓存成功");
            }

            @Override
            public void onVideoDownloadFailed() {
                logAdEvent("百度广告 全屏视频 onVideoDownloadFailed：");
                logAdEvent("百度广告 全屏视频 视频缓存失败");
            }

            @Override
            public void onLpClosed() {
                logAdEvent("百度广告 全屏视频 onLpClosed");
                logAdEvent("百度广告 全屏视频 lp页面关闭");
            }
        });
    }

    /**
     * 加载百度全屏视频广告
     */
    private void loadBaiduFeedAd(SwipeRefreshLayout refreshLayout, RelativeLayout container) {
        // Stops the previous ad view before replacing it, fills the page container with the new
        // one, then requests the ad.
        if (feedVideoView != null) {
            feedVideoView.pause();
            feedVideoView.stop();
        }
        feedVideoView = null;
        feedVideoView = new FeedPortraitVideoView(mActivity);
        feedVideoView.setUseDownloadFrame(true);
        feedVideoView.setShowProgress(true);
        feedVideoView.setProgressBackgroundColor(Color.BLACK);
        feedVideoView.setProgressBarColor(Color.WHITE);
        feedVideoView.setProgressHeightInDp(1);
        adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        container.addView(feedVideoView, adLayoutParams);
        feedVideoView.setFeedPortraitListener(new IFeedPortraitListener() {
            @Override
            public void onPlayError() {
                logAdEvent("百度广告 全屏视频playError==");
            }

            @Override
            public void onPlayPause() {
                logAdEvent("百度广告 全屏视频playPause==");
            }

            @Override
            public void onPlayCompletion() {
                logAdEvent("百度广告 全屏视频playCompletion==");
            }

            @Override
            public void onPlayRenderingStart() {
                logAdEvent("百度广告 全屏视频playRenderingStart==");
            }

            @Override
            public void onPlayResume() {
                logAdEvent("百度广告 全屏视频playResume==");
            }

            @Override
            public void onPauseBtnClick() {
                logAdEvent("百度广告 全屏视频pauseBtnClick");
            }
        });
        requestBaiduAd(refreshLayout);
    }

    /**
     * 加载快手广告视频
     */
    private void loadKsDrawAd(MediaView mediaView) {

        // Long.valueOf throws NumberFormatException unless the placement key is a decimal number;
        // one ad is requested.
        KsScene scene = new KsScene.Builder(Long.valueOf(configs.ad_app_video_play_key))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    logAdEvent("快手 广告数据为空");
                    return;
                }
                // 拿到广告对象
                KsDrawAd ksDrawAd = adList.get(0);
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        logAdEvent("快手 广告点击回调");

                    }

                    @Override
                    public void onAdShow() {
                        logAdEvent("快手 广告曝光回调");

                    }

                    @Override
                    public void onVideoPlayError() {
                        logAdEvent("快手 广告视频播放出错");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        logAdEvent("快手 广告视频开始播放");

                    }

                    @Override
                    public void onVideoPlayResume() {
                        logAdEvent("快手 广告视频恢复播放");

                    }

                    @Override
                    public void onVideoPlayPause() {
                        logAdEvent("快手 广告视频暂停播放");

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        logAdEvent("快手 广告视频播放结束");

                    }
                });

                // The draw view is added only when it has no parent, since addView throws
                // IllegalStateException for a view that already has one.
                View view = ksDrawAd.getDrawView(mActivity);
                if (view != null) {
                    if (view.getParent() == null) {
                        mediaView.removeAllViews();
                        mediaView.addView(view);
                    }
                }

            }

            // 请求错误回调
            @Override
            public void onError(int code, String msg) {
                logAdEvent("快手 广告数据请求失败" + code + msg);
            }
        });
    }

    /**
     * Shows the claimed reward's amount, unit, brief and source; only the confirm button is wired,
     * and it dismisses the dialog.
     */
    private void showSeeRewardDialog(SeeRewardVo vo) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.show_hb_dialog;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog,
                        DimenUtils.scaleWidth(682),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.formatAmount(vo.amonut));
                helper.setText(R.id.tv_hb_unit, vo.unit);
                helper.setText(R.id.tv_hb_str, vo.brief);
                helper.setText(R.id.tv_hb_type, vo.source);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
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
     * Sends page and max_vid to the attention or recommend endpoint by type; without a presenter
     * no request is made.
     */
    private void loadVideoList(boolean needDialog) {
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("page", page);
        map.put("max_vid", maxVid);
        if (presenter != null) {
            presenter.setNeedDialog(needDialog);
            if (type == TYPE_FOLLOW) {
                presenter.postData("api/video/get_attention_video_list.html", CertificationNavigator.getHeaders(), map, VideoListVo.class);
            } else {
                presenter.postData("api/video/get_recommend_video_list.html", CertificationNavigator.getHeaders(), map, VideoListVo.class);
            }
        }
    }

    /**
     * 重新开始观看计时
     */
    private void restartWatchTick() {
        // Removing first keeps a single pending tick; the first tick fires one second after the
        // restart.
        handler.removeCallbacks(watchRunnable);
        handler.postDelayed(watchRunnable, 1000L);
    }

    /**
     * Cancels any running timer first so two never tick together. Each 20 ms tick adds one unit
     * and 20 ms to THIS_LOOK_RED_TIME until maxProgress. The tick after that stops the timer and
     * calls refreshRewardState, which now counts the filled entry as reached and moves to the
     * next.
     */
    public void startWatchTimer() {
        stopWatchTimer();
        watchTimer = new Timer();
        watchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, not the main thread, so each
                // tick is posted to the main-thread handler, where views and progress fields are
                // updated.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (rewardProgress < maxProgress) {
                                rewardProgress++;
                                Long aLong = kvStore.decodeLong("THIS_LOOK_RED_TIME", 0L);
                                kvStore.encode("THIS_LOOK_RED_TIME", aLong.longValue() + 20L);
                            } else {
                                stopWatchTimer();
                                refreshRewardState();
                            }
                            arcProgress.setProgress(rewardProgress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 20L, 20L);
    }

    /**
     * Same 20 ms cadence as the watch timer. When adProgress reaches adTotal, the envelope is
     * marked ready, the timer stops and the arc shows the complete icon; with adTotal 0 this
     * happens on the first tick.
     */
    public void startAdTimer() {
        stopAdTimer();
        adTimer = new Timer();
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adProgress < adTotal) {
                                adProgress++;
                            } else {
                                rewardCompleted = true;
                                stopAdTimer();
                                hbProgress.setOnCenterDraw(new ArcCenterDraw(mActivity, ProgressIcons.COMPLETE_ICONS[0]));
                                hbProgress.setMax(0);
                                hbProgress.clearProgress();
                            }
                            hbProgress.setProgress(adProgress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 20L, 20L);
    }

    /**
     * Cancelling and then nulling lets both stop methods be called any number of times, including
     * when no timer is running.
     */
    public void stopWatchTimer() {
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
    }

    public void stopAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Reads the ad player options from intent extras, using the defaults shown. A null intent, or
     * none_option set to true, returns null.
     */
    public VideoOption buildVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean noneOption = intent.getBooleanExtra("none_option", false);
        VideoOption videoOption = null;
        if (!noneOption) {
            final VideoOption.Builder builder = new VideoOption.Builder();
            videoOption = builder.setAutoPlayPolicy(intent.getIntExtra("network", 1))
                    .setAutoPlayMuted(intent.getBooleanExtra("mute", true))
                    .setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false))
                    .setNeedCoverImage(intent.getBooleanExtra("need_cover", true))
                    .setNeedProgressBar(intent.getBooleanExtra("need_progress", true))
                    .setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true))
                    .setEnableUserControl(intent.getBooleanExtra("enable_user_control", false)).build();
        }
        return videoOption;
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // The share result comes back as a VideoEvent, handled in onVideoEvent.
        DialogFragment newInstance = VpShareDialog.newInstance(currentVideo);
        newInstance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        newInstance.show(getChildFragmentManager(), "ShareDialog");
    }

    private void showMessageDialog(final String msg) {
        MessageDialog dialog = new MessageDialog(this, mActivity, msg);
        dialog.show();
    }

    private void showWatchPromptDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog,
                        DimenUtils.scaleWidth(620),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {

                // Remaining seconds are the untaken ticks times 20 ms: 750 - 300 = 450 ticks gives
                // 9000 / 1000 = 9. A result under 1, such as the integer division of a last
                // partial second, is shown as 1.
                int seconds = (adTotal - adProgress) * 20 / 1000;
                // Three colored spans: the leading text, the seconds in the theme color, and the
                // trailing text.
                helper.setText(R.id.dialog_prompt, Html.fromHtml(String.format("<font color='#333333'>%1$s</font><font color='%2$s'>%3$s</font><font color='#333333'>%4$s</font>", VideoDetailsFragment.this.getString(R.string.s_watch),
                        ColorUtil.getThemeColor(), Integer.valueOf(seconds <= 0 ? 1 : seconds), VideoDetailsFragment.this.getString(R.string.s_envelope_after_seconds))));
                helper.setText(R.id.tv_determine, VideoDetailsFragment.this.getString(R.string.s_determine));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_determine:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_determine);
            }
        }.show();
    }


    private void recordStat(String event1, String event2) {
        CertificationNavigator.reportEvent(mActivity, event1, event2);
    }


    /**
     * 显示权限开启提示框
     *
     * @param msgStr
     */
    private void showPermissionDialog(String msgStr) {
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(msgStr)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The settings button opens the all-files access screen for this app's
                        // package.
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        permissionDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                    }
                }).create();
        permissionDialog.show();
    }

    @Override
    public void applyPermission(String[] permissions, int requestId) {
        // With app_verify 0, permissions are requested every time. Otherwise a stored
        // WRITE_EXTERNAL_STORAGE_STR denial shows a toast instead, until
        // AppConfig.logRetentionMillis has passed since the stored denial time.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permissions, requestId);
        } else {
            boolean isStoreDenied = kvStore.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long lastDeniedTime = kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);

            if (isStoreDenied) {
                long elapsedSinceDenial = System.currentTimeMillis() - lastDeniedTime;
                if (elapsedSinceDenial > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(getActivity(), permissions, requestId);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permissions, requestId);
            }
        }
    }

    /**
     * 已获取到权限
     *
     * @param requestId
     */
    @Override
    public void havePermission(int requestId) {
        // Loads the list only when read and write storage are both granted. From API 30 the app
        // must also hold all-files access; if it does not, the settings dialog is shown instead.
        PackageManager pm = getActivity().getPackageManager();
        boolean permission = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED) &&
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                showPermissionDialog("请授权所有文件的管理权限,否则无法观看视频!");
                return;
            }
            loadVideoList(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestType, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestType, permissions, grantResults);

    }

    private int getMinVideoDuration() {
        // Both durations come from the host activity's intent extras and default to 0.
        return mActivity.getIntent().getIntExtra("minVideoDuration", 0);
    }

    private int getMaxVideoDuration() {
        return mActivity.getIntent().getIntExtra("maxVideoDuration", 0);
    }

    /**
     * 绑定广点通广告到View
     *
     * @param mediaView
     * @param nativeUnifiedAdData
     */
    private void bindNativeAd(MediaView mediaView, NativeUnifiedADData nativeUnifiedAdData) {
        // 视频容器
        adData = nativeUnifiedAdData;
        // Kept in adData so other paths can pause, resume or destroy it. The ad is bound to the
        // page's nativeAdContainer with empty view lists, unmuted, attached to the media view with
        // options from the host intent, and started.
        mediaView.removeAllViews();
        ArrayList<View> clickableViews = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        adData.bindAdToView(mActivity, currentHolder.nativeAdContainer, null, clickableViews, views);
        adData.setVideoMute(false);
        adData.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADExposed() {
                logAdEvent("onADExposed: ");
            }

            @Override
            public void onADStatusChanged() {
                logAdEvent("onADStatusChanged: ");
            }

            @Override
            public void onADError(AdError adError) {
                logAdEvent("onADError: ");
            }

            @Override
            public void onADClicked(View view) {
                logAdEvent("onADClicked: ");
            }
        });
        adData.bindMediaView(mediaView, buildVideoOption(mActivity.getIntent()), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                logAdEvent("onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                logAdEvent("onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                logAdEvent("onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                logAdEvent("onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                logAdEvent("onVideoStart");
            }

            @Override
            public void onVideoPause() {
                logAdEvent("onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                logAdEvent("onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                logAdEvent("onVideoCompleted: ");
            }

            @Override
            public void onVideoStop() {
                logAdEvent("onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                logAdEvent("onVideoClicked");
            }

            @Override
            public void onVideoError(AdError adError) {
                logAdEvent("onVideoError: ");
            }
        });
        adData.startVideo();
    }

    private void logAdEvent(String msg) {
    }

    public void updateArcProgress() {

        // finishedRewardCount selects the icon, so it must stay within the bounds of
        // ProgressIcons.PROGRESS_ICONS and ProgressIcons.COMPLETE_ICONS. pendingAdFlag true shows the done icon
        // with an empty arc; otherwise the pending icon is shown with a colored arc.
        arcProgress.setOnCenterDraw(new ArcCenterDraw(mActivity,
                pendingAdFlag ? doneDrawables[finishedRewardCount] : pendingDrawables[finishedRewardCount]));
        // For example, two reached entries with none counting gives doneDrawables[2] and an empty
        // arc of max 0.
        if (pendingAdFlag) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else {
            arcProgress.setProgressColors("#EEB026", "#80000000");
        }
    }

    /**
     * 页面可见性变化
     *
     * @param isVisible 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // The paging host calls this when the tab shows or hides. Hiding stops the tick, releases
        // the player and stops the watch timer. Showing reloads the watch duration and then either
        // refreshes or plays the snapped page.
        super.setUserVisibleHint(isVisible);
        visibleToUser = isVisible;
        if (videoPlayer != null) {
            if (isVisible) {
                watchDuration = kvStore.decodeLong("Watch_duration");
                if (needRefresh) {
                    onRefresh();
                } else {
                    playCurrentVideo(videoPlayer.isPlaying());
                }
            } else {
                handler.removeCallbacks(watchRunnable);
                videoPlayer.stopAndRelease();
            }
        } else {
            // Before any list exists, only the recommend tab loads on becoming visible.
            if (videoList == null && isVisible && type == TYPE_RECOMMEND) {
                loadVideoList(true);
            }
        }
        if (isVisible) {
            checkReward();
        } else {
            stopWatchTimer();
        }
    }

    /**
     * 展示数据
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Routes each successful reply by a substring of its URL; each branch casts vo to the type
        // that endpoint was requested with.
        if (url.contains("api/video/get_recommend_video_list.html")) {
            //推荐列表
            videoList = (VideoListVo) vo;
            showVideoList(videoList);
        } else if (url.contains("api/video/get_attention_video_list.html")) {
            vpLLnoLogin.setVisibility(View.GONE);
            //关注列表
            videoList = (VideoListVo) vo;
            showVideoList(videoList);
        } else if (url.contains("api/v160.video/agree_video.html")) {
            //点赞视频
            VpGiveLikeVo likeVo = (VpGiveLikeVo) vo;
            currentVideo.agree_count = likeVo.agree_count;
            if (likeVo.is_agree == 1) {
                currentHolder.likeIcon.setSelected(true);
            } else {
                currentHolder.likeIcon.setSelected(false);
            }
            currentVideo.is_agree = likeVo.is_agree;
            currentHolder.likeCount.setText(currentVideo.agree_count);
            if (likeVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = likeVo.show_tip;
                rewardVo.icon = likeVo.icon;
                rewardVo.brief = likeVo.brief;
                rewardVo.small = likeVo.small;
                CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/v160.video/get_reward.html")) {
            // The reply replaces rewardVo; when rewards are open, the arc is rebuilt from the
            // stored watch total.
            rewardVo = (RewardVo) vo;
            if (rewardVo.see_reward_open == 1) {
                rlRewardPro.setVisibility(View.VISIBLE);
                refreshRewardState();
            } else {
                rlRewardPro.setVisibility(View.GONE);
            }
        } else if (url.contains("api/video/get_video_comment_list.html")) {
            CommentsVo vo1 = (CommentsVo) vo;
            showComments(vo1);
        } else if (url.contains("api/v160.video/comment_video.html")) {
            //发表评论
            SubmitCommentsVo commentsVo = (SubmitCommentsVo) vo;
            // Success clears replyParentId so the next comment is top-level, updates both comment
            // counters, and inserts the new comment.
            replyParentId = 0;
            currentVideo.reply_count = commentsVo.reply_count;
            tvCommentsNummber.setText(String.format(getString(R.string.s_comments), currentVideo.reply_count));
            currentHolder.commentCount.setText(currentVideo.reply_count);
            showToast(getString(R.string.s_comment_success));
            commentsAdapter.insertComment(commentsVo);
            if (commentsVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = commentsVo.show_tip;
                rewardVo.icon = commentsVo.icon;
                rewardVo.brief = commentsVo.brief;
                rewardVo.small = commentsVo.small;
                CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/user/attention_user.html")) {
            VpFocusUserVo vo1 = (VpFocusUserVo) vo;
            currentVideo.is_attention_user = vo1.is_attention_user;
            if (currentVideo.is_attention_user == 1) {
                showToast(getString(R.string.s_focus_success));
            } else {
                showToast(getString(R.string.s_cancel_attention));
            }
            currentHolder.focusLayout.setVisibility(currentVideo.is_attention_user == 1 ? View.GONE : View.VISIBLE);
            // The adapter gets this author's new follow state, and a UserEvent(2) is posted.
            videoAdapter.updateAttention(currentVideo.user_id, vo1.is_attention_user);
            EventBus.getDefault().post(new UserEvent(2));
        } else if (url.contains("api/v160.video/post_see_reward.html")) {
            //领取观看奖励
            showSeeRewardDialog((SeeRewardVo) vo);
            // Claiming marks the entry finished and removes its time from the stored total, so the
            // next entry counts from zero: 45000 ms stored with a 30000 ms entry leaves 15000.
            rewardVo.see_reward_list.get(currentRewardIndex).is_finished = 1;
            MMKV mmkv = kvStore;
            mmkv.encode("THIS_LOOK_RED_TIME",
                    mmkv.decodeLong("THIS_LOOK_RED_TIME", 0L) - rewardVo.see_reward_list.get(currentRewardIndex).time);
            finishedRewardCount--;
            updateArcProgress();
        } else if (url.contains("api/v180.video/get_adver_redpackage_info.html")) {
            //获取红包信息返回
            ClickVideoRedVo vo1 = (ClickVideoRedVo) vo;
            // detail_info opens the details screen; any other value shows the dialog.
            switch (vo1.next_page) {
                case "detail_info":
                    startActivity(VideoRedEnvelopeDetailsActivity.newIntent(mActivity, vo1));
                    break;
                default:
                    showRedEnvelopeDialog(vo1);
            }
        } else if (url.contains("api/v180.video/open_adver_redpackage.html")) {
            //打开广告红包
            getAdRedPackageInfo();
        }
    }

    /**
     * 初始化评论输入框的提交事件
     */
    private void setupEditor() {

        // Labels the action key; any editor action, whatever its actionId, submits the comment.
        commentInput.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        // 为输入框设置回车事件监听器
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 获取输入框中的文本
                replyContent = commentInput.getText().toString();
                // Focus is dropped and the keyboard hidden before the comment is sent.
                commentInput.setFocusable(false);
                commentInput.setFocusableInTouchMode(false);
                commentInput.clearFocus();
                //关闭编辑框的键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                presenter.setNeedDialog(true);

                ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
                map.put("vid", currentVideo.vid);
                map.put("reply_content", replyContent);
                // parent_id is sent only for a reply; 0 means a top-level comment.
                if (replyParentId != 0) {
                    map.put("parent_id", replyParentId);
                }
                presenter.postData("api/v160.video/comment_video.html", CertificationNavigator.getHeaders(), map, SubmitCommentsVo.class);
                return true;


            }
        });
    }

    /**
     * 点赞状态同步
     */
    @Subscribe
    public void onGeneralEvent(GeneralEvent event) {
        // Status 2 with a nonzero vid carries a new like state. The first matching item is
        // updated, and if it is the current page its count and icon are updated too.
        if (event.general_status == 2 && event.vid != 0) {
            if (videoItems != null && videoItems.size() != 0) {
                for (int i = 0; i < videoItems.size(); i++) {
                    if (videoItems.get(i).vid == event.vid) {
                        videoItems.get(i).agree_count = event.agree_count;
                        videoItems.get(i).is_agree = event.is_agree;
                        break;
                    }
                }
                if (videoItems.size() != 0 && videoItems.get(currentPosition).vid == event.vid) {
                    currentHolder.likeCount.setText(event.agree_count);
                    if (videoItems.get(currentPosition).is_agree == 1) {
                        currentHolder.likeIcon.setSelected(true);
                        return;
                    }
                    currentHolder.likeIcon.setSelected(false);
                }
            }
        }
    }

    /**
     * 请求更多评论数据
     */
    @Override
    public void onLoadMore() {
        // Keeps loading while the last page reported more; otherwise it ends load more.
        if (commentsHasMore == 1) {
            fetchComments(false);
        } else {
            commentsAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 下拉刷新操作
     */
    @Override
    public void onRefresh() {
        // Resetting page and max_vid asks for a fresh first page; needRefresh makes showVideoList
        // restart playback when that page arrives.
        page = 1;
        maxVid = 0;
        loadVideoList(true);
        needRefresh = true;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.vp_tv_login, R.id.vp_ll_no_login, R.id.ll_input_comments, R.id.iv_close_look_comments, R.id.view_clos_comments, R.id.ll_l_c_in_c, R.id.rl_reward_pro, R.id.tsdfsdfdfsdf})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.vp_tv_login) {
            CertificationNavigator.toLogin(mActivity);
        } else if (view.getId() == R.id.vp_ll_no_login) {

        } else if (view.getId() == R.id.ll_input_comments) {
            showInputDialog();
        } else if (view.getId() == R.id.iv_close_look_comments || view.getId() == R.id.view_clos_comments) {
            //关闭 展示所有评论
            llLookComments.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_l_c_in_c) {

        } else if (view.getId() == R.id.rl_reward_pro) {
            if (!CertificationNavigator.isLogin()) {
                CertificationNavigator.toLogin(mActivity);
                return;
            }
            // A logged-in tap with no unfinished reward opens the task center. Otherwise the first
            // unfinished entry can be claimed only if the stored watch total covers it.
            allRewardsDone = true;
            if (rewardVo == null) return;
            for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
                if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                    allRewardsDone = false;
                    break;
                }
            }
            // 如果所有奖励都已完成，则跳转任务中心
            if (allRewardsDone) {
                startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                return;
            }

            boolean rewardAvailable = false;
            for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
                // time is recomputed here so the check does not depend on refreshRewardState
                // having run. The loop stops at the first unfinished entry either way; a 30 s
                // entry needs THIS_LOOK_RED_TIME of at least 30000.
                rewardVo.see_reward_list.get(i).time = (int) (rewardVo.see_reward_list.get(i).total_time * 1000L);
                // 查找当前未完成的奖励
                if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                    // 检查观看时长是否满足领取条件
                    if (rewardVo.see_reward_list.get(i).time <= kvStore.decodeLong("THIS_LOOK_RED_TIME")) {
                        rewardAvailable = true;
                    }
                    break;
                }
            }
            // 如果没有当前可领取的奖励,则跳转任务中心
            if (!rewardAvailable) {
                startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                return;
            }

            //需要实名认证才能领取
            if (CertificationNavigator.getConfigs().system_auth_must == 1) {
                userInfo = CertificationNavigator.getUserInfo();
                if (userInfo.auth_status == 1) {
                    //已实名
                    postSeeReward();
                } else {
                    //未实名 弹窗提示用户去实名
                    CertificationNavigator.showRealNameDialog(getChildFragmentManager(), getString(R.string.s_complete_real_name));
                }
            } else {
                postSeeReward();
            }

        } else if (view.getId() == R.id.tsdfsdfdfsdf) {
            startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
        }

    }

    private void postSeeReward() {
        // Claims the first unfinished entry and sends its total_time as seconds. The reply is
        // applied in showContentView to the entry at currentRewardIndex.
        for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
            if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                currentRewardIndex = i;
                break;
            }
        }

        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("seconds", rewardVo.see_reward_list.get(currentRewardIndex).total_time);
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.video/post_see_reward.html", CertificationNavigator.getHeaders(), map, SeeRewardVo.class);
    }

    /**
     * 分享结果
     *
     * @param event
     */
    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        // Updates the share count now but keeps the reward tip for onResume, clearing any older
        // tip first.
        currentVideo.share_count = event.shareVideoVo.share_count;
        currentHolder.shareCount.setText(String.valueOf(currentVideo.share_count));
        pendingReward = null;
        if (event.shareVideoVo.show_tip == 1) {
            pendingReward = new VpRewardVo();
            pendingReward.show_tip = event.shareVideoVo.show_tip;
            pendingReward.icon = event.shareVideoVo.icon;
            pendingReward.brief = event.shareVideoVo.brief;
            pendingReward.small = event.shareVideoVo.small;
        }
    }

    /**
     * 用户状态变化时刷新
     *
     * @param event
     */

    @Subscribe
    public void onMemberEvent(UserEvent event) {
        // While on screen and resumed, only user_status 2 on the follow tab refreshes. Off screen,
        // any event defers a refresh through needRefresh.
        watchDuration = kvStore.decodeLong("Watch_duration");
        if (visibleToUser && isResumed) {
            if (event.user_status == 2 && type == TYPE_FOLLOW) {
                onRefresh();
            }
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the host: 1 carries isVisibleToUser, 2 reloads the list, 22 stops the
        // watch tick, and 33 loads the list if none has arrived yet.
        if (resultCode == 1) {
            if (data != null) {
                visibleToUserFlag = data.getBooleanExtra("isVisibleToUser", false);
                PackageManager pm = getActivity().getPackageManager();
                boolean permission = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED) &&
                        pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;
                // When visible without storage access, the permission check starts with request id
                // 33; otherwise playback follows the flag.
                if (!permission && visibleToUserFlag) {
                    PermissionUtils.checkPermissions(getActivity().getPackageManager(), 33, this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (videoPlayer != null) {
                        if (visibleToUserFlag) {
                            if (needRefresh) {
                                onRefresh();
                            } else {
                                playCurrentVideo(false);
                            }
                            watchDuration = kvStore.decodeLong("Watch_duration");
                            checkReward();
                        } else {
                            // Hidden by the host: the tick is removed, the player released and the
                            // watch timer stopped.
                            handler.removeCallbacks(watchRunnable);
                            videoPlayer.stopAndRelease();
                            stopWatchTimer();
                        }
                    }
                }
            }
        } else if (resultCode == 2) {
            loadVideoList(true);
        } else if (resultCode == 22) {
            handler.removeCallbacks(watchRunnable);
        } else if (resultCode == 33) {
            if (videoList == null) {
                loadVideoList(true);
            }
        }
    }

    /**
     * 清除定时任务
     */
    @Override
    public void onDestroy() {
        // Removes the tick and cancels both timers, whose posted runnables touch views and fields
        // of this fragment, then destroys the bound native ad.
        handler.removeCallbacks(watchRunnable);
        stopWatchTimer();
        stopAdTimer();
        if (adData != null) {
            adData.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
