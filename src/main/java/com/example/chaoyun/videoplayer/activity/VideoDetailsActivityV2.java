/*
 * Plays a vertically paged list of short videos, one snapped item at a time, fetched from one of
 * several server endpoints chosen by the "type" extra; items whose show_play_ad is 2 show a
 * third-party ad video instead. Startup runs loadData's permission check, then havePermission and
 * loadInitialVideos, which either uses the list passed in listEncapsulation or posts
 * loadVideoList; every server reply returns through showContentView, which dispatches on the
 * request URL. When scrolling settles, onPageChanged binds the shared VideoPlayer singleton, tap
 * handling and counters to the snapped item's view holder. Two 20 ms Timers drive progress arcs:
 * redTimeTimer adds watched milliseconds to the MMKV key THIS_LOOK_RED_TIME for tiered watch
 * rewards, and hbTimer counts down a per-video red packet. onPause stops playback, the watch
 * counter and both timers, onResume restarts them, and isFirstFocus keeps the first start stopped
 * until the window gains focus.
 */
package com.example.chaoyun.videoplayer.activity;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.example.chaoyun.util.ImageLoader;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.core.AppConfig;
import app.core.CertificationNavigator;
import app.util.date.DateUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.ProgressIcons;
import app.video.ui.LoginHandler;
import video.details.adapter.VideoDetailAdapter;
import app.keyboard.KeyboardVisibilityObserver;
import app.video.player.cache.PlayerUtils;
import app.video.player.cache.TouchClickDetector;
import app.video.player.cache.VideoPlayer;
import app.widget.progress.CenterImageDraw;
import org.greenrobot.eventbus.EventBus;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.base.view.WrapperActivity;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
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
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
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
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class VideoDetailsActivityV2 extends WrapperMvpActivity<LoginHandler> implements View.OnClickListener, OnLoadMoreListener, NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {
    /**
     * Values of the "type" extra, held in listType, that pick the endpoint and parameters in
     * loadVideoList; SEARCH_TYPE posts to the same endpoint as CATEGORY_TYPE with an added
     * keyword, and both recommend types share one endpoint.
     */
    public static final int CATEGORY_TYPE = 0;
    public static final int CITY_TYPE = 1;
    public static final int ATTENTION_TYPE = 2;
    public static final int SEARCH_TYPE = 3;   // 搜索
    public static final int USER_SUBMIT_TYPE = 4;
    public static final int USER_LIKE_TYPE = 5;
    public static final int RECOMMEND_TYPE = 6;     // 推荐
    public static final int RECOMMEND_TYPE_2 = 7;     // 推荐
    /**
     * Static so that showAllFilesPermissionDialog can cancel a dialog left open by an earlier call
     * before replacing it; the button handlers of each dialog reach their dialog through these
     * fields.
     */
    public static AlertDialog allFilesDialog;
    public static AlertDialog storageDialog;

    /**
     * Arc of the snapped item's view holder, used for the per-video red packet countdown;
     * onPageChanged reassigns it from currentHolder.arcProgress, while arcProgress below is the
     * single activity-level arc for watch rewards.
     */
    public ArcProgress hbProgress;
    public RecyclerView videoRecyclerView;
    public PagerSnapHelper snapHelper;
    public LinearLayoutManager layoutManager;
    public VideoPlayer videoPlayer;
    /**
     * Computed in loadInitialVideos as the passed position plus the number of earlier items with
     * show_play_ad 1, then scrolled to once the recycler has been laid out.
     */
    public int startPosition;                  //初始滚动位置
    public View currentItemView; // RecyclerView内当前正在播放的item view
    /**
     * Target time in ms while dragging, accumulated by updateFastForwardProgress and clamped there
     * to the range from 0 to the player's duration.
     */
    public long seekPosition;
    public boolean isPaused;                   //是否外部暂停
    /**
     * Item of the last non-ad page bound by onPageChanged; like, comment, share, follow and red
     * packet requests all read their vid or user_id from it, and ad pages leave it unchanged.
     */
    public VideoListVo.ListBean currentVideo;
    public int listType;
    public VideoDetailAdapter.VideoViewHolder currentHolder;
    public VideoDetailAdapter videoAdapter;
    public CommentsAdapter commentsAdapter;
    /**
     * Set when onPageChanged asks for the next page and cleared when handleVideoList or
     * initVideoList handles a reply, so reaching the end of the list again meanwhile does not post
     * a second request.
     */
    public boolean isLoadingMore;
    /**
     * Parent comment id sent with a new comment; 0 means a top-level comment. It is set when a
     * comment that allows replies is tapped and reset to 0 after a post succeeds.
     */
    public int parentCommentId;
    /**
     * Deserialized from the intent and mutated in place as the paging state: page, max_vid,
     * next_aid and has_more_data are written by the load, refresh and reply handlers.
     */
    public VideoListEncapsulation listEncapsulation;
    /**
     * Set by onRefresh; handleVideoList reads it to finish the pull-to-refresh animation and to
     * pass the refresh flag to the adapter, then clears it.
     */
    public boolean isRefreshing;
    public RelativeLayout.LayoutParams rootLayoutParams;    // 根视图布局参数
    public boolean isResumed;                  //是否可见状态
    /**
     * Default MMKV store holding Watch_duration, THIS_LOOK_RED_TIME and the storage-permission
     * denial flag and time.
     */
    public MMKV mmkv;
    /**
     * Total watched milliseconds, restored from Watch_duration in initView and advanced by
     * watchRunnable in 1000 ms steps.
     */
    public long watchDuration;
    public ConfigsVo configs;
    public UserInfoVo userInfo;
    public long previousClickTime;   // 上一次单击事件的时间戳
    public boolean isSingleTapPending;  // 是否有单击事件待处理
    public long clickTime; // 用于存储单击事件的时间戳
    public int playPosition;                  //当前播放位置
    /**
     * Size of the snapped video, taken from its list item in onPageChanged; adjustVideoLayout
     * computes the touch view and cover size from these two fields.
     */
    public int videoWidth;
    public int videoHeight;
    @BindView(R.id.myProgress)
    public ArcProgress arcProgress;
    @BindView(R.id.iv_close_look_comments)
    public ImageView ivCloseLookComments;
    @BindView(R.id.ll_input_comments)
    public LinearLayout llInputComments;
    @BindView(R.id.ll_l_c_in_c)
    public LinearLayout llLookComments;
    @BindView(R.id.ll_video_empty)
    public LinearLayout llempty;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    /**
     * Set when the user is sent to the app settings page; onResume consumes it once to re-check
     * the storage permissions.
     */
    public boolean needPermissionCheck;
    /**
     * Whether the current video's red packet may be requested: true once hbTimer reaches
     * hbMaxProgress, or at once when no countdown applies. onClick uses it to choose between the
     * remaining-time prompt and requestRedPacketInfo.
     */
    public boolean isRewardReady;
    /**
     * Countdown length in seconds, copied from the current item's hb_time_len; also sent as
     * time_len when the red packet is opened.
     */
    public int hbTimeLength;
    /**
     * Last bound unified native ad; onPageChanged stops its video, onResume resumes it and
     * onDestroy destroys it.
     */
    public NativeUnifiedADData nativeAd;
    public VideoListVo.ListBean adVideoBean;  // 当前广告视频
    public FeedPortraitVideoView portraitVideoView;
    public RelativeLayout.LayoutParams videoLayoutParams;    // 真实播放器布局参数
    public NativeResponse nativeResponse;
    /**
     * Runs every 20 ms while the red packet countdown is active; null when stopped, which is how
     * cancelHbTimer tells whether there is anything to cancel.
     */
    public Timer hbTimer;
    public LinearLayout inputCommentsLayout;
    public EditText commentEditText;
    public String replyContent;
    /**
     * Ticks of 20 ms already watched inside the current reward tier; each run of redTimeTimer adds
     * one.
     */
    public int rewardProgress;
    /**
     * Reward tip waiting to be shown; onVideoEvent fills it and the next onResume shows it and
     * clears it, so it appears when this screen becomes visible again.
     */
    public VpRewardVo rewardTipVo;
    /**
     * Runs every 20 ms while a watch-reward tier is in progress; null when stopped.
     */
    public Timer redTimeTimer;
    /**
     * Reward configuration from get_reward; see_reward_list holds the tiers, whose is_finished
     * flags are also updated locally after a successful claim.
     */
    public RewardVo rewardVo;
    /**
     * Ticks of 20 ms counted toward hbMaxProgress for the current video's red packet.
     */
    public int hbProgressCounter;
    /**
     * Comment input dialog; the keyboard-close listener registered in initView dismisses it.
     */
    public BaseDialog commentInputDialog;
    @BindView(R.id.rl_reward)
    public RelativeLayout rlReward;
    @BindView(R.id.rl_video_details)
    public RelativeLayout rl_video_details;
    @BindView(R.id.tv_comments_number)
    public TextView tvCommentsNummber;
    @BindView(R.id.vp_tv_p)
    public TextView tvTvP;
    @BindView(R.id.vp_rv_pingnun)
    public RecyclerView vpRvPingNun;
    /**
     * Same list instance given to VideoDetailAdapter in initVideoRecycler; onPageChanged and the
     * event handlers index it with playPosition.
     */
    public ArrayList<VideoListVo.ListBean> videoList = new ArrayList<>();
    /**
     * True until the window first gains focus. While it holds, the onStart listener stops
     * playback and onResume does not resume the player.
     */
    public boolean isFirstFocus = true;
    /**
     * Comment page cursor sent as next_cid; 0 requests the first page, and showComments advances
     * it to the last cid received.
     */
    public int nextCommentId = 0;
    /**
     * has_more_data of the last comment page; onLoadMore requests another page only while it is 1.
     */
    public int commentsHasMore = 1;
    /**
     * Direction of the last vertical scroll movement, true for positive dy; onPageChanged starts
     * caching the neighbouring item on that side.
     */
    public boolean isScrollingUp = true;
    /**
     * Handler for the watch counter; created as a field initializer, it posts to the thread that
     * constructs the activity, the main thread for an Android activity.
     */
    public final Handler handler = new Handler();
    /**
     * Adds 1000 ms per run, persists the total to Watch_duration and reposts itself, so it keeps
     * running until handler.removeCallbacks(watchRunnable) is called from onPause or a pause tap.
     */
    public Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            // 每秒累加一次观看时长
            watchDuration += 1000L;
            mmkv.encode("Watch_duration", watchDuration);
            Log.i("dbgtime", "123==" + mmkv.decodeLong("Watch_duration"));
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Index of the tier submitted by postSeeReward; the post_see_reward reply uses it to mark that
     * tier finished and deduct its time.
     */
    public int rewardIndex = 0;
    /**
     * Tick count of the current tier, its time in ms divided by 20; restoreRewardState replaces
     * this starting value before a timer uses it. A 30 s tier gives 30000 / 20 = 1500 ticks.
     */
    public int rewardMaxProgress = 200;
    /**
     * Index of the tier in progress, or -1 when every unfinished tier is already covered by the
     * stored watch time.
     */
    public int unfinishedRewardIndex = 0;
    /**
     * Recomputed on each rl_reward click; when true the user is sent to the task center instead of
     * claiming.
     */
    public boolean allRewardsFinished = true;
    /**
     * Chooses completeIcons over progressIcons in updateRewardArc and empties the arc when true.
     */
    public boolean isRewardComplete = true;
    /**
     * Icon arrays indexed by rewardFinishedCount in updateRewardArc, so that count has to stay
     * within their length.
     */
    public Integer[] progressIcons = ProgressIcons.PROGRESS_ICONS;
    public Integer[] completeIcons = ProgressIcons.COMPLETE_ICONS;
    /**
     * Number of unfinished tiers whose whole length is already covered by the stored watch time,
     * counted by restoreRewardState; it selects the arc's centre icon.
     */
    public int rewardFinishedCount = 0;
    /**
     * Red packet countdown length in 20 ms ticks, hbTimeLength * 1000 / 20; 0 means no countdown,
     * which onResume checks before restarting hbTimer.
     */
    public int hbMaxProgress = 0;
    /**
     * Position of the last non-ad page bound; starting at -1 makes the first bound page count as
     * new for the red packet setup.
     */
    public int lastPlayPosition = -1;

    /**
     * 绑定广告控件
     *
     * @param container 广告容器
     * @param nr        拉取到的广告素材的封装
     */
    private void bindNativeAd(MediaView container, NativeUnifiedADData nr) {
        // Kept in the field so later page changes, onResume and onDestroy can reach this ad.
        nativeAd = nr;
        // Clears whatever the previous ad left in the media container before the new one is
        // attached.
        container.removeAllViews();
        ArrayList<View> clickableViews = new ArrayList<>();
        ArrayList<View> customViews = new ArrayList<>();
        // Binds the ad to the current holder's nativeAdContainer with empty clickable and custom
        // view lists; the MediaView argument receives only the video bound below.
        nativeAd.bindAdToView(mActivity, currentHolder.nativeAdContainer, null, clickableViews, customViews);
        nativeAd.setVideoMute(true); // 设置视频是否静音
        // 注册广告状态监听器
        nativeAd.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADClicked(View clickedView) {
                callLogMessage("onADClicked: ");
            }

            @Override
            public void onADError(AdError error) {
                callLogMessage("onADError: ");
            }

            @Override
            public void onADExposed() {
                callLogMessage("onADExposed: ");
            }

            @Override
            public void onADStatusChanged() {
                callLogMessage("onADStatusChanged: ");
            }
        });
        // 绑定视频广告的控件容器
        nativeAd.bindMediaView(container, buildVideoOption(mActivity.getIntent()), new NativeADMediaListener() {
            @Override
            public void onVideoClicked() {
                callLogMessage("onVideoClicked");
            }

            @Override
            public void onVideoCompleted() {
                callLogMessage("onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                callLogMessage("onVideoError: ");
            }

            @Override
            public void onVideoInit() {
                callLogMessage("onVideoInit: ");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                callLogMessage("onVideoLoaded: ");
            }

            @Override
            public void onVideoLoading() {
                callLogMessage("onVideoLoading: ");
            }

            @Override
            public void onVideoPause() {
                callLogMessage("onVideoPause: ");
            }

            @Override
            public void onVideoReady() {
                callLogMessage("onVideoReady");
            }

            @Override
            public void onVideoResume() {
                callLogMessage("onVideoResume: ");
            }

            @Override
            public void onVideoStart() {
                callLogMessage("onVideoStart");
            }

            @Override
            public void onVideoStop() {
                callLogMessage("onVideoStop");
            }
        });
        // 开始视频播放
        nativeAd.startVideo();
    }

    /**
     * Posts the list request matching listType with cursors read from listEncapsulation; the reply
     * returns to showContentView under the same URL and goes on to handleVideoList. Nothing is
     * sent when presenter is null or listType matches none of the branches.
     */
    private void loadVideoList(boolean needdialog) {
        if (presenter != null) {
            // needDialog is applied to the presenter before the request; the recommend branch
            // overrides it with false.
            presenter.setNeedDialog(needdialog);
            ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
            if (listType == CATEGORY_TYPE) {
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("category_id", listEncapsulation.category_id); // 分类ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                presenter.postData("api/video/get_category_video_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (listType == CITY_TYPE) {
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                params.put("city_code", listEncapsulation.city_code); // 城市编码
                presenter.postData("api/video/get_city_video_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (listType == ATTENTION_TYPE) {
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                presenter.postData("api/video/get_attention_video_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (listType == SEARCH_TYPE) {
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("category_id", listEncapsulation.category_id); // 分类ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                params.put("keyword", listEncapsulation.keyword); // 关键词
                presenter.postData("api/video/get_category_video_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (this.listType == USER_SUBMIT_TYPE) {
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                params.put("index_user_id", listEncapsulation.userId); // 作者ID
                presenter.postData("api/video/get_user_submit_video_play_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (listType == USER_LIKE_TYPE) {
                // The liked list pages by like id instead of page and max_vid; next_aid is left
                // out while it is 0, which is the first page because loadInitialVideos resets it.
                params.put("aid", listEncapsulation.aid); // 最后一条点赞视频点赞ID
                if (listEncapsulation.next_aid != 0) {
                    params.put("next_aid", listEncapsulation.next_aid); // 分页标识 aid
                }
                params.put("index_user_id", listEncapsulation.userId); // 作者ID
                presenter.postData("api/video/get_user_like_video_play_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            } else if (listType == RECOMMEND_TYPE || listType == RECOMMEND_TYPE_2) {  //推荐
                params.put("vid", listEncapsulation.vid); // 当前视频ID
                params.put("page", listEncapsulation.page); // 页码
                params.put("max_vid", listEncapsulation.max_vid); // 分页开始视频ID
                presenter.setNeedDialog(false);
                presenter.postData("api/video/get_recommend_video_list.html", CertificationNavigator.getHeaders(), params, VideoListVo.class);
            }
        }
    }

    /**
     * Works out which reward tier is in progress from the stored watch time. Tier lengths are
     * turned from seconds into ms; walking the unfinished tiers, their lengths are summed until
     * the sum exceeds the stored time, and the progress inside that tier is the remainder in 20 ms
     * ticks. Example: unfinished tiers of 30 s and 60 s with 45000 ms stored: the first sum,
     * 30000, is covered, so rewardFinishedCount becomes 1; the second sum, 90000, exceeds it,
     * leaving 15000 ms, which is progress 750 of a 3000-tick maximum. Finished tiers are skipped
     * without counting.
     */
    private void restoreRewardState() {
        // All counters are reset because this runs again on every page bind, every get_reward
        // reply and at the end of each tier.
        isRewardComplete = true;
        // Milliseconds accumulated by startRedTimeTimer in 20 ms steps and reduced by the claim
        // reply; kept in MMKV across sessions.
        Long aLong = mmkv.decodeLong("THIS_LOOK_RED_TIME", 0L);
        unfinishedRewardIndex = -1;
        rewardFinishedCount = 0;
        int cumulativeTime = 0; // 累计时间

        for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
            // total_time is in seconds; time holds the same length in ms for the comparisons
            // below.
            rewardVo.see_reward_list.get(i).time = (int) (rewardVo.see_reward_list.get(i).total_time * 1000L);

            if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                // 累加当前元素时长
                cumulativeTime += rewardVo.see_reward_list.get(i).time;

                // 找到第一个未完成且累计时间超过已观看时间的位置
                if (aLong - cumulativeTime < 0L) {
                    // 计算基于累计时间的差值
                    int diffTime = (int) (aLong - (cumulativeTime - rewardVo.see_reward_list.get(i).time));
                    rewardProgress = diffTime;
                    // Converts the ms already spent in this tier into 20 ms ticks, the timer's
                    // step, clamped at 0; 15000 ms gives 750.
                    rewardProgress = diffTime < 0 ? 0 : diffTime / 20;
                    unfinishedRewardIndex = i;
                    isRewardComplete = false;
                    break; // 找到第一个即跳出
                }

                // Reached for a tier whose whole length is covered by the stored time: it can be
                // claimed but is not yet marked finished.
                rewardFinishedCount++;
            }
        }
        // With a tier in progress, the arc gets its tick range and the timer is restarted;
        // startRedTimeTimer cancels any earlier timer first.
        if (unfinishedRewardIndex != -1) {
            rewardMaxProgress = rewardVo.see_reward_list.get(unfinishedRewardIndex).time / 20;
            arcProgress.setProgress(rewardProgress < 0 ? 0 : rewardProgress);
            arcProgress.setMax(rewardMaxProgress);
            startRedTimeTimer();
        }

        // No tier in progress means every unfinished tier is covered, so the arc shows the
        // complete icon for the current count.
        isRewardComplete = unfinishedRewardIndex == -1;
        updateRewardArc();
    }

    /**
     * Requests one portrait video ad sized to the display and keyed by
     * configs.ad_app_video_play_key. On load, the first response is attached to portraitVideoView
     * and played on the UI thread; on no ad or failure the refresh indicator is stopped and the
     * outcome logged.
     */
    private void loadBaiduFullscreenAd(final SwipeRefreshLayout swipeRefreshLayout) {
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int viewWidth = dm.widthPixels;
        int viewHeight = dm.heightPixels;

        // 构建广告请求参数
        RequestParameters params = new RequestParameters.AdParamsBuilder()
                .setWidth(viewWidth)
                .setHeight(viewHeight)
                .setAdType(1)
                .addExtra("sex", "1")
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build();

        new BaiduNativeManager(this, configs.ad_app_video_play_key).loadPortraitVideoAd(params, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onAdClick() {
                callLogMessage("百度广告 全屏视频 onAdClick：");
                callLogMessage("视频发生点击");
            }

            @Override
            public void onVideoDownloadSuccess() {
                callLogMessage("百度广告 全屏视频 onVideoDownloadSuccess：");
                callLogMessage("百度广告 全屏视频 视频缓存成功");
            }

            @Override
            public void onVideoDownloadFailed() {
                callLogMessage("百度广告 全屏视频 onVideoDownloadFailed：");
                callLogMessage("百度广告 全屏视频 视频缓存失败");
            }

            @Override
            public void onLpClosed() {
                callLogMessage("百度广告 全屏视频 onLpClosed");
                callLogMessage("百度广告 全屏视频 lp页面关闭");
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // The ad item's refresh indicator is stopped on every outcome, a successful load
                // included.
                swipeRefreshLayout.setRefreshing(false);
                callLogMessage("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                swipeRefreshLayout.setRefreshing(false);
                callLogMessage("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> adResponseList) {
                callLogMessage("百度广告 全屏视频 onADLoaded：");
                // Cleared first so a load with an empty list does not leave an earlier response
                // behind.
                nativeResponse = null;
                swipeRefreshLayout.setRefreshing(false);
                if (adResponseList != null && adResponseList.size() > 0) {
                    nativeResponse = adResponseList.get(0);
                    VideoDetailsActivityV2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (portraitVideoView != null) {
                                // The ad's download window pauses the portrait video while it is
                                // shown and resumes it when closed.
                                nativeResponse.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                                    @Override
                                    public void onADPermissionClose() {
                                        callLogMessage("百度广告 全屏视频 onADPermissionClose: ");
                                    }

                                    @Override
                                    public void adDownloadWindowClose() {
                                        callLogMessage("百度广告 全屏视频 adDownloadWindowClose: ");
                                        portraitVideoView.resume();
                                    }

                                    @Override
                                    public void onADPermissionShow() {
                                        callLogMessage("百度广告 全屏视频 onADPermissionShow: ");
                                    }

                                    @Override
                                    public void adDownloadWindowShow() {
                                        callLogMessage("百度广告 全屏视频 adDownloadWindowShow: ");
                                        portraitVideoView.pause();
                                    }

                                    @Override
                                    public void onADPrivacyClick() {
                                        callLogMessage("百度广告 全屏视频 onADPrivacyClick: ");
                                    }
                                });
                                portraitVideoView.setAdData(nativeResponse);
                                portraitVideoView.play();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a follow request for the current video's author; the reply sets is_attention_user from
     * the server, so the result can be either a follow or an unfollow toast.
     */
    private void attentionUser() {//关注
        presenter.setNeedDialog(false);
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("f_user_id", currentVideo.user_id); //用户id
        presenter.postData("api/user/attention_user.html", CertificationNavigator.getHeaders(), params, VpFocusUserVo.class);
    }

    /**
     * Loads one page of the current video's comments after nextCommentId; callers set it to 0 for
     * the first page, and the reply goes to showComments. isFirst only controls the loading
     * dialog.
     */
    private void loadComments(boolean isFirst) {  //加载视频评论
        presenter.setNeedDialog(isFirst);
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("vid", currentVideo.vid); //视频id
        params.put("video_user_id", currentVideo.user_id); //视频所属用户
        params.put("next_cid", nextCommentId); //分页评论id
        presenter.postData("api/video/get_video_comment_list.html", CertificationNavigator.getHeaders(), params, CommentsVo.class);
    }

    /**
     * Builds the intent without starting it; initView reads "type" into listType and
     * "videoListEncapsulation" into listEncapsulation. launch puts the same extras but also adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent createIntent(Context context, int type, VideoListEncapsulation listEncapsulation) {
        return new Intent(context, VideoDetailsActivityV2.class).putExtra("type", type)
                .putExtra("videoListEncapsulation", listEncapsulation);
    }

    /**
     * Turns a horizontal drag into a seek target: dx as a fraction of the progress bar's width,
     * times the duration, is added to seekPosition, which is then clamped to 0..duration. A 1000
     * px bar, a 60000 ms video and dx 250 add 15000 ms. Only the text and the forward or back icon
     * change; no seek is issued here.
     */
    private void updateFastForwardProgress(VideoDetailAdapter.VideoViewHolder viewHolder, float dx) {
        float deltaProgress = dx / viewHolder.playProgress.getWidth();
        seekPosition = (long) (seekPosition + videoPlayer.getDuration() * deltaProgress);
        if (seekPosition < 0L) {
            seekPosition = 0L;
        }
        if (seekPosition > videoPlayer.getDuration()) {
            seekPosition = videoPlayer.getDuration();
        }
        String targetTime = PlayerUtils.formatTime(seekPosition);
        String totalTime = PlayerUtils.formatTime(videoPlayer.getDuration());
        viewHolder.changeProgressText.setText(targetTime + " / " + totalTime);
        if (seekPosition > videoPlayer.getCurrentPosition()) {
            viewHolder.changeProgressIcon.setImageResource(R.mipmap.video_fast_forward);
        } else {
            viewHolder.changeProgressIcon.setImageResource(R.mipmap.video_fast_back);
        }
    }

    /**
     * 获取视频的最小时长
     */
    private int getMinVideoDuration() {
        // An absent extra gives 0; the value is passed to the unified ad loader in onPageChanged.
        return getIntent().getIntExtra("minVideoDuration", 0);
    }

    /**
     * 请求奖励
     */
    private void requestReward() {
        // Logged in: fetches the reward configuration, handled in showContentView. Logged out: the
        // arc shows the first complete icon and is emptied.
        if (CertificationNavigator.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        } else {
            arcProgress.setOnCenterDraw(new CenterImageDraw(mActivity, completeIcons[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Submits the first unfinished tier for reward. When no tier is unfinished, rewardIndex keeps
     * its previous value; the rl_reward click path reaches here only after finding an unfinished
     * tier covered by the stored time.
     */
    private void postSeeReward() {
        for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
            if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                rewardIndex = i;
                break;
            }
        }
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        // The seconds sent are the tier's total_time, not the stored watch time.
        params.put("seconds", rewardVo.see_reward_list.get(rewardIndex).total_time);

        presenter.setNeedDialog(false);
        presenter.postData("api/v160.video/post_see_reward.html", CertificationNavigator.getHeaders(), params, SeeRewardVo.class);
    }

    /**
     * Installs the submit handler on the comment field; showCommentInputDialog calls it after
     * requesting the keyboard.
     */
    private void setupCommentInput() {
        // 设置输入框的键盘操作按钮为“搜索”
        commentEditText.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);

        // 设置输入框的键盘操作监听器
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action, not only the search action labelled above, submits the current
            // text.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                replyContent = commentEditText.getText().toString();

                // Focus is dropped and the keyboard hidden before posting; the keyboard-close
                // listener in initView then dismisses the dialog.
                commentEditText.setFocusable(false);
                commentEditText.setFocusableInTouchMode(false);
                commentEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);

                presenter.setNeedDialog(true);
                // 发布评论
                ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
                params.put("vid", currentVideo.vid);  //视频id
                params.put("reply_content", replyContent);  //回复内容
                // parent_id is sent only for replies; 0 means a top-level comment.
                if (parentCommentId != 0) {
                    params.put("parent_id", parentCommentId);  //父id
                }
                presenter.postData("api/v160.video/comment_video.html", CertificationNavigator.getHeaders(), params, SubmitCommentsVo.class);
                return true;
            }
        });
    }

    // 广点通-布局广告回调
    private NativeADUnifiedListener createNativeAdListener(final MediaView mb) {
        // The first loaded ad is handed to bindNativeAd with the given MediaView; an empty list is
        // ignored and a failure is only logged with the current playPosition.
        return new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                if (ads.size() == 0) return;
                NativeUnifiedADData ad = ads.get(0);
                bindNativeAd(mb, ad);
            }

            @Override
            public void onNoAD(AdError adError) {
                callLogMessage("position==" + playPosition + "// onNoAD msgCode=:" + adError.getErrorCode() + "msgCode" + adError.getErrorMsg());
            }
        };
    }

    /**
     * 赞
     */
    private void giveLike() {
        // The reply updates currentVideo and posts a GeneralEvent, which onGeneralEvent uses to
        // refresh the like count and icon of the visible item.
        presenter.setNeedDialog(false);
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("vid", currentVideo.vid); //视频id
        presenter.postData("api/v160.video/agree_video.html", CertificationNavigator.getHeaders(), params, VpGiveLikeVo.class);
    }

    /**
     * A vertical LinearLayoutManager with a PagerSnapHelper makes each item settle as a full page;
     * the adapter shares videoList.
     */
    private void initVideoRecycler() {
        videoRecyclerView = findViewById(R.id.rv_video_detail);
        layoutManager = new LinearLayoutManager(mActivity);
        videoRecyclerView.setLayoutManager(layoutManager);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoRecyclerView);

        videoAdapter = new VideoDetailAdapter(mActivity, videoList, PlayerUtils.getScreenWidth());
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int minScrollDistance; // 滑动阈值

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A page change is handled only when scrolling stops on a snapped view other than
                // the one playing; onRelease clears currentItemView, so after a release the same
                // view counts as new.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null && snapHelper != null
                        && snapHelper.findSnapView(layoutManager) != currentItemView) {
                    onPageChanged(false);
                }
            }

            //滑动回调偏移值，方向
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // minScrollDistance keeps its default of 0, so every nonzero dy updates the
                // direction; positive dy means moving toward later items.
                if (Math.abs(dy) > minScrollDistance) {
                    if (dy > 0) {
                        Log.i("dbgasd", "上");
                        isScrollingUp = true;
                    } else {
                        Log.i("dbgasd", "下");
                        isScrollingUp = false;
                    }
                }
            }
        });
    }

    /**
     * Asks for the current video's red packet state; showContentView opens the details activity
     * when next_page is detail_info and shows showRedEnvelopeDialog otherwise.
     */
    private void requestRedPacketInfo() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.video/get_adver_redpackage_info.html", new CategoryRequest().build(),
                new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid))
                        .build(), ClickVideoRedVo.class);
    }

    /**
     * Shows a bottom input dialog. The field takes focus at once; after 200 ms the keyboard is
     * requested and the submit handler installed, and 100 ms after that the input row becomes
     * visible. The dialog is not cancelable, so it closes through the keyboard-close listener
     * registered in initView.
     */
    private void showCommentInputDialog() {
        commentInputDialog = new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // 初始化控件并设置焦点
                inputCommentsLayout = helper.getView(R.id.ll_input_comments_et);
                commentEditText = helper.getView(R.id.et_input_comments);
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 显示主布局
                                inputCommentsLayout.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                        InputMethodManager imm = (InputMethodManager) VideoDetailsActivityV2.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(commentEditText, 0);
                        setupCommentInput();
                    }
                }, 200L); // 延迟200毫秒
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Back presses and outside touches do not cancel the dialog, so the cancel
                // listener below runs only on an explicit cancel.
                dialog.setCancelable(false); // 设置对话框不可取消
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        commentEditText.setFocusable(false);
                        commentEditText.setFocusableInTouchMode(false);
                        commentEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                    }
                });
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.vp_edit_input;
            }
        };
        commentInputDialog.show();
    }

    /**
     * Opens the current video's red packet, sending vid and the countdown length in seconds; the
     * reply calls requestRedPacketInfo again so the dialog shows the opened state.
     */
    private void openAdverRedPacket() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.video/open_adver_redpackage.html", new CategoryRequest().build(),
                new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid))
                        .put("time_len", Integer.valueOf(hbTimeLength))
                        .build(), BaseVo.class);
    }

    /**
     * 页面切换
     */
    private void onPageChanged(boolean isSmoothScroll) {
        // Binds the snapped item: resolves playPosition from the snap view, may trigger loading
        // the next page, then either loads an ad for ad items or attaches the shared player, tap
        // handling, listeners and the red packet countdown to the item's holder. isSmoothScroll
        // true keeps the running player and moves its surface to the new view; false releases it
        // and prepares the item's URL from scratch. Callers pass false after a scroll settles and
        // videoPlayer.isPlaying() elsewhere.
        if (lastPlayPosition != playPosition) {
            // Compares the previous playPosition, before it is recomputed below, with the last
            // non-ad page bound; they differ after an ad page, after a call that returned early,
            // or on the first call.
            cancelHbTimer();
        }
        // No snapped view, for example with an empty list, leaves everything as it is.
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) {
            return;
        }
        playPosition = layoutManager.getPosition(view);
        videoAdapter.setSelectedPosition(playPosition);
        // Near the end of a list of at least 10 items, the next page is requested and binding is
        // skipped; handleVideoList binds again when the reply arrives. With 20 items, positions 18
        // and 19 trigger this.
        if (videoList.size() >= 10 && playPosition > videoList.size() - 3 && !isLoadingMore) {
            if (listEncapsulation.has_more_data == 1) {
                isLoadingMore = true;
                listEncapsulation.page++;
                loadVideoList(false);
                return;
            }
        }
        // getPosition gives -1 (NO_POSITION) for a view the layout manager does not hold.
        if (playPosition < 0) {
            return;
        }
        currentItemView = view;
        currentHolder = (VideoDetailAdapter.VideoViewHolder) videoRecyclerView.getChildViewHolder(view);

        // The previous ad's views are removed and its video stopped, so a new page does not keep
        // the old ad playing.
        currentHolder.adMediaView.removeAllViews(); // 视频广告容器
        if (nativeAd != null) {
            nativeAd.pauseVideo();
            nativeAd.stopVideo();
        }
        hbProgress = currentHolder.arcProgress;
        // Ad item: the shared player is released and the ad source chosen by
        // configs.out_ad_platform: 1 uses NativeUnifiedAD, 3 the KsAdSDK draw ad, 4 the portrait
        // feed ad; any other value loads nothing but still shows the ad containers.
        if (videoList.get(playPosition).show_play_ad == 2) { //播放广告
            adVideoBean = videoList.get(playPosition);
            videoPlayer.stopAndRelease();
            switch (configs.out_ad_platform) {
                case 1: // 广点通
                    // A new unified ad is loaded only when one of the item's zjNativeExpressAd,
                    // zjNativeExpressAdListener or add fields is null.
                    if (adVideoBean.zjNativeExpressAd == null || adVideoBean.zjNativeExpressAdListener == null || adVideoBean.add == null) {
                        NativeUnifiedAD loader = new NativeUnifiedAD(mActivity, configs.ad_app_video_play_key, createNativeAdListener(currentHolder.adMediaView));
                        loader.setMinVideoDuration(getMinVideoDuration());
                        loader.setMaxVideoDuration(getMaxVideoDuration());
                        loader.loadData(1);
                    }
                    break;

                case 3: // 快手
                    createAdSdkLoad(currentHolder.adMediaView);
                    break;

                case 4: // 百度
                    loadFeedAd(currentHolder.refreshLayout, currentHolder.portraitVideoLayout);
                    break;

                default:
                    break;
            }
            currentHolder.nativeAdContainer.setVisibility(View.VISIBLE);
            currentHolder.adContainer.setVisibility(View.VISIBLE);
            currentHolder.adMediaView.setVisibility(View.VISIBLE);
            currentHolder.baseLayout.setVisibility(View.GONE);
            tvTvP.setVisibility(View.GONE);
        } else {//----视频
            tvTvP.setVisibility(View.VISIBLE);
            // When not smooth, the player is released here and re-initialized below for this
            // item's URL.
            if (!isSmoothScroll) {
                videoPlayer.stopAndRelease();
            }
            currentHolder.nativeAdContainer.setVisibility(View.GONE);
            currentHolder.baseLayout.setVisibility(View.VISIBLE);
            currentHolder.adContainer.setVisibility(View.GONE);
            // The follow button is hidden when the adapter reports the author as followed (1).
            currentHolder.focusLayout.setVisibility(videoAdapter.getAttentionState(playPosition) == 1 ? View.GONE : View.VISIBLE);

            //设置视频尺寸
            videoWidth = videoList.get(playPosition).video_width;
            videoHeight = videoList.get(playPosition).video_height;
            // Smooth: the player is already producing frames, so its rotation and size are copied
            // to the new texture view and the cover and loading views are hidden.
            if (isSmoothScroll) {
                //如果是平滑滚动
                currentHolder.coverImage.setVisibility(View.GONE);
                currentHolder.playTextureView.setRotation(videoPlayer.getRotation());
                currentHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight()); //设置视频尺寸
                adjustVideoLayout(currentHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                currentHolder.loadingLayout.setVisibility(View.GONE);
            } else {
                //展示封面
                currentHolder.coverImage.setVisibility(View.VISIBLE);
                currentHolder.loadingLayout.setVisibility(View.VISIBLE);
                // initPlayer comes before setDataSource; prepareAsync() is called further down,
                // only after the texture view is attached.
                videoPlayer.initPlayer();
                videoPlayer.setDataSource(videoList.get(playPosition).video_url);
            }

            // Without a URL, the comment bar, loading view and reward arc are hidden.
            if (TextUtils.isEmpty(videoList.get(playPosition).video_url)) {
                tvTvP.setVisibility(View.GONE);
                currentHolder.loadingLayout.setVisibility(View.GONE);
                rlReward.setVisibility(View.GONE);
            } else {
                tvTvP.setVisibility(View.VISIBLE);

                // Here the reward arc is shown once the reward configuration is loaded and
                // enabled; restoreRewardState restarts the watch timer for the tier in progress.
                if (rewardVo != null && rewardVo.see_reward_open == 1) {
                    rlReward.setVisibility(View.VISIBLE);
                    restoreRewardState(); // 恢复状态
                }
            }

            //预加载滑动方向上的下一个视频
            if (isScrollingUp) {
                // The neighbour in the current scroll direction is handed to startCaching when it
                // has a URL, so caching starts before the user swipes to it.
                if (playPosition + 1 <= videoList.size() - 1 && !TextUtils.isEmpty(videoList.get(playPosition + 1).video_url)) {
                    videoPlayer.startCaching(videoList.get(playPosition + 1).video_url);
                }
            } else {
                if (playPosition - 1 > 0 && !TextUtils.isEmpty(videoList.get(playPosition - 1).video_url)) {
                    videoPlayer.startCaching(videoList.get(playPosition - 1).video_url);
                }
            }

            //屏幕触摸（双击点赞，单击暂停/播放）
            currentHolder.videoTouchView.setOnTouchSlideListener(new VideoTouchView.OnTouchSlideListener() {
                @Override
                public void onClick() {
                    // Single and double taps share this callback. Each tap sets a pending flag and
                    // schedules a check 400 ms later; a tap within 400 ms of the previous one
                    // clears the flag. Taps at 0 and 250 ms clear it, so the checks at 400 and 650
                    // ms do nothing; a third tap at 1000 ms toggles playback at 1400 ms.
                    clickTime = System.currentTimeMillis();
                    isSingleTapPending = true;
                    if (clickTime - previousClickTime < 400L) {//双击事件，停止单击事件
                        isSingleTapPending = false;
                    }
                    previousClickTime = clickTime;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isSingleTapPending) {
                                // Pausing also stops the watch-time counter and resuming restarts
                                // it, so Watch_duration stops growing while paused this way.
                                if (!isPaused) {
                                    // 暂停逻辑
                                    videoPlayer.pause();
                                    isPaused = true;
                                    handler.removeCallbacks(watchRunnable);
                                } else {
                                    // 恢复逻辑
                                    videoPlayer.start();
                                    isPaused = false;
                                    scheduleWatchRunnable();
                                }
                                currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
                            }
                        }
                    }, 400L);
                }

                @Override
                public void onSlide(float distance) {
                }

                @Override
                public void onSlideEnd() {
                }
            });
            // Restores full volume on the shared player for each bound item.
            videoPlayer.setVolume(1.0F);
            // The player is a singleton, so its listener is replaced on each bind; every callback
            // writes to currentHolder, the holder that is current when the callback runs.
            videoPlayer.setPlayerListener(new VideoPlayer.PlayerListener() {
                @Override
                public void onBuffering(int bufferPercentage) {
                    currentHolder.playProgress.setSecondaryProgress(bufferPercentage);
                }

                @Override
                public void onCompletion() {
                    // Re-runs onPageChanged for the still-snapped item instead of moving on to the
                    // next one.
                    if (videoPlayer != null) {
                        onPageChanged(videoPlayer.isPlaying());
                    }
                }

                @Override
                public void onProgress(long progress) {
                    // Progress as a whole percentage of the duration; 15000 of 60000 ms gives 25.
                    int percent = (int) (progress * 1.0F / videoPlayer.getDuration() * 100.0F);
                    //进度条显示
                    currentHolder.playProgress.setProgress(percent);
                    //时间显示
                    String start = PlayerUtils.formatTime(progress);
                    String end = PlayerUtils.formatTime(videoPlayer.getDuration());
                    currentHolder.progressText.setText(start + "/" + end);
                }

                @Override
                public void onStart() {
                    // Marks playback as running, restarts the watch counter and fetches the reward
                    // configuration if it has not arrived yet.
                    isPaused = false;
                    currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
                    scheduleWatchRunnable();
                    Log.i("dbgfirst", isFirstFocus + "onStart");
                    if (rewardVo == null) {
                        requestReward();
                    }
                    // On the first start, before the window has gained focus, playback is
                    // stopped and the cover and loading views are left as they are.
                    if (isFirstFocus) {
                        videoPlayer.stop();
                        return;
                    }
                    Log.i("dbgstart", "start");
                    // The loading view is hidden at once and the cover 300 ms later.
                    currentHolder.loadingLayout.setVisibility(View.GONE);
                    currentHolder.coverImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentHolder.coverImage.setVisibility(View.GONE);
                        }
                    }, 300L);
                    // Once playback starts, the player's video size is applied to the texture view
                    // and the layout.
                    currentHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    adjustVideoLayout(currentHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    // A start while the activity is not resumed is paused right away.
                    if (!isResumed) {//当前不可见时保持暂停
                        videoPlayer.pause();
                    }
                }

                @Override
                public void onRotationChanged(int videoRotation) {
                    currentHolder.playTextureView.setRotation(videoRotation);
                }

                // Resets the holder's progress UI and clears currentItemView, so the next settled
                // scroll on this view counts as a page change.
                @Override
                public void onRelease() {
                    currentHolder.loadingLayout.setVisibility(View.GONE);
                    currentHolder.coverImage.setVisibility(View.VISIBLE);
                    currentHolder.playProgress.setSecondaryProgress(0);
                    currentHolder.playProgress.setProgress(0);
                    currentHolder.progressText.setText("");
                    currentItemView = null;
                }
            });

            // Set only for non-ad items; ad items keep the previous currentVideo.
            currentVideo = this.videoList.get(playPosition);
            // The red packet countdown applies only to items with a positive adver_hb_amount.
            if (currentVideo.adver_hb_amount > 0.0) {
                hbTimeLength = currentVideo.hb_time_len;
                // Only a new page resets the countdown, so rebinding the same item, as after
                // completion, keeps its progress.
                if (lastPlayPosition != playPosition) {
                    isRewardReady = false;
                    cancelHbTimer();
                    lastPlayPosition = playPosition;
                    // The countdown runs when the uploader is not the user returned by
                    // WrapperApplication.getV2TIMManager().getLoginUser() and the packet is not
                    // yet opened; otherwise the packet is ready at once with the complete icon.
                    if (!currentVideo.user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser()) && currentVideo.is_open_adver_hb != 1) {
                        hbProgressCounter = 0;
                        // Length in 20 ms ticks: a 15 s countdown gives 15 * 1000 / 20 = 750
                        // ticks.
                        hbMaxProgress = hbTimeLength * 1000 / 20;
                        hbProgress.setMax(hbMaxProgress);
                        hbProgress.setProgress(hbProgressCounter);
                        hbProgress.setOnCenterDraw(new CenterImageDraw(mActivity, completeIcons[0]));
                        hbProgress.setProgressColors("#EEB026", "#80000000");
                        startHbTimer();
                    } else {
                        hbProgressCounter = 0;
                        hbMaxProgress = 0;
                        isRewardReady = true;
                        hbProgress.setOnCenterDraw(new CenterImageDraw(mActivity, completeIcons[0]));
                        hbProgress.setMax(0);
                        hbProgress.clearProgress();
                    }
                }
            } else {
                // Items without a red packet still record their position, so the next bind is
                // compared against it.
                lastPlayPosition = playPosition;
            }

            // Smooth: the player's existing SurfaceTexture moves to the new view, so playback
            // continues without preparing again. Otherwise the view's surface is reset and the
            // player prepared asynchronously, which leads to the onStart callback.
            if (isSmoothScroll) {
                currentHolder.playTextureView.replaceSurface(videoPlayer.getSurfaceTexture());
                videoPlayer.setTextureView(currentHolder.playTextureView);
                currentHolder.playTextureView.postInvalidate();
            } else {
                currentHolder.playTextureView.resetSurface();
                videoPlayer.setTextureView(currentHolder.playTextureView);
                videoPlayer.setSurfaceTexture(currentHolder.playTextureView.getSurfaceTexture());
                videoPlayer.prepareAsync();
            }

            // All of these go to onClick, which sends logged-out users to login first.
            currentHolder.rewardLayout.setOnClickListener(this::onClick);
            currentHolder.likeLayout.setOnClickListener(this::onClick);
            currentHolder.shareLayout.setOnClickListener(this::onClick);
            currentHolder.commentLayout.setOnClickListener(this::onClick);
            currentHolder.headImage.setOnClickListener(this::onClick);
            currentHolder.linkLayout.setOnClickListener(this::onClick);
            currentHolder.focusLayout.setOnClickListener(this::onClick);
            currentHolder.hbLayout.setOnClickListener(this::onClick);
            // A double tap on the extra text likes the video, after a login check; a single tap
            // only logs.
            currentHolder.extraText.setOnTouchListener(new TouchClickDetector(new TouchClickDetector.ClickCallback() {
                @Override
                public void onSingleClick() {
                    Log.i("dbgzd", "danji");
                }

                @Override
                public void onDoubleClick() {
                    Log.i("dbgzd", "双击");
                    if (!CertificationNavigator.isLogin()) {
                        CertificationNavigator.toLogin(mActivity);
                        return;
                    }
                    giveLike();
                }
            }));
        }
    }

    /**
     * Loads one draw ad for the scene id in configs.ad_app_video_play_key and places its view in
     * the container when that view has no parent yet; interaction callbacks only log, and an empty
     * result or an error is logged.
     */
    private void createAdSdkLoad(MediaView adContainer) {
        KsScene scene = new KsScene.Builder(Long.valueOf(configs.ad_app_video_play_key))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> ksDrawAds) {
                if (ksDrawAds != null && !ksDrawAds.isEmpty()) {
                    KsDrawAd ksDrawAd = ksDrawAds.get(0);
                    ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            callLogMessage("快手 广告点击回调");
                        }

                        @Override
                        public void onAdShow() {
                            callLogMessage("快手 广告曝光回调");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            callLogMessage("快手 广告视频播放结束");
                        }

                        @Override
                        public void onVideoPlayError() {
                            callLogMessage("快手 广告视频播放出错");
                        }

                        @Override
                        public void onVideoPlayPause() {
                            callLogMessage("快手 广告视频暂停播放");
                        }

                        @Override
                        public void onVideoPlayResume() {
                            callLogMessage("快手 广告视频恢复播放");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            callLogMessage("快手 广告视频开始播放");
                        }
                    });
                    View mDrawView = ksDrawAd.getDrawView(mActivity);
                    if (mDrawView != null && mDrawView.getParent() == null) {
                        adContainer.removeAllViews();
                        adContainer.addView(mDrawView);
                    }
                    return;
                }
                callLogMessage("快手 广告数据为空");
            }

            @Override
            public void onError(int code, String msg) {
                callLogMessage("快手 广告数据请求失败" + code + msg);
            }
        });
    }

    /**
     * The first run comes 1 s after scheduling, and each run then reposts itself.
     */
    private void scheduleWatchRunnable() {
        // 防止重复添加Runnable
        handler.removeCallbacks(watchRunnable);
        handler.postDelayed(watchRunnable, 1000L);
    }

    /**
     * Shows the comments panel with the current reply count. nextCommentId 0 marks the first page:
     * the list is replaced and an empty view set when nothing came back; later pages are appended
     * and the load-more state completed.
     */
    private void showComments(CommentsVo commentsVo) {
        commentsHasMore = commentsVo.has_more_data;
        llLookComments.setVisibility(View.VISIBLE);
        tvCommentsNummber.setText(String.format(getString(R.string.s_comments), currentVideo.reply_count));
        if (nextCommentId == 0) {
            if (commentsVo.list.size() == 0) {
                commentsAdapter.setEmptyView(getEmptyView(vpRvPingNun, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            commentsAdapter.setNewInstance(commentsVo.list);
            commentsAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            commentsAdapter.addData(commentsVo.list);
            commentsAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // The cursor moves to the last cid received only while more pages exist; otherwise
        // onLoadMore ends paging instead.
        if (commentsHasMore == 1) {
            if (commentsVo.list != null && commentsVo.list.size() >= 1) {
                nextCommentId = commentsVo.list.get(commentsVo.list.size() - 1).cid;
            }
        }
    }

    /**
     * Sizes the touch view and cover from the videoWidth and videoHeight fields. Landscape: full
     * width, height scaled by screen width over video width, so 1280x720 on a 1080 px screen gives
     * 607. Portrait: screen width, height videoHeight + (screenWidth - videoWidth) * screen ratio,
     * so 720x1280 on 1080x2340 gives 1280 + 360 * 2.1667, about 2060. Equal sides reach the zero
     * check only when both are 0, which fills the parent; other squares use the landscape formula.
     */
    private void adjustVideoLayout(VideoDetailAdapter.VideoViewHolder holder, int vWidth, int vHeight) {
        float screenWidth = PlayerUtils.getScreenWidth();
        float screeRatio = PlayerUtils.getScreenHeight() / screenWidth; // 屏幕自身的长宽比
        float widthGap = screenWidth - videoWidth;

        //视频宽高都为0时，展示全屏封面
        ViewGroup.LayoutParams layoutParams = holder.videoTouchView.getLayoutParams();
        if (videoWidth > videoHeight) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (videoHeight * (screenWidth / videoWidth));
        } else if (videoWidth < videoHeight) {
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) (videoHeight + widthGap * screeRatio);
        } else if (videoHeight == 0 || videoWidth == 0) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (videoHeight * (screenWidth / videoWidth));
        }
        holder.videoTouchView.setLayoutParams(layoutParams);
        holder.coverImage.setLayoutParams(layoutParams);  //封面也设置大小
    }

    /**
     * Feeds a list passed in by the caller to the adapter. The first call also builds the
     * recycler, takes the shared player, scrolls to startPosition after layout and binds that page
     * one layout pass later, so the snap view exists at the new position. An empty first page
     * shows the empty view; for the liked list the last item's aid becomes the next cursor.
     */
    private void initVideoList(List<VideoListVo.ListBean> list) {
        if (videoPlayer == null) {
            initVideoRecycler();
            videoPlayer = VideoPlayer.getInstance();
            videoRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    videoRecyclerView.scrollToPosition(startPosition);
                    videoRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            onPageChanged(videoPlayer.isPlaying());
                        }
                    });
                }
            });
        }

        llempty.setVisibility(View.GONE);
        llempty.setVisibility(View.GONE);
        if (listEncapsulation.page == 1 && list.size() == 0) {
            llempty.setVisibility(View.VISIBLE);
        }
        if (listType == USER_LIKE_TYPE && list.size() != 0) {
            listEncapsulation.next_aid = list.get(list.size() - 1).aid;
        }
        videoAdapter.setVideoList(list, false);
        isLoadingMore = false;
    }

    /**
     * Stops any earlier portrait ad view, adds a fresh one filling rootView after removing its
     * children, then requests the ad that will play in it.
     */
    private void loadFeedAd(final SwipeRefreshLayout swipeRefreshLayout, RelativeLayout rootView) {
        if (portraitVideoView != null) {
            portraitVideoView.pause();
            portraitVideoView.stop();
        }
        portraitVideoView = null;
        portraitVideoView = new FeedPortraitVideoView(this);
        portraitVideoView.setUseDownloadFrame(true);
        portraitVideoView.setShowProgress(true);
        portraitVideoView.setProgressBackgroundColor(Color.BLACK);
        portraitVideoView.setProgressBarColor(Color.WHITE);
        portraitVideoView.setProgressHeightInDp(1);

        videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.removeAllViews();
        rootView.addView(portraitVideoView, videoLayoutParams);

        portraitVideoView.setFeedPortraitListener(new IFeedPortraitListener() {
            @Override
            public void playError() {
                callLogMessage("百度广告 全屏视频playError==");
            }

            @Override
            public void playPause() {
                callLogMessage("百度广告 全屏视频playPause==");
            }

            @Override
            public void playCompletion() {
                callLogMessage("百度广告 全屏视频playCompletion==");
            }

            @Override
            public void playRenderingStart() {
                callLogMessage("百度广告 全屏视频playRenderingStart==");
            }

            @Override
            public void playResume() {
                callLogMessage("百度广告 全屏视频playResume==");
            }

            @Override
            public void pauseBtnClick() {
                callLogMessage("百度广告 全屏视频pauseBtnClick");
            }
        });
        loadBaiduFullscreenAd(swipeRefreshLayout);
    }

    /**
     * Fills the red packet dialog from the reply. hb_type 0 and other values pick different images
     * and unit views; next_page no_hb, already_open and open_hb choose the background and the
     * parts shown, and any other value leaves only the header. The open button opens the packet
     * and closes the dialog.
     */
    private void showRedEnvelopeDialog(ClickVideoRedVo clickVideoRedVo) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.load(mActivity, helper.getView(R.id.con_red_envelope), clickVideoRedVo.header_image);
                SelectableRoundedImageView iv_con_bg = helper.getView(R.id.iv_con_bg);
                helper.setText(R.id.tv_con_red_user, clickVideoRedVo.nick_name);
                helper.setText(R.id.tv_con_red_type, clickVideoRedVo.brief);

                ImageView iv_con_close = helper.getView(R.id.iv_con_close);
                iv_con_close.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.clos_green : R.mipmap.clos_yellow);
                if (clickVideoRedVo.hb_type == 0) {
                    helper.setVisible(R.id.iv_con_danwei, true);
                    helper.setVisible(R.id.iv_danwei_yuan, false);
                } else {
                    helper.setVisible(R.id.iv_con_danwei, false);
                    helper.setVisible(R.id.iv_danwei_yuan, true);
                }
                String pName = clickVideoRedVo.next_page;
                switch (pName) {
                    case "no_hb":
                        iv_con_bg.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "already_open":
                        // Marks the packet opened locally, so later binds of this video skip the
                        // countdown.
                        currentVideo.is_open_adver_hb = 1;
                        iv_con_bg.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.ll_con_openg_red, true);
                        helper.setText(R.id.tv_con_re_amount, clickVideoRedVo.money);
                        break;
                    case "open_hb":
                        iv_con_bg.setImageResource(clickVideoRedVo.hb_type == 0 ? R.mipmap.open_q : R.mipmap.open_red);
                        helper.setVisible(R.id.tv_con_open_red, true);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                }

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_con_open_red) {
                            openAdverRedPacket();
                            dismiss();
                        } else if (id == R.id.ll_con_collection_details || id == R.id.iv_con_close) {
                            dismiss(); // 关闭
                        }
                    }
                }, R.id.tv_con_open_red, R.id.ll_con_collection_details, R.id.iv_con_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(610), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_consulting_red_envelope;
            }
        }.show();
    }

    private void showMessageDialog(String mess) {
        new VideoDetailsMessageDialog(this, mActivity, mess).show();
    }

    /**
     * Shows the claimed watch reward's amount, unit and texts; only the confirm button closes it.
     */
    private void showSeeRewardDialog(SeeRewardVo seeReward) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.format(seeReward.amonut));
                helper.setText(R.id.tv_hb_unit, seeReward.unit);
                helper.setText(R.id.tv_hb_str, seeReward.brief);
                helper.setText(R.id.tv_hb_type, seeReward.source);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_vp_i_know) {
                            dismiss(); // 关闭
                        }
                    }
                }, R.id.tv_vp_i_know);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(682), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.show_hb_dialog;
            }
        }.show();
    }

    /**
     * Cancels a dialog left by an earlier call, then offers the all-files access settings page for
     * this package; both buttons cancel the dialog.
     */
    private void showAllFilesPermissionDialog(String message) {
        if (allFilesDialog != null) {
            allFilesDialog.cancel();
        }
        allFilesDialog = new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        allFilesDialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allFilesDialog.cancel();
                    }
                }).create();
        allFilesDialog.show();
    }

    /**
     * Tells the user how long they must keep watching before the red packet can be opened.
     */
    private void showWatchRewardPrompt() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // 剩余观看秒数
                int seconds = (hbMaxProgress - hbProgressCounter) * 20 / 1000;
                // Remaining ticks times 20 ms, in whole seconds: with 750 ticks and 300 done, 450
                // * 20 / 1000 = 9. Integer division rounds down, and anything below 1 is shown as
                // 1.
                helper.setText(R.id.dialog_prompt,
                        Html.fromHtml(String.format("<font color='#333333'>%1$s</font><font color='%2$s'>%3$s</font><font color='#333333'>%4$s</font>",
                                VideoDetailsActivityV2.this.getString(R.string.s_watch),
                                ColorUtil.getThemeColor(), Integer.valueOf(seconds <= 0 ? 1 : seconds),
                                VideoDetailsActivityV2.this.getString(R.string.s_envelope_after_seconds))));
                helper.setText(R.id.tv_determine, VideoDetailsActivityV2.this.getString(R.string.s_determine));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }
        }.show();
    }

    /**
     * Offers the app details settings page; choosing it sets needPermissionCheck so onResume
     * re-checks, while cancel finishes the activity.
     */
    private void showStoragePermissionDialog() {
        storageDialog = new AlertDialog.Builder(mActivity).setMessage(getString(R.string.s_storage_permission_manually))
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storageDialog.cancel();
                        Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                        mActivity.startActivity(intent);
                        needPermissionCheck = true;
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storageDialog.cancel();
                        VideoDetailsActivityV2.this.finish();
                    }
                }).create();
        storageDialog.show();
    }

    /**
     * All ad callbacks log here under the tag dbgzja with the package name appended.
     */
    private void callLogMessage(String msg) {
        Log.i("dbgzja", "msg==" + msg + "当前包名" + getPackageName());
    }

    /**
     * Puts the player's cached file path for the URL and the duration on currentVideo before
     * handing it to the share dialog.
     */
    private void showShareDialog() {
        currentVideo.getDataUrl = videoPlayer.getCachedPath(currentVideo.video_url);
        currentVideo.duration = videoPlayer.getDuration();
        DialogFragment newInstance = VpShareDialog.newInstance(currentVideo);
        newInstance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        newInstance.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * 跳转
     */
    public static void launch(Context context, int type, VideoListEncapsulation listEncapsulation) {
        // Starts the screen with the same extras as createIntent; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent();
        intent.setClass(context, VideoDetailsActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("videoListEncapsulation", listEncapsulation);
        context.startActivity(intent);
    }

    /**
     * Reports an event through CertificationNavigator with this activity as the context.
     */
    private void trackEvent(String event, String value) {
        CertificationNavigator.reportEvent(mActivity, event, value);
    }

    /**
     * 获取视频的最大时长
     */
    private int getMaxVideoDuration() {
        // An absent extra gives 0; the value is passed to the unified ad loader in onPageChanged.
        return getIntent().getIntExtra("maxVideoDuration", 0);
    }

    /**
     * Handles a list reply: on first use it sets up the recycler and player as initVideoList does,
     * stores max_vid and has_more_data for the next request, and hands the items to the adapter
     * with the refresh flag. A refresh also stops the spinner and the player and rebinds 5 ms
     * later; after that, every reply stops the player and posts another rebind 5 ms later.
     */
    private void handleVideoList(VideoListVo videoListVo) {
        if (videoPlayer == null) {
            initVideoRecycler();
            videoPlayer = VideoPlayer.getInstance();
            videoRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    videoRecyclerView.scrollToPosition(startPosition);
                    videoRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            onPageChanged(videoPlayer.isPlaying());
                        }
                    });
                }
            });
        }
        llempty.setVisibility(View.GONE);
        llempty.setVisibility(View.GONE);
        if (listEncapsulation.page == 1 && videoListVo.list.size() == 0) {
            llempty.setVisibility(View.VISIBLE);
        }
        if (listType == USER_LIKE_TYPE && videoListVo.list.size() != 0) {
            listEncapsulation.next_aid = videoListVo.list.get(videoListVo.list.size() - 1).aid;
        }
        // These cursors decide whether onPageChanged asks for another page and where it starts.
        listEncapsulation.max_vid = videoListVo.max_vid;
        listEncapsulation.has_more_data = videoListVo.has_more_data;
        videoAdapter.setVideoList(videoListVo.list, isRefreshing);
        isLoadingMore = false;
        if (isRefreshing) {
            mNestedRefreshLayout.finishRefresh();
            videoPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPageChanged(videoPlayer.isPlaying());
                }
            }, 5L);
        }
        isRefreshing = false;
        try {
            Log.i("dbgget", "1111111");
            videoPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("dbgget", "222222");
                    onPageChanged(videoPlayer.isPlaying());
                }
            }, 5L);
        } catch (Exception e) {
            Log.i("dbgget", "33333");
        }
    }

    /**
     * With app_verify 0, the permissions are requested every time. Otherwise a recorded earlier
     * denial younger than AppConfig.logRetentionMillis gives a toast instead, and an older denial
     * or none leads to a request.
     */
    @Override
    public void applyPermission(String[] permission, int ret) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permission, ret);
        } else {
            boolean writeExternalStorage = mmkv.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long externalStorageStrTime = mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            if (writeExternalStorage) {
                if (System.currentTimeMillis() - externalStorageStrTime > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permission, ret);
                } else { //提示进入设置页面
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permission, ret);
            }
        }
    }

    /**
     * Releases the shared player before finishing and resets isFirstFocus.
     */
    @Override
    public void finish() {
        isFirstFocus = true;
        if (videoPlayer != null) {
            Log.i("dbgfirst", "onDestroy");
            videoPlayer.stopAndRelease();
            videoPlayer = null;
        }
        if (snapHelper != null) {
            snapHelper = null;
        }
        super.finish();
    }

    /**
     * On Android 11 (R) and later, all-files access is also required; without it the dialog is
     * shown and no videos are loaded. With it, or on older versions, loading starts.
     */
    @Override
    public void havePermission(int ret) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Log.i("dbgsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                showAllFilesPermissionDialog("请授权所有文件的管理权限,否则无法观看视频!");
                return;
            }
            Log.i("dbgsys", "有MANAGE_EXTERNAL_STORAGE权限");
        }
        loadInitialVideos();
    }

    /**
     * Reads configs and the stored watch time, takes the list type and paging state from the
     * intent, and wires the refresh layout, the comments list and the keyboard observer. It ends
     * with the reward arc in its complete state until reward data arrives.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        mmkv = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        watchDuration = mmkv.decodeLong("Watch_duration");
        WrapperActivity.setInvalidClick(false);
        listType = getIntent().getIntExtra("type", 0);
        listEncapsulation = (VideoListEncapsulation) getIntent().getSerializableExtra("videoListEncapsulation");
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).init();
        mNestedRefreshLayout.setOnRefreshListener(this);
        commentsAdapter = new CommentsAdapter();
        commentsAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        vpRvPingNun.setLayoutManager(new LinearLayoutManager(mActivity));
        vpRvPingNun.setAdapter(commentsAdapter);
        // Tapping a comment starts a reply only when that comment allows replies (open_reply 1).
        commentsAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (commentsAdapter.getItem(position).open_reply == 1) {
                parentCommentId = commentsAdapter.getItem(position).cid;
                showCommentInputDialog();
            } else {
                showToast(getString(R.string.s_authorized_comment));
            }
        });
        tvTvP.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        // Closing the keyboard dismisses the comment dialog and hides its input row.
        new KeyboardVisibilityObserver(rl_video_details).addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardClosed() {
                if (commentInputDialog != null) {
                    commentInputDialog.dismiss();
                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }
        });
        isRewardComplete = true;
        updateRewardArc();
    }

    /**
     * Request code 33 is the one onRequestPermissionsResult handles; the outcome arrives through
     * the PermissionCallback methods of this class.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        PermissionUtils.checkPermissions(getPackageManager(), 33, this, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Returns null for a null intent or when none_option is true; otherwise builds the ad video
     * options from intent extras, each falling back to the default given here.
     */
    public VideoOption buildVideoOption(Intent intent) {
        VideoOption option = null;
        if (intent == null) {
            return null;
        }
        if (!intent.getBooleanExtra("none_option", false)) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
            builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
            builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
            builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
            builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
            builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
            builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
            option = builder.build();
        }
        return option;
    }

    /**
     * 获取视频列表
     */
    public void loadInitialVideos() {
        // Resets the paging cursors for lists that start from the current item, then uses a list
        // passed in the intent if there is one, or fetches one.
        if (listType == USER_SUBMIT_TYPE) {  //用户投稿
            listEncapsulation.page = 1;
            listEncapsulation.max_vid = 0;
        }
        if (listType == USER_LIKE_TYPE) {  //用户点赞
            listEncapsulation.next_aid = 0;
        }
        if (listEncapsulation.list != null && listEncapsulation.list.size() != 0) {
            // Items before the selected position with show_play_ad 1 shift the start: position 5
            // with two such items gives startPosition 7.
            int ad_position = 0;
            for (int i = 0; i < listEncapsulation.position; i++) {
                if (listEncapsulation.list.get(i).show_play_ad == 1) {
                    ad_position += 1;
                }
            }
            startPosition = listEncapsulation.position + ad_position;
            initVideoList(listEncapsulation.list);
            Log.i("dbgposition", "playPosition" + startPosition + listEncapsulation.list.size());
            // The second recommend type also fetches from the server right away.
            if (listType == RECOMMEND_TYPE_2) {
                loadVideoList(false);
            }
            return;
        }
        // With nothing passed in, the first page is fetched with the loading dialog.
        loadVideoList(true);
    }

    /**
     * 根据完成次数更新ArcProgress图标与状态
     */
    public void updateRewardArc() {
        // Picks the centre icon by rewardFinishedCount from the complete or the progress set. The
        // complete state empties the arc; the in-progress state only sets colours, leaving max and
        // progress to restoreRewardState.
        arcProgress.setOnCenterDraw(new CenterImageDraw(mActivity,
                isRewardComplete ? completeIcons[rewardFinishedCount] : progressIcons[rewardFinishedCount]));
        if (isRewardComplete) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else {
            arcProgress.setProgressColors("#EEB026", "#80000000");
        }
    }

    /**
     * Counts one tick every 20 ms until hbMaxProgress, then marks the packet ready, stops itself
     * and shows the complete icon on the UI thread. 750 ticks take 15 s.
     */
    public void startHbTimer() {
        cancelHbTimer();
        hbTimer = new Timer();
        hbTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (hbProgressCounter < hbMaxProgress) {
                        hbProgressCounter++;
                    } else {
                        isRewardReady = true;
                        cancelHbTimer();
                        runOnUiThread(() -> {
                            hbProgress.setOnCenterDraw(new CenterImageDraw(mActivity, ProgressIcons.COMPLETE_ICONS[0]));
                            hbProgress.setMax(0);
                            hbProgress.clearProgress();
                        });
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    hbProgress.setProgress(hbProgressCounter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20L, 20L);
    }

    /**
     * Each 20 ms tick adds one to rewardProgress and 20 ms to THIS_LOOK_RED_TIME, so the stored
     * time grows only while this timer runs and survives restarts.
     */
    public void startRedTimeTimer() {
        cancelRedTimeTimer();
        redTimeTimer = new Timer();
        redTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (rewardProgress < rewardMaxProgress) {
                        rewardProgress++;
                        Long decodeLong = mmkv.decodeLong("THIS_LOOK_RED_TIME", 0L);
                        mmkv.encode("THIS_LOOK_RED_TIME", decodeLong.longValue() + 20L);
                    } else {
                        // At the end of a tier the timer stops, and restoreRewardState picks the
                        // next unfinished tier on the main thread and starts a fresh timer.
                        cancelRedTimeTimer();
                        runOnUiThread(() -> restoreRewardState());
                        return;
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    arcProgress.setProgress(rewardProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20L, 20L);
    }

    /**
     * Timer.cancel stops future runs; clearing the field lets the start method create a fresh
     * timer.
     */
    public void cancelRedTimeTimer() {
        if (redTimeTimer != null) {
            redTimeTimer.cancel();
            redTimeTimer = null;
        }
    }

    /**
     * Also called from inside the hbTimer task itself once the countdown ends.
     */
    public void cancelHbTimer() {
        if (hbTimer != null) {
            hbTimer.cancel();
            hbTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("dbgshare", requestCode + "////" + resultCode);
    }

    /**
     * An open comments panel is closed first; otherwise result code 11 is set and the shared
     * player released before leaving.
     */
    @Override
    public void onBackPressedSupport() {
        if (llLookComments.getVisibility() == View.VISIBLE) {
            ivCloseLookComments.performClick(); // 触发关闭评论列表
            return;
        }

        setResult(11);
        if (videoPlayer != null) {
            Log.i("dbgfirst", "onBackPressedSupportv123");
            videoPlayer.stopAndRelease();
            videoPlayer = null;
        }
        Log.i("dbgfirst", "onBackPressedSupportv");
        super.onBackPressedSupport();
    }

    /**
     * Every holder button requires login; rl_hb is accepted but does nothing.
     */
    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (!CertificationNavigator.isLogin()) {
            CertificationNavigator.toLogin(mActivity);
            return;
        }
        if (R.id.vp_ll_give_like == resId) {//赞
            giveLike();
        } else if (R.id.rl_hb == resId) {
            // 红包入口本身不处理点击
        } else if (R.id.vp_ll_share == resId) {//分享
            showShareDialog();
        } else if (R.id.vp_ll_comments == resId) {//评论
            // Opening the comments starts from the first page.
            nextCommentId = 0;
            loadComments(false);
        } else if (R.id.vp_ll_link == resId) {//跳链接
            WebParameterVo web = new WebParameterVo();
            web.title = currentVideo.extend_title;
            web.loadUrl = currentVideo.extend_url;
            web.platform_name = currentVideo.platform_name;
            web.platform_num = currentVideo.platform_num;
            web.platform_picture = currentVideo.platform_picture;
            web.id = currentVideo.platform_num;
            web.imgUrl = currentVideo.platform_picture;

            WebViewActivity.start(mActivity, web);
        } else if (R.id.vp_iv_sv_head == resId) {//头像
            CertificationNavigator.toUserHome(currentVideo.user_id);
        } else if (R.id.vp_rl_sv_focus == resId) {//关注
            attentionUser();
        } else if (R.id.rl_reward_v2 == resId) {
            // Before the countdown ends, the prompt shows the remaining seconds; afterwards the
            // red packet state is fetched.
            if (!isRewardReady) {
                showWatchRewardPrompt();
            } else {
                requestRedPacketInfo();
            }
        }
    }

    /**
     * Releases the player, stops both timers and destroys the last native ad before the base class
     * tears down.
     */
    @Override
    public void onDestroy() {
        if (videoPlayer != null) {
            Log.i("dbgfirst", "onDestroy");
            videoPlayer.pause();
            videoPlayer.stopAndRelease();
            videoPlayer = null;
        }
        if (snapHelper != null) {
            snapHelper = null;
        }
        cancelRedTimeTimer();
        cancelHbTimer();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Applies a like change (general_status 2) to the matching item and, when it is the item on
     * screen, to its count and icon. giveLike's reply posts this event as well.
     */
    @Subscribe
    public void onGeneralEvent(GeneralEvent event) {
        if (event.general_status == 2 && event.vid != 0) { //--点赞或评论刷新
            if (videoList != null && videoList.size() != 0) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).vid == event.vid) {
                        videoList.get(i).agree_count = event.agree_count;
                        videoList.get(i).is_agree = event.is_agree;
                        break;
                    }
                }
                if (videoList.size() != 0 && videoList.get(playPosition).vid == event.vid) {//刷新当前选中的数据
                    currentHolder.likeCount.setText(event.agree_count);
                    if (videoList.get(playPosition).is_agree == 1) {
                        currentHolder.likeIcon.setSelected(true);
                        return;
                    }
                    currentHolder.likeIcon.setSelected(false);
                }
            }
        }
    }

    /**
     * Paging for the comments list: another page loads from nextCommentId while more exist;
     * otherwise the load-more footer is ended.
     */
    @Override
    public void onLoadMore() {
        if (commentsHasMore == 1) {
            loadComments(false);
        } else {
            commentsAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * After login, the arc switches to its in-progress icons and reward data is fetched.
     */
    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            isRewardComplete = false;
            updateRewardArc();
            requestReward();
        }
    }

    /**
     * Pauses playback and shows the pause icon, stops the watch counter and both timers; isResumed
     * false makes a later onStart callback pause again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            isPaused = true;
            videoPlayer.pause();
            currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
        }
        handler.removeCallbacks(watchRunnable);
        isResumed = false;
        cancelRedTimeTimer();
        cancelHbTimer();
    }

    /**
     * Restarts paging from the first page; isRefreshing lets handleVideoList treat the reply as a
     * refresh.
     */
    @Override
    public void onRefresh() {
        listEncapsulation.page = 1;
        listEncapsulation.max_vid = 0;
        loadVideoList(true);
        isRefreshing = true;
    }

    /**
     * All granted clears the recorded denial and continues loading. On a denial with app_verify 0,
     * the settings dialog appears. Otherwise the dialog appears only when the last recorded denial
     * is older than AppConfig.logRetentionMillis, a toast otherwise, and then the new denial is
     * recorded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 33) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", false);
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                havePermission(33);
                return;
            }
            if (WrapperApplication.getConfigs().app_verify == 0) {
                showStoragePermissionDialog();
                return;
            }
            if (System.currentTimeMillis() - mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L)
                    > AppConfig.logRetentionMillis) {
                showStoragePermissionDialog();
            } else {
                showToast(getString(R.string.s_store_permissions));
            }
            // The denial is recorded after deciding, so the comparison above uses the previous
            // denial's time.
            mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
            mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
        }
    }

    /**
     * Re-checks permissions after a return from settings, resumes a stopped player once
     * isFirstFocus has been cleared, restarts the watch counter, refetches reward data (whose
     * reply can restart the watch-reward timer), shows a pending tip and restarts an unfinished
     * red packet countdown.
     */
    @Override
    public void onResume() {
        // 从设置页返回后检查权限状态
        if (needPermissionCheck) {
            // Cleared before checking so the check runs once per return from settings.
            needPermissionCheck = false;
            PackageManager localPackageManager = getPackageManager();
            // Both storage permissions are checked for the package name given here.
            boolean hasPermission = localPackageManager.checkPermission(
                    "android.permission.READ_EXTERNAL_STORAGE", "com.supernf.pz") == 0 &&
                    localPackageManager.checkPermission(
                            "android.permission.WRITE_EXTERNAL_STORAGE", "com.supernf.pz") == 0;
            if (hasPermission) {
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", false);
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                havePermission(33);
            } else if (WrapperApplication.getConfigs().app_verify == 0) {
                showStoragePermissionDialog();
            } else {
                // 权限拒绝，显示手动设置权限对话框
                if (System.currentTimeMillis() - mmkv.decodeLong(
                        "WRITE_EXTERNAL_STORAGE_STR_TIME", 0L) >
                        AppConfig.logRetentionMillis) {
                    showStoragePermissionDialog();
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME",
                        System.currentTimeMillis());
            }
        }
        //非首次可见时恢复播放
        if (!isFirstFocus) {
            // While isFirstFocus is still set, the first resume leaves the player as the onStart
            // callback left it.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                isPaused = false;
                videoPlayer.start();
                if (currentHolder != null) {
                    currentHolder.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
                }
            }
        }
        Log.i("dbgvideo", "onResume VideoDetailsActivityV2");
        scheduleWatchRunnable();
        requestReward();
        isResumed = true;
        if (rewardTipVo != null && rewardTipVo.show_tip == 1) {
            CertificationNavigator.showRewardTip(getSupportFragmentManager(), rewardTipVo);
            rewardTipVo = null;
        }
        // A countdown that onPause stopped before reaching hbMaxProgress continues from
        // hbProgressCounter.
        if (hbMaxProgress != 0 && hbMaxProgress > hbProgressCounter) {
            startHbTimer();
        }
        if (nativeAd != null) {
            nativeAd.resume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Applies a follow change (user_status 1) to the current item, its follow button and every
     * adapter item by the same author.
     */
    @Subscribe
    public void onUserEvent(UserEvent event) {
        if (event.user_status == 1) {
            currentVideo.is_attention_user = event.is_attention;
            currentHolder.focusLayout.setVisibility(currentVideo.is_attention_user == 1 ? View.GONE : View.VISIBLE);
            videoAdapter.updateAttention(currentVideo.user_id, event.is_attention);
        }
    }

    /**
     * Updates the on-screen item's share count and stores a reward tip when show_tip is 1, shown
     * on the next onResume.
     */
    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        currentVideo.share_count = event.shareVideoVo.share_count;
        currentHolder.shareCount.setText(String.valueOf(currentVideo.share_count));
        rewardTipVo = null;
        if (event.shareVideoVo.show_tip == 1) {
            rewardTipVo = new VpRewardVo();
            rewardTipVo.show_tip = event.shareVideoVo.show_tip;
            rewardTipVo.icon = event.shareVideoVo.icon;
            rewardTipVo.brief = event.shareVideoVo.brief;
            rewardTipVo.small = event.shareVideoVo.small;
        }
    }

    /**
     * Routes the layout's bound clicks: back, comment input, closing and opening the comments
     * panel, and claiming the watch reward.
     */
    @OnClick({R.id.iv_title_lefts, R.id.ll_input_comments, R.id.iv_close_look_comments,
            R.id.view_clos_comments, R.id.ll_l_c_in_c, R.id.vp_tv_p, R.id.rl_reward_v2, R.id.rl_reward})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_title_lefts) {
            onBackPressedSupport();
        } else if (view.getId() == R.id.ll_input_comments) {
            showCommentInputDialog();
        } else if (view.getId() == R.id.iv_close_look_comments
                || view.getId() == R.id.view_clos_comments) {
            llLookComments.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_l_c_in_c) {
            // 评论面板内的点击不做处理
        } else if (view.getId() == R.id.vp_tv_p) {
            if (!CertificationNavigator.isLogin()) {
                CertificationNavigator.toLogin(mActivity);
                return;
            }
            loadComments(false);
        } else if (view.getId() == R.id.rl_reward) {
            // A claim needs login, loaded reward data and an unfinished tier; when all tiers are
            // finished, or the first unfinished tier is not yet fully watched, the task center
            // opens instead. When system_auth_must is 1, a user whose auth_status is not 1 gets
            // the real-name dialog.
            if (CertificationNavigator.isLogin()) {
                allRewardsFinished = true;
                if (rewardVo == null) {
                    return;
                }

                // 检查所有奖励是否都已完成
                for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
                    if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                        allRewardsFinished = false;
                        break;
                    }
                }

                if (allRewardsFinished) {
                    startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                    return;
                }

                boolean hasValidReward = false;
                for (int i = 0; i < rewardVo.see_reward_list.size(); i++) {
                    rewardVo.see_reward_list.get(i).time = (int) (rewardVo.see_reward_list.get(i).total_time * 1000L);
                    // The first unfinished tier is claimable when its own length, not the running
                    // total, fits in the stored time. With 30 s and 60 s tiers and 35000 ms
                    // stored, the 30 s tier is claimable.
                    if (rewardVo.see_reward_list.get(i).is_finished == 0) {
                        hasValidReward = rewardVo.see_reward_list.get(i).time <= mmkv.decodeLong("THIS_LOOK_RED_TIME");
                        break;
                    }
                }

                if (!hasValidReward) {
                    startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                    return;
                }

                if (CertificationNavigator.getConfigs().system_auth_must == 1) {
                    userInfo = CertificationNavigator.getUserInfo();
                    if (userInfo.auth_status == 1) {
                        postSeeReward();
                        return;
                    }
                    CertificationNavigator.showRealNameDialog(getSupportFragmentManager(), getString(R.string.s_complete_real_name));
                    return;
                }
                postSeeReward();
                return;
            }
            CertificationNavigator.toLogin(mActivity);
        } else if (view.getId() == R.id.rl_reward_v2) {
        }
    }

    /**
     * The first focus ends the startup state: from then on onResume may resume playback and
     * onStart callbacks are no longer stopped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstFocus) {
            isFirstFocus = false;
        }
    }

    /**
     * Dispatches server replies by a substring of the request URL; the category branch also
     * receives search results, which use the same endpoint.
     */
    @Override
    public void showContentView(String url, BaseVo results) {
        if (url.contains("api/video/get_category_video_list.html")) {//分类列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/video/get_city_video_list.html")) {//同城列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/video/get_attention_video_list.html")) {//关注用户列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/v160.video/agree_video.html")) {//点赞
            VpGiveLikeVo vpGiveLikeVo = (VpGiveLikeVo) results;
            currentVideo.agree_count = vpGiveLikeVo.agree_count;
            // Broadcasting the new like state lets onGeneralEvent update the list and the visible
            // item.
            EventBus.getDefault().post(new GeneralEvent(2, currentVideo.vid, vpGiveLikeVo.agree_count, vpGiveLikeVo.is_agree));
            if (listEncapsulation != null) {
                if (listEncapsulation.list != null && listEncapsulation.list.size() != 0) {
                    int list_size = listEncapsulation.list.size();
                    // The list passed in is updated only when playPosition falls inside it.
                    if (list_size > playPosition) {
                        listEncapsulation.list.get(playPosition).is_agree = vpGiveLikeVo.is_agree;
                    }
                }
            }
            if (vpGiveLikeVo.show_tip == 1) {
                VpRewardVo vo = new VpRewardVo();
                vo.show_tip = vpGiveLikeVo.show_tip;
                vo.icon = vpGiveLikeVo.icon;
                vo.brief = vpGiveLikeVo.brief;
                vo.small = vpGiveLikeVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vo);
            }
        } else if (url.contains("api/video/get_user_submit_video_play_list.html")) {//获取用户投稿播放列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/video/get_user_like_video_play_list.html")) {//获取用户点赞播放列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/video/get_video_comment_list.html")) {//视频评论
            CommentsVo commentsVo = (CommentsVo) results;
            showComments(commentsVo);
        } else if (url.contains("api/v160.video/comment_video.html")) {//评论
            SubmitCommentsVo submitCommentsVo = (SubmitCommentsVo) results;
            //重置参数
            parentCommentId = 0;
            currentVideo.reply_count = submitCommentsVo.reply_count;
            tvCommentsNummber.setText(String.format(getString(R.string.s_comments), currentVideo.reply_count));
            currentHolder.commentCount.setText(currentVideo.reply_count);
            // The new comment is inserted into the open list, and the count is updated on the
            // panel and on the item.
            commentsAdapter.insertComment(submitCommentsVo);
            if (submitCommentsVo.show_tip == 1) {
                VpRewardVo vo = new VpRewardVo();
                vo.show_tip = submitCommentsVo.show_tip;
                vo.icon = submitCommentsVo.icon;
                vo.brief = submitCommentsVo.brief;
                vo.small = submitCommentsVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vo);
            }
        } else if (url.contains("api/v160.video/get_reward.html")) {//奖励信息
            rewardVo = (RewardVo) results;
            if (rewardVo.see_reward_open == 1) {
                rlReward.setVisibility(View.VISIBLE);
                // restoreRewardState works out the tier in progress and starts its timer.
                restoreRewardState();
            } else {
                rlReward.setVisibility(View.GONE);
            }
        } else if (url.contains("api/video/get_recommend_video_list.html")) {//推荐列表
            VideoListVo videoListNew = (VideoListVo) results;
            handleVideoList(videoListNew);
        } else if (url.contains("api/user/attention_user.html")) {//关注
            VpFocusUserVo vpFocusUserVo = (VpFocusUserVo) results;
            currentVideo.is_attention_user = vpFocusUserVo.is_attention_user;
            if (currentVideo.is_attention_user == 1) {
                showToast(getString(R.string.s_focus_success));
            } else {
                showToast(getString(R.string.s_cancel_attention));
            }
            currentHolder.focusLayout.setVisibility(currentVideo.is_attention_user == 1 ? View.GONE : View.VISIBLE);

            videoAdapter.updateAttention(currentVideo.user_id, vpFocusUserVo.is_attention_user);
            EventBus.getDefault().post(new UserEvent());
        } else if (url.contains("api/v160.video/post_see_reward.html")) {//提交看视频奖励
            SeeRewardVo amout = (SeeRewardVo) results;
            showSeeRewardDialog(amout);
            // 标记任务已完成
            rewardVo.see_reward_list.get(rewardIndex).is_finished = 1;
            // The claimed tier's ms are taken off the stored watch time, so the next
            // restoreRewardState counts from the following tier: 35000 ms stored and a 30 s tier
            // leave 5000.
            mmkv.encode("THIS_LOOK_RED_TIME", mmkv.decodeLong("THIS_LOOK_RED_TIME", 0L) - rewardVo.see_reward_list.get(rewardIndex).time);
            rewardFinishedCount--;
            updateRewardArc();
        } else if (url.contains("api/v180.video/get_adver_redpackage_info.html")) {
            ClickVideoRedVo clickVideoRedVo = (ClickVideoRedVo) results;
            String pName = clickVideoRedVo.next_page;
            // detail_info opens the details screen; any other next_page value is shown in the
            // dialog.
            if (pName.equals("detail_info")) {
                startActivity(VideoRedEnvelopeDetailsActivity.newIntent(mActivity, clickVideoRedVo));
            } else {
                showRedEnvelopeDialog(clickVideoRedVo);
            }
        } else if (url.contains("api/v180.video/open_adver_redpackage.html")) {
            // Refetches the packet state after opening it, so the dialog shows the amount.
            requestRedPacketInfo();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_video_details;
    }

    /**
     * Returns false; the layout supplies its own back button, iv_title_lefts, which onViewClicked
     * handles.
     */
    @Override
    public boolean isUseTitle() {
        return false;
    }
}
