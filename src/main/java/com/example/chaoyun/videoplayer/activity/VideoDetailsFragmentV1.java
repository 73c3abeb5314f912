/*
 * Shows a snap-paged feed of recommended videos. One shared VideoPlayer moves onto whichever page
 * settles, and pages whose item has show_play_ad equal to 2 host a native ad from the configured
 * out_ad_platform instead. Requests go through presenter.postData, and replies arrive in
 * showContentView, which routes them by endpoint to list, like, comment, follow and reward
 * handling. Two 20 ms Timer counters run beside playback: one fills the watch-tier arc and adds to
 * the stored THIS_LOOK_RED_TIME, the other counts down a per-video red envelope. The visibility
 * flags, resumed and needRefresh decide in the lifecycle callbacks whether to resume, re-snap,
 * reload or stop.
 */
package com.example.chaoyun.videoplayer.activity;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import app.core.AppConfig;
import app.core.CertificationNavigator;
import com.example.chaoyun.util.ProgressIcons;
import app.net.request.CategoryRequest;
import app.util.date.DateUtils;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.video.ui.LoginHandler;
import video.details.adapter.VideoDetailAdapter;
import app.keyboard.KeyboardVisibilityObserver;
import app.video.player.cache.PlayerUtils;
import app.video.player.cache.TouchClickDetector;
import app.video.player.cache.VideoPlayer;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import common.widget.progress.CenterIconDrawer;
import org.greenrobot.eventbus.EventBus;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
 * Vertical paged video feed with interleaved ad slots, comments, likes, follows and two reward
 * timers. OnLoadMoreListener serves the comments list, NestedRefreshLayout.OnRefreshListener the
 * pull-to-refresh, and PermissionCallback the storage permission flow. Network results arrive in
 * showContentView.
 */
public class VideoDetailsFragmentV1 extends BaseListFragment<LoginHandler> implements OnLoadMoreListener,
        NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {

    /**
     * Static, so one storage-permission dialog is shared by every instance;
     * showStoragePermissionDialog cancels the previous one before building a new one.
     */
    public static AlertDialog currentDialog;
    /**
     * Default MMKV store, read and written under the keys "Watch_duration", "THIS_LOOK_RED_TIME",
     * "WRITE_EXTERNAL_STORAGE_STR" and "WRITE_EXTERNAL_STORAGE_STR_TIME".
     */
    public MMKV cache;
    /**
     * Copied from has_more_data of each list response; onVideoSnapped asks for the next page only
     * while it equals 1.
     */
    public int hasMoreData;
    /**
     * Sent as "page". onRefresh resets it to 1, and onVideoSnapped increments it before each
     * load-more request.
     */
    public int pageNumber = 1;
    /**
     * The max_vid of the latest list response, sent back with the next request; onRefresh resets
     * it to 0 so the server starts over.
     */
    public int maxVid;
    /**
     * Set from the "isVisibleToUser" extra of a result with code 1 in onActivityResult. Resume,
     * completion and refresh re-snapping all require it together with isFragmentVisible.
     */
    public boolean isPageVisible = true;
    /**
     * Mirrors setUserVisibleHint; the first list load releases the player instead of playing when
     * this is false.
     */
    public boolean isFragmentVisible;
    /**
     * True between onResume and onPause; the player's onStart pauses at once when it is false, so
     * a prepare finishing in the background does not play.
     */
    public boolean resumed;
    /**
     * The same list object is handed to VideoDetailAdapter, so currentIndex from the layout
     * manager is used directly as an index into it.
     */
    public ArrayList<VideoListVo.ListBean> videoItems = new ArrayList<>();
    public VideoDetailAdapter feedAdapter;
    /**
     * Position scrolled to once the first list response has been laid out.
     */
    public int initialPosition;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    /**
     * Root view of the page handled last. The idle-scroll listener skips processing when the
     * snapped view is still this one, and onRelease clears it so the same page can be processed
     * again.
     */
    public View currentView;
    /**
     * Adapter position of the snapped page, also used to index videoItems.
     */
    public int currentIndex;
    /**
     * Stops repeated page requests while one is pending; cleared when a list response is applied.
     */
    public boolean loadingMore;
    /**
     * Obtained from VideoPlayer.getInstance() on the first list response. Before that it is null,
     * and the lifecycle callbacks use the null check to mean the feed is not set up yet.
     */
    public VideoPlayer videoPlayer;
    /**
     * Share reward tip held from onVideoEvent until the next onResume shows it once and clears it.
     */
    public VpRewardVo rewardTip;
    /**
     * View holder of the snapped page; the like, comment, follow, share and general-event replies
     * write into its views.
     */
    public VideoDetailAdapter.VideoViewHolder videoHolder;
    /**
     * Last loaded unified native ad. It is paused and stopped when another page snaps, resumed in
     * onResume and destroyed in onDestroy.
     */
    public NativeUnifiedADData unifiedAdData;

    /**
     * Item of the snapped video page, assigned only in the non-ad branch of onVideoSnapped; like,
     * comment, follow, share and envelope requests all read it.
     */
    public VideoListVo.ListBean currentVideo;
    /**
     * cid of the comment being replied to. 0 means a top-level comment, so no parent_id is sent;
     * it is reset to 0 after a comment posts.
     */
    public int replyCid;
    public CommentsAdapter commentsAdapter;
    public String replyContent;
    /**
     * Paging cursor for comments: 0 asks for the first page and makes onCommentsLoaded replace the
     * list, any other value appends.
     */
    public int nextCommentCid = 0;
    /**
     * has_more_data of the last comment page; onLoadMore requests more only while it is 1.
     */
    public int commentsHasMore = 1;
    /**
     * Last list response; a result with code 33 loads the feed only while this is still null.
     */
    public VideoListVo videoList;
    public UserInfoVo userInfo;
    /**
     * Envelope watch length in seconds from hb_time_len, converted to 20 ms ticks for the
     * countdown and sent as time_len when the envelope is opened.
     */
    public int hbTimeLen;
    /**
     * Tier chosen by submitSeeReward; the post_see_reward reply marks that tier finished and
     * subtracts its time from the stored total.
     */
    public int pendingRewardIndex = 0;
    public ConfigsVo configs;
    /**
     * True while a single tap has paused playback; the pause icon follows it, and the player's
     * onStart clears it.
     */
    public boolean adShowing;
    /**
     * Set by onRefresh, and by onMemberEvent while hidden or paused. The next list response then
     * replaces the list and re-snaps, and the next resume or show reloads instead of resuming.
     */
    public boolean needRefresh;
    /**
     * Main-thread handler that carries the one-second refreshRunnable chain.
     */
    public final Handler handler = new Handler();
    public RelativeLayout.LayoutParams feedLayoutParams;
    /**
     * Ticks of 20 ms already counted inside the active watch tier.
     */
    public int progressValue;
    /**
     * Drives the watch-tier arc (startWatchTimer); watchTimer below drives the per-video envelope
     * countdown (startRedTimer).
     */
    public Timer lookTimer;
    public Timer watchTimer;
    /**
     * First response of the last portrait feed-video ad load, or null when that load returned
     * nothing.
     */
    public NativeResponse nativeResponse;
    /**
     * The portrait ad view currently placed in an ad page; setupFeedVideo stops and replaces it.
     */
    public FeedPortraitVideoView portraitVideoView;
    /**
     * Item of the last ad page that snapped.
     */
    public VideoListVo.ListBean adVideo;
    public EditText commentInput;
    public BaseDialog inputDialog;
    /**
     * Tap time of the latest touch-view click, compared with lastClickTime to tell a double tap
     * from a single one.
     */
    public long currentClickTime;
    public long lastClickTime;
    /**
     * True while a single tap waits out the 400 ms window; a second tap inside the window clears
     * it so the delayed check does nothing.
     */
    public boolean clickPending;
    /**
     * Source size from the item's video_width/video_height; resizeVideoView sizes the page from
     * these fields, not from its arguments.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Reply of get_reward; while it is null, each player onStart requests it again.
     */
    public RewardVo rewardInfo;
    /**
     * Direction of the last scroll, used to choose which neighbour to pre-cache.
     */
    public boolean scrollingDown = true;
    /**
     * Arc inside the snapped page's holder for the envelope countdown, separate from the
     * fragment's own arcProgress used for watch tiers.
     */
    public ArcProgress rewardProgress;

    /**
     * True once the envelope countdown has finished or the video has no task; tapping the reward
     * layout then asks for envelope info instead of showing the remaining-time prompt.
     */
    public boolean redTimeUp;
    /**
     * Tick count of the active watch tier; 200 ticks of 20 ms is 4 seconds.
     */
    public int progressMax = 200;

    public static BaseMvpFragment newInstance() {
        return new VideoDetailsFragmentV1();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_details;
    }
    @Override
    public void loadData(Bundle savedInstanceState) {
    }
    @Override
    public boolean isLoadMore() {
        return true;
    }
    @BindView(R.id.myProgress)
    public ArcProgress arcProgress;
    @BindView(R.id.ll_input_comments)
    public LinearLayout llInputComments;
    @BindView(R.id.ll_l_c_in_c)
    public LinearLayout llLookComments;
    @BindView(R.id.ll_empty)
    public LinearLayout llempty;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.rl_fvd)
    public RelativeLayout rlFvd;
    @BindView(R.id.rl_reward_pro)
    public RelativeLayout rlRewardPro;
    @BindView(R.id.rv_video_detail_frag)
    public RecyclerView rv_video_detail;
    @BindView(R.id.tv_comments_number)
    public TextView tvCommentsNummber;
    @BindView(R.id.vp_ll_no_login)
    public LinearLayout vpLLnoLogin;
    @BindView(R.id.vp_rv_pingnun)
    public RecyclerView vpRvPingNun;
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Store and configs must be read before anything else here, since watchDuration and the
        // ad/permission branches read them.
        cache = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        // Restores the accumulated playback milliseconds so the per-second counter continues from
        // the stored total.
        watchDuration = cache.decodeLong("Watch_duration");
        mNestedRefreshLayout.setOnRefreshListener(this);
        commentsAdapter = new CommentsAdapter();
        // Load-more on the comments list calls this fragment's onLoadMore, which pages with
        // nextCommentCid.
        commentsAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(mActivity);
        vpRvPingNun.setLayoutManager(commentsLayoutManager);
        vpRvPingNun.setAdapter(commentsAdapter);
        // Tapping a comment opens the reply input for that comment, but only when the server marks
        // it open for replies.
        commentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // open_reply equal to 1 allows replies; any other value shows a toast and no
                // dialog.
                if (commentsAdapter.getItem(position).open_reply == 1) {
                    replyCid = commentsAdapter.getItem(position).cid;
                    showInputDialog();
                } else {
                    showToast(getString(R.string.s_authorized_comment));
                }
            }
        });
        rlFvd.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        // When the soft keyboard closes, the comment dialog is dismissed and its row hidden, so
        // the dialog never stays open without a keyboard.
        KeyboardVisibilityObserver keyboardObserver = new KeyboardVisibilityObserver(rlFvd);
        keyboardObserver.addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.GONE);
                }
            }
        });
        // Tracks scroll direction for pre-caching. threshold starts at 0 and the setter is not
        // called here, so any non-zero dy updates the direction and dy of 0 leaves it unchanged.
        rv_video_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int threshold;
            public void setThreshold(int threshold) {
                this.threshold = threshold;
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 使用阈值判断滚动方向
                boolean isScrollingDown = Math.abs(dy) > threshold;
                // Positive dy means the list moved toward later items, and the next item is then
                // pre-cached.
                if (isScrollingDown) {
                    if (dy > 0) {
                        Log.i("zhbasd", "上");
                        scrollingDown = true;
                    } else {
                        Log.i("zhbasd", "下");
                        scrollingDown = false;
                    }
                }
            }
        });
        // The idle state is set up front so the arc shows the finished icon with an empty ring
        // until a get_reward reply arrives.
        rewardFinished = true;
        updateRewardArc();
    }

    /**
     * Redraws the watch-tier arc's centre icon, picked by runningTicksTemp (tiers already covered)
     * from the idle or playing set. Example: two covered tiers with one still running show
     * playingIcons[2]. When finished, a max of 0 and a cleared ring show an empty arc; otherwise
     * the ring colours are set.
     */
    public void updateRewardArc() {
        arcProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, rewardFinished ? idleIcons[runningTicksTemp] : playingIcons[runningTicksTemp]));
        if (rewardFinished) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else {
            arcProgress.setProgressColors("#EEB026", "#80000000");
        }
    }

    /**
     * Requests one page of comments for currentVideo, with nextCommentCid as the cursor; the reply
     * goes to onCommentsLoaded through showContentView.
     */
    private void loadComments(boolean needDialog) {
        presenter.setNeedDialog(needDialog);
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("vid", currentVideo.vid);
        params.put("video_user_id", currentVideo.user_id);
        params.put("next_cid", nextCommentCid);
        presenter.postData("api/video/get_video_comment_list.html", CertificationNavigator.getHeaders(), params, CommentsVo.class);
    }

    /**
     * Called once storage permission is granted. It re-checks read and write storage for the
     * package name passed to checkPermission. On Android 11 and later, all-files access is also
     * required: without it a settings dialog opens and no feed is loaded. Otherwise the first feed
     * page loads without a progress dialog.
     */
    @Override
    public void havePermission(int requestCode) {
        PackageManager pm = getActivity().getPackageManager();
        boolean isGranted = pm.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.supernf.pz") == PackageManager.PERMISSION_GRANTED &&
                pm.checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Log.i("zhbsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                    showStoragePermissionDialog("请授权所有文件的管理权限,否则无法观看视频!");
                    return;
                } else {
                    Log.i("zhbsys", "有MANAGE_EXTERNAL_STORAGE权限");
                }
            }
            loadRecommendVideos(false);
        }
    }

    /**
     * Reloads watch-tier state from the server when logged in, or resets the arc to the idle icon
     * when logged out; the mActivity check skips both once the fragment is detached.
     */
    private void refreshRewardState() {
        if (mActivity != null) {
            if (CertificationNavigator.isLogin()) {
                presenter.setNeedDialog(false);
                presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
            } else {
                arcProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, idleIcons[0]));
                arcProgress.setMax(0);
                arcProgress.clearProgress();
            }
        }
    }

    /**
     * Binds the send action to the input field; showInputDialog calls it for each new dialog
     * because each dialog inflates a fresh EditText.
     */
    private void initCommentSubmit() {
        commentInput.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //发送评论
                replyContent = commentInput.getText().toString();
                commentInput.setFocusable(false);
                commentInput.setFocusableInTouchMode(false);
                commentInput.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                presenter.setNeedDialog(true);
                ArrayMap<String, Serializable> maps1 = CertificationNavigator.newParams();
                maps1.put("vid", currentVideo.vid);
                maps1.put("reply_content", replyContent);
                // parent_id is sent only for replies; replyCid is reset to 0 when the post
                // succeeds.
                if (replyCid != 0) {
                    maps1.put("parent_id", replyCid);
                }
                presenter.postData("api/v160.video/comment_video.html", CertificationNavigator.getHeaders(), maps1, SubmitCommentsVo.class);
                return true;
            }
        });
    }

    /**
     * Builds the unified native ad listener for one page. The first loaded ad is bound into
     * mediaView; an empty list passes null, which bindUnifiedAd ignores. A failed load only logs.
     */
    private NativeADUnifiedListener createUnifiedAdListener(MediaView mediaView) {
        return new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                NativeUnifiedADData unifiedADData = null;
                if (list.size() != 0) {
                    unifiedADData = list.get(0);
                }
                bindUnifiedAd(mediaView, unifiedADData);
            }

            @Override
            public void onNoAD(AdError adError) {
                logWithPackage("position==" + currentIndex + "// onNoAD msgCode=:" + adError.getErrorCode() + "msgCode" + adError.getErrorMsg());
            }
        };
    }

    /**
     * Requests a feed page using the current pageNumber and maxVid. If the presenter is not
     * attached yet, nothing is sent.
     */
    private void loadRecommendVideos(boolean needDialog) {
        ArrayMap<String, Serializable> maps = CertificationNavigator.newParams();
        maps.put("page", pageNumber);
        maps.put("max_vid", maxVid);
        if (presenter != null) {
            presenter.setNeedDialog(needDialog);
            presenter.postData("api/video/get_recommend_video_list.html", CertificationNavigator.getHeaders(), maps, VideoListVo.class);
        }
    }

    /**
     * Handles the page the snap helper has settled on: it may trigger load-more, then either shows
     * an ad page or moves the shared player onto the video page. Callers pass
     * videoPlayer.isPlaying() or false as fromLoaded. True keeps the running playback and
     * reattaches its surface; false starts a fresh prepare of this page's URL. A null snap view
     * means layout has not settled, so nothing happens.
     */
    private void onVideoSnapped(boolean fromLoaded) {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // Adapter position of the settled page; every later index into videoItems uses it.
        currentIndex = layoutManager.getPosition(snapView);
        // 接近列表末尾时加载更多
        if (videoItems.size() >= 10 && currentIndex > videoItems.size() - 3 && !loadingMore && hasMoreData == 1) {
            // Load-more fires once at least 10 items exist and the page is within the last two.
            // Example: with 20 items, index 18 triggers (18 > 17) and 17 does not. loadingMore
            // blocks repeats until the response arrives.
            loadingMore = true;
            pageNumber++;
            loadRecommendVideos(false);
        }
        // 处理当前可见的视频项
        if (currentIndex >= 0 && feedAdapter.getVideoCount() > 0) {
            // currentView is set before any branch, so a later idle scroll that settles on the
            // same page does not re-run this.
            currentView = snapView;
            videoHolder = (VideoDetailAdapter.VideoViewHolder) rv_video_detail.getChildViewHolder(snapView);
            // Empties the ad media view and stops the previous unified ad, so an ad never keeps
            // playing under another page.
            videoHolder.adMediaView.removeAllViews();
            if (unifiedAdData != null) {
                unifiedAdData.pauseVideo();
                unifiedAdData.stopVideo();
            }
            // show_play_ad equal to 2 marks an ad page: the shared player is released and the ad
            // is loaded into this holder.
            if (videoItems.get(currentIndex).show_play_ad == 2) {
                adVideo = videoItems.get(currentIndex);
                // 停止正在播放的视频并释放资源
                videoPlayer.stopAndRelease();
                // Channel from config: 1 loads a unified native ad, 3 a draw ad, 4 a portrait
                // feed-video ad. Any other value loads nothing, but the ad containers below are
                // still shown.
                final int outAdChannel = configs.out_ad_platform;
                // 处理不同广告渠道
                switch (outAdChannel) {
                    case 1://优量汇
                        // A unified ad is requested when any of the three ad fields on the item is
                        // null; otherwise no new load is made.
                        if (adVideo.zjNativeExpressAd == null || adVideo.zjNativeExpressAdListener == null || adVideo.add == null) {
                            // 创建联盟广告类
                            NativeUnifiedAD ad = new NativeUnifiedAD(mActivity, configs.ad_app_video_play_key, createUnifiedAdListener(videoHolder.adMediaView));
                            // 设置广告播放控制参数
                            ad.setMinVideoDuration(getMinVideoDuration());
                            // Min and max video duration come from the host activity's intent
                            // extras and default to 0.
                            ad.setMaxVideoDuration(getMaxVideoDuration());
                            // 加载单个广告
                            ad.loadData(1);
                        }
                        break;
                    // The draw ad view is added into the holder's media view when it arrives.
                    case 3://快手
                        loadDrawAdInto(videoHolder.adMediaView);
                        break;
                    // The portrait feed-video ad is created inside the holder's portrait layout,
                    // and the swipe layout's refresh spinner is stopped when the load ends.
                    case 4://百度
                        setupFeedVideo(videoHolder.refreshLayout, videoHolder.portraitVideoLayout);
                        break;
                }
                // The ad containers are shown and the normal video layout is hidden whatever the
                // channel produced.
                videoHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                videoHolder.adContainer.setVisibility(View.VISIBLE);
                videoHolder.adMediaView.setVisibility(View.VISIBLE);
                videoHolder.baseLayout.setVisibility(View.GONE);
            } else {
                // For a fresh page the previous playback is stopped and released before the player
                // is re-initialised; when fromLoaded is true the running playback is kept.
                if (!fromLoaded) {
                    // 停止播放并释放当前播放器资源
                    videoPlayer.stop();
                    videoPlayer.stopAndRelease();
                }
                videoHolder.baseLayout.setVisibility(View.VISIBLE);
                videoHolder.adContainer.setVisibility(View.GONE);
                // The follow button is hidden once the adapter reports the author as already
                // followed (state 1).
                videoHolder.focusLayout.setVisibility(feedAdapter.getAttentionState(currentIndex) == 1 ? View.GONE : View.VISIBLE);
                // Stored for resizeVideoView, which sizes the page from these item dimensions.
                videoWidth = videoItems.get(currentIndex).video_width;
                videoHeight = videoItems.get(currentIndex).video_height;
                // 更新UI
                if (fromLoaded) {
                    // Playback is already running, so onStart will not fire again: cover and
                    // loading are hidden and rotation and size are applied here.
                    videoHolder.coverImage.setVisibility(View.GONE);
                    videoHolder.playTextureView.setRotation(videoPlayer.getRotation());
                    videoHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    resizeVideoView(videoHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    videoHolder.loadingLayout.setVisibility(View.GONE);
                } else {
                    // Cover and loading stay visible until the player's onStart; the player is
                    // re-initialised with this item's URL before the surface is attached below.
                    videoHolder.coverImage.setVisibility(View.VISIBLE);
                    videoHolder.loadingLayout.setVisibility(View.VISIBLE);
                    videoPlayer.initPlayer();
                    videoPlayer.setDataSource(videoItems.get(currentIndex).video_url);
                }
                // Pre-caches the neighbour in the scroll direction. Moving down, the next item is
                // cached if it exists and has a URL. Moving up, only indices of 1 or more are
                // cached: from index 2 item 1 is cached, and from index 1 nothing is.
                if (scrollingDown) {
                    if (currentIndex + 1 <= videoItems.size() - 1 && !TextUtils.isEmpty(videoItems.get(currentIndex + 1).video_url)) {
                        videoPlayer.startCaching(videoItems.get(currentIndex + 1).video_url);
                    }
                } else {
                    if (currentIndex - 1 > 0 && !TextUtils.isEmpty(videoItems.get(currentIndex - 1).video_url)) {
                        videoPlayer.startCaching(videoItems.get(currentIndex - 1).video_url);
                    }
                }
                // The touch view's click turns single taps into pause/resume and swallows double
                // taps; slide callbacks are ignored.
                videoHolder.videoTouchView.setOnTouchSlideListener(new VideoTouchView.OnTouchSlideListener() {
                    @Override
                    public void onSlide(float percent) {
                    }

                    @Override
                    public void onSlideEnd() {
                    }

                    // Each tap starts a 400 ms check, and a tap within 400 ms of the previous one
                    // clears clickPending. Example: one tap at 0 ms toggles at 400 ms. Taps at 0
                    // and 300 ms leave clickPending false for both checks, so nothing toggles. A
                    // further tap at 1000 ms toggles again.
                    @Override
                    public void onClick() {
                        currentClickTime = System.currentTimeMillis();
                        clickPending = true; // 设置为等待确认双击事件
                        if(currentClickTime - lastClickTime < 400){
                            // 如果在判定双击的时间窗内检测到点击事件，这是第二次点击，取消单击确认
                            clickPending = false;
                        }
                        lastClickTime = currentClickTime; // 更新最后点击时间
                        // 延迟执行单击事件判定
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Pausing also stops the per-second watch-duration counter;
                                // resuming schedules it again.
                                if (clickPending) {
                                    if (!adShowing) {
                                        videoPlayer.pause();
                                        adShowing = true;
                                        handler.removeCallbacks(refreshRunnable);
                                    } else {
                                        videoPlayer.start();
                                        adShowing = false;
                                        scheduleRefresh();
                                    }
                                    videoHolder.pauseIcon.setVisibility(adShowing ? View.VISIBLE : View.GONE);
                                }
                            }
                        }, 400); // 设置足够短的时间来判定是否为双击的一部分
                    }
                });
                // Listener calls update the holder captured for this snap; it is replaced on every
                // snap because the shared player keeps only the latest listener.
                videoPlayer.setVolume(1.0F);
                videoPlayer.setPlayerListener(new VideoPlayer.PlayerListener() {
                    @Override
                    public void onBuffering(int percent) {
                        videoHolder.playProgress.setSecondaryProgress(percent);
                    }

                    @Override
                    public void onRotationChanged(int rotation) {
                        videoHolder.playTextureView.setRotation(rotation);
                    }

                    // Percent played = position / duration × 100, e.g. 15000 of 60000 ms gives 25;
                    // the label shows both times through PlayerUtils.formatTime.
                    @Override
                    public void onProgress(long position) {
                        int progress = (int) (position * 1.0F / videoPlayer.getDuration() * 100.0F);
                        videoHolder.playProgress.setProgress(progress);
                        String current = PlayerUtils.formatTime(position);
                        String total = PlayerUtils.formatTime(videoPlayer.getDuration());
                        videoHolder.progressText.setText(current + "/" + total);
                    }

                    // In onStart the page is put into its playing state. That means: pause flag
                    // cleared, watch counter started, reward info fetched if not yet loaded,
                    // loading hidden, cover hidden 200 ms later and the view resized to the
                    // player's size. If the fragment is not resumed, the player is paused right
                    // away.
                    @Override
                    public void onStart() {
                        adShowing = false;
                        videoHolder.pauseIcon.setVisibility(adShowing ? View.VISIBLE : View.GONE);
                        scheduleRefresh();
                        if (rewardInfo == null) {
                            checkRewardOrShowGuide();
                        }
                        videoHolder.loadingLayout.setVisibility(View.GONE);
                        videoHolder.coverImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoHolder.coverImage.setVisibility(View.GONE);
                            }
                        }, 200);
                        videoHolder.playTextureView.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                        resizeVideoView(videoHolder, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                        if (!resumed) {
                            videoPlayer.pause();
                        }
                    }

                    // On release the page goes back to cover and zero progress. Clearing
                    // currentView lets the next idle scroll handle even the same page again.
                    @Override
                    public void onRelease() {
                        videoHolder.coverImage.setVisibility(View.VISIBLE);
                        Log.i("zhbstop", "stop");
                        videoHolder.playProgress.setSecondaryProgress(0);
                        videoHolder.playProgress.setProgress(0);
                        videoHolder.progressText.setText("");
                        currentView = null;
                    }

                    // On completion the current page is processed again while both visibility
                    // flags hold. isPlaying chooses the branch: false re-prepares the page from
                    // the start, true reattaches the existing surface.
                    @Override
                    public void onCompletion() {
                        Log.i("zhbvideo", "HomeFragmentV3" + "isVisibleToUser  " + isPageVisible + "isVisibleToUser  " + isFragmentVisible);
                        if (videoPlayer != null) {
                            if (isPageVisible && isFragmentVisible) {
                                // 页面与fragment都可见时重新定位当前视频
                                boolean isPlaying = videoPlayer.isPlaying();
                                Log.i("zhbvideof", "ssss6");
                                onVideoSnapped(isPlaying);
                            }
                        }
                    }

                });
                // Only video pages set currentVideo, so after an ad page it still points at the
                // last video page.
                VideoListVo.ListBean currentTiezi = videoItems.get(currentIndex);
                currentVideo = currentTiezi;
                // The envelope countdown exists only for items with a positive adver_hb_amount.
                if (currentTiezi.adver_hb_amount > 0.0) {
                    hbTimeLen = currentTiezi.hb_time_len;
                    rewardProgress = videoHolder.arcProgress;
                    // lastPlayedIndex keeps the countdown from restarting when the same page is
                    // processed again, for example after completion or resume.
                    if (lastPlayedIndex != currentIndex) {
                        redTimeUp = false;
                        startRedTimer();
                        lastPlayedIndex = currentIndex;
                        // Own videos, and videos whose envelope is already open, get no countdown.
                        // The timer started just above stops on its first tick, because
                        // runningTicks 0 is not below watchMaxTicks 0.
                        if (currentVideo.user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser()) || currentVideo.is_open_adver_hb == 1) {//用户自己发布的视频 或者红包已打开 则没有任务
                            runningTicks = 0;
                            watchMaxTicks = 0;
                            redTimeUp = true;
                            rewardProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, idleIcons[0]));
                            rewardProgress.setMax(0);
                            rewardProgress.clearProgress();
                        } else {
                            // Each tick is 20 ms, so ticks = seconds × 50. Example: hb_time_len 10
                            // gives 500 ticks, counted from 0 by startRedTimer.
                            runningTicks = 0;
                            watchMaxTicks = hbTimeLen * 1000 / 20;
                            rewardProgress.setMax(watchMaxTicks);
                            rewardProgress.setProgress(runningTicks);
                            rewardProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, idleIcons[0]));
                            arcProgress.setProgressColors("#EEB026", "#80000000");
                            startRedTimer();
                        }
                    }
                }

                // When fromLoaded, the player keeps its SurfaceTexture and it is handed to this
                // page's texture view, so playback continues without a new prepare. Otherwise the
                // view gets a fresh surface before prepareAsync. setTextureView must come before
                // setSurfaceTexture so the player renders into this page's view.
                if (fromLoaded) {
                    // setTextureView comes after replaceSurface so the player renders into this
                    // page's view; postInvalidate redraws the reused surface.
                    videoHolder.playTextureView.replaceSurface(videoPlayer.getSurfaceTexture());
                    videoPlayer.setTextureView(videoHolder.playTextureView);
                    videoHolder.playTextureView.postInvalidate();
                } else {
                    videoHolder.playTextureView.resetSurface();
                    videoPlayer.setTextureView(videoHolder.playTextureView);
                    videoPlayer.setSurfaceTexture(videoHolder.playTextureView.getSurfaceTexture());
                    videoPlayer.prepareAsync();
                }

                //监听
                videoHolder.shareLayout.setOnClickListener(this::onClick);
                // Action buttons are rebound on every snap so they act on this holder; all of them
                // go to onClick, which requires login for everything but tv_sss.
                videoHolder.likeLayout.setOnClickListener(this::onClick);
                videoHolder.commentLayout.setOnClickListener(this::onClick);
                videoHolder.hbLayout.setOnClickListener(this::onClick);
                videoHolder.linkLayout.setOnClickListener(this::onClick);
                videoHolder.headImage.setOnClickListener(this::onClick);
                videoHolder.focusLayout.setOnClickListener(this::onClick);
                videoHolder.rewardLayout.setOnClickListener(this::onClick);
                // A double tap on the extra text likes the video once logged in, or opens login;
                // single taps only log.
                videoHolder.extraText.setOnTouchListener(new TouchClickDetector(new TouchClickDetector.ClickCallback() {
                    @Override
                    public void onSingleClick() {

                        Log.i("zhbzd", "danji");
                    }

                    @Override
                    public void onDoubleClick() {
                        Log.i("zhbzd", "双击");
                        if (!CertificationNavigator.isLogin()) {
                            CertificationNavigator.toLogin(mActivity);
                            return;
                        }
                        likeVideo();

                    }
                }));
            }
        }
    }

    /**
     * Total playback milliseconds, persisted under "Watch_duration" and reloaded from the store
     * whenever the feed becomes visible again.
     */
    public long watchDuration;
    /**
     * Adds 1000 ms each second and writes the total to the store, then reposts itself, so it runs
     * until handler.removeCallbacks stops it.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            watchDuration += 1000L;
            cache.encode("Watch_duration", watchDuration);
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Removing before posting keeps a single one-second chain, even if onStart or tap-resume call
     * this repeatedly.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000L);
    }

    /**
     * Shows the granted watch-tier reward: amount through MoneyFormatter plus the unit, brief and
     * source from the reply; the single button only dismisses.
     */
    private void showSeeRewardDialog(SeeRewardVo seeRewardVo) {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.show_hb_dialog;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.format(seeRewardVo.amonut));
                helper.setText(R.id.tv_hb_unit, seeRewardVo.unit);
                helper.setText(R.id.tv_hb_str, seeRewardVo.brief);
                helper.setText(R.id.tv_hb_type, seeRewardVo.source);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_vp_i_know) {
                            dismiss();
                        }
                    }
                }, R.id.tv_vp_i_know);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Width is DimenUtils.scaleWidth(682), height wraps the content, and the dialog is
                // centred.
                setDialogParams(dialog, DimenUtils.scaleWidth(682), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        };
        baseDialog.show();
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getMessage())) {
            }
        }
    }

    /**
     * Same work as refreshRewardState without the mActivity check; the player's onStart calls it
     * while rewardInfo is still null.
     */
    private void checkRewardOrShowGuide() {
        if (CertificationNavigator.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        } else {
            //未登录时显示默认图标
            arcProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, idleIcons[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Prompt shown when the reward layout is tapped before the envelope countdown ends, stating
     * the seconds still to watch.
     */
    private void showWatchPromptDialog() {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Remaining seconds = remaining ticks × 20 / 1000 with integer division. Example:
                // 750 − 250 = 500 ticks gives 10 s; 49 ticks gives 0.
                int remainingTime = (watchMaxTicks - runningTicks) * 20 / 1000;
                String text1 = getString(R.string.s_watch);
                String text2;
                // A result of 0 or less is shown as "1", so the prompt never asks for zero
                // seconds.
                text2 = remainingTime <= 0 ? "1" : String.valueOf(remainingTime);
                String text3 = getString(R.string.s_envelope_after_seconds);
                // The number is coloured with the theme colour between two fixed-colour text runs,
                // then passed through Html.fromHtml.
                String promptHtml = String.format("<font color='#333333'>%1$s</font><font color='%2$s'>%3$s</font><font color='#333333'>%4$s</font>",
                        text1, ColorUtil.getThemeColor(), text2, text3);
                helper.setText(R.id.dialog_prompt, Html.fromHtml(promptHtml));
                helper.setText(R.id.tv_determine, getString(R.string.s_determine));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Touches outside do not close it; only the confirm button dismisses.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            }
        };
        baseDialog.show();
    }

    /**
     * Claims the first unfinished watch tier. If none is unfinished, pendingRewardIndex keeps its
     * old value; onViewClicked only calls this after finding an unfinished tier.
     */
    private void submitSeeReward() {
        for (int i = 0; i < rewardInfo.see_reward_list.size(); i++) {
            if (rewardInfo.see_reward_list.get(i).is_finished == 0) {
                pendingRewardIndex = i;
                break;
            }
        }
        ArrayMap<String, Serializable> ac_params = CertificationNavigator.newParams();
        // The tier's total_time (seconds) is sent as "seconds".
        ac_params.put("seconds", rewardInfo.see_reward_list.get(pendingRewardIndex).total_time);
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.video/post_see_reward.html", CertificationNavigator.getHeaders(), ac_params, SeeRewardVo.class);
    }

    /**
     * Opens the current video's envelope with its vid and hbTimeLen; the reply makes
     * showContentView request the envelope info again so the dialog shows the new state.
     */
    private void openRedPackage() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.video/open_adver_redpackage.html", new CategoryRequest().build(), new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid)).put("time_len", Integer.valueOf(hbTimeLen)).build(), BaseVo.class);
    }

    /**
     * Asks for the current video's envelope state. A reply with next_page "detail_info" opens the
     * details screen; any other value goes to showRedEnvelopeDialog.
     */
    private void requestRedPackageInfo() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.video/get_adver_redpackage_info.html", new CategoryRequest().build(), new ParamsBuilder().put("vid", Integer.valueOf(currentVideo.vid)).build(), ClickVideoRedVo.class);
    }

    /**
     * Builds the envelope dialog from the reply. hb_type 0 selects one image and unit set, any
     * other value the second. next_page "open_hb" offers the open button, "no_hb" shows the
     * expired image and description, and "already_open" shows the amount. Any other value keeps
     * only the header, nickname and brief.
     */
    private void showRedEnvelopeDialog(ClickVideoRedVo data) {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_consulting_red_envelope;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.load(mActivity, (ImageView) helper.getView(R.id.con_red_envelope), data.header_image);
                SelectableRoundedImageView bgImage = helper.getView(R.id.iv_con_bg);
                helper.setText(R.id.tv_con_red_user, data.nick_name);
                helper.setText(R.id.tv_con_red_type, data.brief);
                ImageView closeIcon = helper.getView(R.id.iv_con_close);
                // hb_type 0 uses the green close icon and iv_con_danwei unit; every other type
                // uses the yellow icon and iv_danwei_yuan.
                closeIcon.setImageResource(data.hb_type == 0 ? R.mipmap.clos_green : R.mipmap.clos_yellow);
                if (data.hb_type == 0) {
                    helper.setVisible(R.id.iv_con_danwei, true);
                    helper.setVisible(R.id.iv_danwei_yuan, false);
                } else {
                    helper.setVisible(R.id.iv_con_danwei, false);
                    helper.setVisible(R.id.iv_danwei_yuan, true);
                }
                switch (data.next_page) {
                    case "open_hb"://可打开红包
                        bgImage.setImageResource(data.hb_type == 0 ? R.mipmap.open_q : R.mipmap.open_red);
                        helper.setVisible(R.id.tv_con_open_red, true);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "no_hb"://没有红包
                        bgImage.setImageResource(data.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "already_open"://已打开红包
                        // Marks the envelope opened on the local item too, so the next time this
                        // video is handled it skips the countdown.
                        currentVideo.is_open_adver_hb = 1;
                        bgImage.setImageResource(data.hb_type == 0 ? R.mipmap.green1 : R.mipmap.guoqi);
                        helper.setVisible(R.id.ll_con_openg_red, true);
                        helper.setText(R.id.tv_con_re_amount, data.money);
                        break;
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // The open button requests the opening and closes the dialog; the other
                        // two ids only close it.
                        if (id == R.id.tv_con_open_red) {
                            //打开红包
                            openRedPackage();
                            dismiss();
                        } else if (id == R.id.ll_con_collection_details) {
                            dismiss();
                        } else if (id == R.id.iv_con_close) {
                            dismiss();
                        }
                    }
                }, R.id.tv_con_open_red, R.id.ll_con_collection_details, R.id.iv_con_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Unlike the prompt dialog, this one closes on an outside touch.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(610), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            }
        };
        baseDialog.show();
    }

    /**
     * Read from the host activity's intent; 0 when the extra is absent.
     */
    private int getMaxVideoDuration() {
        return mActivity.getIntent().getIntExtra("maxVideoDuration", 0);
    }

    private int getMinVideoDuration() {
        return mActivity.getIntent().getIntExtra("minVideoDuration", 0);
    }

    /**
     * Binds a loaded unified ad into the snapped page. A null ad is ignored. The ad is kept in
     * unifiedAdData for the lifecycle callbacks and bound to the holder's native container with
     * empty clickable-view lists, then played with sound. The event and media listeners only log.
     */
    private void bindUnifiedAd(MediaView mediaView, NativeUnifiedADData nativeUnifiedAdData) {
        if (nativeUnifiedAdData == null) {
            return;
        }
        // Kept so the next snap can stop it and onResume/onDestroy can resume or destroy it.
        unifiedAdData = nativeUnifiedAdData;
        mediaView.removeAllViews();
        List<View> clickableViews = new ArrayList<>();
        List<View> customClickableViews = new ArrayList<>();
        unifiedAdData.bindAdToView(mActivity, videoHolder.nativeAdContainer, null, clickableViews, customClickableViews);
        unifiedAdData.setVideoMute(false);
        unifiedAdData.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADExposed() {
                logWithPackage("onADExposed: ");
            }

            @Override
            public void onADStatusChanged() {
                logWithPackage("onADStatusChanged: ");
            }

            @Override
            public void onADError(AdError error) {
                logWithPackage("onADError: ");
            }

            @Override
            public void onADClicked(View view) {
                logWithPackage("onADClicked: ");
            }
        });
        // The VideoOption built from the host activity's intent may be null, in which case it is
        // passed as null.
        unifiedAdData.bindMediaView(mediaView, buildVideoOption(mActivity.getIntent()), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                logWithPackage("onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                logWithPackage("onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                logWithPackage("onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                logWithPackage("onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                logWithPackage("onVideoStart");
            }

            @Override
            public void onVideoPause() {
                logWithPackage("onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                logWithPackage("onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                logWithPackage("onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                logWithPackage("onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                logWithPackage("onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                logWithPackage("onVideoClicked");
            }

        });
        // Started explicitly after binding instead of relying on the option's auto-play policy.
        unifiedAdData.startVideo();
    }

    /**
     * Builds ad video options from intent extras with fixed defaults: policy 1, muted autoplay,
     * unmuted detail page, cover and progress bar on, detail page enabled, user control off. A
     * null intent, or none_option set to true, returns null.
     */
    public VideoOption buildVideoOption(Intent intent) {
        VideoOption videoOption = null;
        if (intent != null) {
            boolean noneOption = intent.getBooleanExtra("none_option", false);
            if (!noneOption) {
                VideoOption.Builder builder = new VideoOption.Builder();
                builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
                builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
                builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
                builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
                builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
                builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
                builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
                videoOption = builder.build();
            }
        }
        return videoOption;
    }

    /**
     * Loads one portrait feed-video ad sized to the full screen in pixels, using
     * ad_app_video_play_key. Errors and loads both stop swr's refresh spinner. A loaded ad is
     * played in portraitVideoView on the UI thread; if that view is null, the response is stored
     * but not shown.
     */
    private void loadFullscreenAd(SwipeRefreshLayout swr) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The request's extra key/value pairs are fixed strings passed through unchanged.
        RequestParameters.AdParamsBuilder adParamsBuilder = new RequestParameters.AdParamsBuilder();
        RequestParameters adParams = adParamsBuilder.setWidth(width)
                .setHeight(height)
                .setFullScreen(1)
                .addExtra("sex", "1")
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build();
        BaiduNativeManager adRequestCallbacks = new BaiduNativeManager(mActivity, configs.ad_app_video_play_key);
        adRequestCallbacks.loadAd(adParams, new BaiduNativeManager.AdCallback() {

            @Override
            public void onAdClick() {
                logWithPackage("百度广告 全屏视频 onAdClick：");
                logWithPackage("视频发生点击");
            }

            @Override
            public void onVideoDownloadSuccess() {
                logWithPackage("百度广告 全屏视频 onVideoDownloadSuccess：");
                logWithPackage("百度广告 全屏视频 视频缓存成功");
            }

            @Override
            public void onVideoDownloadFailed() {
                logWithPackage("百度广告 全屏视频 onVideoDownloadFailed：");
                logWithPackage("百度广告 全屏视频 视频缓存失败");
            }

            @Override
            public void onLpClosed() {
                logWithPackage("百度广告 全屏视频 onLpClosed");
                logWithPackage("百度广告 全屏视频 lp页面关闭");
            }

            // Both failure callbacks only stop the spinner and log; the ad page stays shown with
            // an empty view.
            @Override
            public void onAdError(int code, String message) {
                swr.setRefreshing(false);
                logWithPackage("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onAdRequestFailed(int code, String errorMsg) {
                swr.setRefreshing(false);
                logWithPackage("百度广告 全屏视频 没有收到视频广告，请检查");
            }

            @Override
            public void onAdLoaded(List<NativeResponse> nativeResponses) {
                logWithPackage("百度广告 全屏视频 onADLoaded：");
                // Cleared first, so an empty reply leaves no stale response from an earlier load.
                nativeResponse = null;
                swr.setRefreshing(false);
                if (nativeResponses == null || nativeResponses.size() <= 0) {
                    return;
                }
                nativeResponse = nativeResponses.get(0);
                // Binding runs on the UI thread because the view is touched; the SDK callback
                // thread is not assumed.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (portraitVideoView != null) {
                            nativeResponse.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                                @Override
                                public void onADPermissionClose() {
                                    logWithPackage("百度广告 全屏视频 onADPermissionClose: ");
                                }

                                @Override
                                public void onADPermissionShow() {
                                    logWithPackage("百度广告 全屏视频 onADPermissionShow: ");
                                }

                                @Override
                                public void adDownloadWindowClose() {
                                    logWithPackage("百度广告 全屏视频 adDownloadWindowClose: ");
                                    portraitVideoView.resume();
                                }

                                // While the SDK's download window is up the ad video pauses, and
                                // it resumes when that window closes.
                                @Override
                                public void adDownloadWindowShow() {
                                    logWithPackage("百度广告 全屏视频 adDownloadWindowShow: ");
                                    portraitVideoView.pause();
                                }

                                @Override
                                public void onADPrivacyClick() {
                                    logWithPackage("百度广告 全屏视频 onADPrivacyClick: ");
                                }
                            });
                            portraitVideoView.setAdData(nativeResponse);
                            portraitVideoView.play();
                        }
                    }
                });
            }
        });

    }

    /**
     * Replaces any previous portrait ad view with a new one filling adMediaView, then starts the
     * load. The view must exist before loadFullscreenAd, because onAdLoaded binds only into a
     * non-null portraitVideoView.
     */
    private void setupFeedVideo(SwipeRefreshLayout mSwipeRefreshLayout, RelativeLayout adMediaView) {
        // The old view is paused and stopped before its reference is dropped, so two ad videos
        // never play at once.
        if (portraitVideoView != null) {
            portraitVideoView.pause();
            portraitVideoView.stop();
        }
        portraitVideoView = null;
        portraitVideoView = new FeedPortraitVideoView(mActivity);
        portraitVideoView.setUseDownloadFrame(true);
        portraitVideoView.setShowProgress(true);
        portraitVideoView.setProgressBackgroundColor(Color.BLACK);
        portraitVideoView.setProgressBarColor(Color.WHITE);
        portraitVideoView.setProgressHeightInDp(1);

        // The new view fills its container in both directions.
        feedLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adMediaView.removeAllViews();
        adMediaView.addView(portraitVideoView, feedLayoutParams);
        portraitVideoView.setFeedPortraitListener(new IFeedPortraitListener() {
            @Override
            public void onPlayError() {
                logWithPackage("百度广告 全屏视频playError==");
            }

            @Override
            public void onPlayPause() {
                logWithPackage("百度广告 全屏视频playPause==");
            }

            @Override
            public void onPlayCompletion() {
                logWithPackage("百度广告 全屏视频playCompletion==");
            }

            @Override
            public void onRenderingStart() {
                logWithPackage("百度广告 全屏视频playRenderingStart==");
            }

            @Override
            public void onPlayResume() {
                logWithPackage("百度广告 全屏视频playResume==");
            }

            @Override
            public void onPauseBtnClick() {
                logWithPackage("百度广告 全屏视频pauseBtnClick");
            }

        });

        loadFullscreenAd(mSwipeRefreshLayout);
    }

    /**
     * Sets up the feed once, on the first list response. The snap helper is attached only if
     * absent, the adapter shares videoItems, and a state listener processes the snapped page when
     * scrolling goes idle.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mActivity);
        rv_video_detail.setLayoutManager(layoutManager);
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rv_video_detail);
        }
        feedAdapter = new VideoDetailAdapter(mActivity, videoItems, PlayerUtils.getScreenWidth());
        rv_video_detail.setAdapter(feedAdapter);
        // Scroll listener setup
        rv_video_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle alone is not enough: the settled view must differ from currentView, so
                // settling back on the same page does not restart playback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null &&
                        snapHelper != null && snapHelper.findSnapView(layoutManager) != currentView) {
                    Log.i("zhbvideof", "ssss5");
                    onVideoSnapped(false);
                }
            }
        });
        // Starts the feed at the top; onVideoListLoaded then jumps to initialPosition after
        // layout.
        rv_video_detail.smoothScrollToPosition(0);
    }

    /**
     * Opens a bottom, full-width comment dialog that touches outside do not close. The field takes
     * focus at once; after 200 ms the keyboard is requested and the send action installed, and the
     * input row appears 100 ms later.
     */
    private void showInputDialog() {
        inputDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.vp_edit_input;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // The row is stored in a field so the keyboard-closed listener can hide it.
                inputCommentsLayout = helper.getView(R.id.ll_input_comments_et);
                commentInput = helper.getView(R.id.et_input_comments);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                // The delays give the dialog window time to attach before showSoftInput, which
                // otherwise may not open the keyboard.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputCommentsLayout.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                        InputMethodManager imm = (InputMethodManager)
                                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(commentInput, 0);
                        initCommentSubmit();
                    }
                }, 200);
            }
        };
        inputDialog.show();
    }

    /**
     * Input row of the latest comment dialog; hidden when the keyboard closes.
     */
    public LinearLayout inputCommentsLayout;

    /**
     * Loads one draw ad for the snapped ad page and adds its view to mediaView. The config key is
     * parsed with Long.valueOf, so it must be numeric. An empty result or an error only logs.
     */
    private void loadDrawAdInto(MediaView mediaView) {

        KsScene scene = new KsScene.Builder(Long.valueOf(configs.ad_app_video_play_key))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                if (list != null && !list.isEmpty()) {
                    KsDrawAd ksDrawAd = list.get(0);
                    // 设置广告回调
                    ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            logWithPackage("快手 广告点击回调");
                        }

                        @Override
                        public void onAdShow() {
                            logWithPackage("快手 广告曝光回调");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            logWithPackage("快手 广告视频开始播放");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            logWithPackage("快手 广告视频播放结束");
                        }

                        @Override
                        public void onVideoPlayError() {
                            logWithPackage("快手 广告视频播放出错");
                        }

                        @Override
                        public void onVideoPlayPause() {
                            logWithPackage("快手 广告视频暂停播放");
                        }

                        @Override
                        public void onVideoPlayResume() {
                            logWithPackage("快手 广告视频恢复播放");
                        }
                    });
                    View drawView = ksDrawAd.getDrawView(mActivity);
                    if (drawView != null) {
                        // The view is added only when it has no parent, since adding a view that
                        // already has a parent throws.
                        if (drawView.getParent() == null) {
                            mediaView.removeAllViews();
                            mediaView.addView(drawView);
                        }
                    }
                } else {
                    logWithPackage("快手 广告数据为空");
                }
            }

            @Override
            public void onError(int code, String msg) {
                logWithPackage("快手 广告数据请求失败" + code + msg);
            }
        });
    }

    /**
     * Sends a like request for currentVideo without a dialog; the reply gives the new is_agree and
     * count, which showContentView applies.
     */
    private void likeVideo() {
        ArrayMap<String, Serializable> maps = CertificationNavigator.newParams();
        maps.put("vid", currentVideo.vid);
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.video/agree_video.html", CertificationNavigator.getHeaders(), maps, VpGiveLikeVo.class);
    }

    /**
     * Playback resumes only when both visibility flags hold, the player exists and it is not
     * already playing. In every other case the per-second counter is stopped. Reward state, any
     * pending share tip, an unfinished envelope countdown and the unified ad are then restored
     * before super.onResume.
     */
    @Override
    public void onResume() {
        resumed = true;
        if (isPageVisible && isFragmentVisible && videoPlayer != null && !videoPlayer.isPlaying()) {
            watchDuration = cache.decodeLong("Watch_duration");
            Log.i("zhbvideof", "ssss3 isUpdate=" + needRefresh);
            // A pending refresh replaces resuming: the feed reloads and the response re-snaps.
            if (needRefresh) {
                onRefresh();
            } else {
                // An ad page keeps the shared player stopped, because its content plays in the ad
                // view.
                if (videoItems != null && videoItems.size() > currentIndex && videoItems.get(currentIndex).show_play_ad == 2) {
                } else {
                    videoPlayer.start();
                }
            }
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
        if (isPageVisible && isFragmentVisible) {
            refreshRewardState();
        }
        // A share tip stored by onVideoEvent is shown once here and then dropped.
        if (rewardTip != null && rewardTip.show_tip == 1) {
            CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardTip);
            rewardTip = null;
        }
        // Restarts the envelope countdown only while ticks remain; runningTicks survives onPause,
        // so counting continues where it stopped.
        if (watchMaxTicks != 0 && watchMaxTicks > runningTicks) {
            startRedTimer();
        }
        if (unifiedAdData != null) {
            unifiedAdData.resume();
        }
        super.onResume();
    }

    /**
     * Length of the envelope countdown in 20 ms ticks; 0 means the current video has no task.
     */
    public int watchMaxTicks = 200;
    /**
     * Envelope ticks counted so far for the current video; reset to 0 when a new envelope page
     * starts.
     */
    public int runningTicks;

    /**
     * Sizes the page's touch view and cover to the item's stored videoWidth/videoHeight against
     * the screen size. Landscape and square videos fill the width with height scaled by the width
     * ratio. Portrait videos take the screen width, and the height grows by the width gap times
     * the screen ratio. Two zero dimensions fill the parent.
     */
    private void resizeVideoView(VideoDetailAdapter.VideoViewHolder holder, int defaultWidth, int defaultHeight) {
        float screenWidth = PlayerUtils.getScreenWidth();
        float screenHeight = PlayerUtils.getScreenHeight();
        // Screen height-to-width ratio, used as the scale for the portrait case.
        float videoWindowHeight = screenHeight / screenWidth;
        float widthDiff = screenWidth - videoWidth;
        ViewGroup.LayoutParams params = holder.videoTouchView.getLayoutParams();

        // Example: screen 1080 wide, video 1920×1080 gives height 1080 × 1080 / 1920 = 607.
        if (videoWidth > videoHeight) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (videoHeight * (screenWidth / videoWidth));
        } else if (videoWidth < videoHeight) {
            // Example: screen 1080×2340 (ratio 2.1667), video 720×1280 gives height 1280 + 360 ×
            // 2.1667 = 2060. A width of 0 with a non-zero height also lands here.
            params.width = (int) screenWidth;
            params.height = (int) (videoHeight + widthDiff * videoWindowHeight);
        } else if(videoWidth == 0 || videoHeight == 0){
            // Reached only when both sides are equal and one is zero, i.e. both are 0.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Square videos: height = videoHeight × screenWidth / videoWidth, which equals the
            // screen width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (videoHeight * (screenWidth / videoWidth));
        }
        holder.videoTouchView.setLayoutParams(params);
        // The cover gets the same params object, so it lines up exactly with the video.
        holder.coverImage.setLayoutParams(params);
    }

    /**
     * Result codes from other screens. 1 carries the visibility flag and resumes or stops the
     * feed, asking for storage permission first if it is missing. 2 reloads with a dialog, 22 only
     * stops the per-second counter, and 33 loads the feed when no list exists yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 1) {
            //返回跳转 重新 启动播放 并刷新页面
            if (intent != null) {
                // A result without the extra counts as not visible, which stops playback below.
                isPageVisible = intent.getBooleanExtra("isVisibleToUser", false);
                PackageManager pm = getActivity().getPackageManager();
                boolean isGranted = pm.checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        "com.supernf.pz") == PackageManager.PERMISSION_GRANTED &&
                        pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;
                // Request code 33 is passed to PermissionUtils, and havePermission loads the feed
                // once the permissions are granted.
                if (!isGranted && isPageVisible) {
                    PermissionUtils.checkPermissions(getActivity().getPackageManager(), 33, this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (videoPlayer != null) {
                        Log.i("zhbVp", "HomeFragmentV3" + "isVisibleToUser=" + isPageVisible + " isVisibleToUser=" + isFragmentVisible);
                        if (isPageVisible) {
                            Log.i("zhbvideof", "ssss2");
                            // A pending refresh reloads; otherwise the page is re-processed with a
                            // fresh prepare, since false is passed.
                            if (needRefresh) {
                                onRefresh();
                            } else {
                                onVideoSnapped(false);
                            }
                            // The counter total is re-read from the store, as another screen may
                            // have changed it.
                            watchDuration = cache.decodeLong("Watch_duration");
                            refreshRewardState();
                        } else {
                            // 切换到后台，取消延时刷新操作
                            handler.removeCallbacks(refreshRunnable);
                            // 停止当前播放的视频
                            videoPlayer.stopAndRelease();
                            // Hidden: the counter stops, the player is released and the watch-tier
                            // timer is cancelled; the envelope timer is not touched here.
                            cancelLookTimer();
                        }
                    }
                }
            }
            return;
        }
        if (resultCode == 2) {
            // Reloads with the current pageNumber and maxVid, because neither is reset on this
            // path.
            loadRecommendVideos(true);
            return;

        }
        if (resultCode == 22) {
            handler.removeCallbacks(refreshRunnable);
            return;
        } else if (resultCode == 33) {
            // Code 33 loads only when no list has arrived yet, so an existing feed is not
            // reloaded.
            if (videoList == null) {
                loadRecommendVideos(true);
            }
        }
    }

    /**
     * Sends a follow request for currentVideo's author. The reply carries the resulting state,
     * either followed or not, and the toast, button and adapter follow it.
     */
    private void followAuthor() {
        presenter.setNeedDialog(false);
        ArrayMap<String, Serializable> ac_params = CertificationNavigator.newParams();
        ac_params.put("f_user_id", currentVideo.user_id);
        presenter.postData("api/user/attention_user.html", CertificationNavigator.getHeaders(), ac_params, VpFocusUserVo.class);
    }

    /**
     * Click handler for the page buttons bound in onVideoSnapped, dispatched by view id. tv_sss is
     * ignored before the login check; every other id opens login when logged out.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_sss == id) {
            return;
        }

        if (!CertificationNavigator.isLogin()) {
            CertificationNavigator.toLogin(mActivity);
            return;
        }
        if (R.id.vp_ll_give_like == v.getId()) {
            likeVideo();
        } else if (R.id.rl_hb == id) {
            showToast(getString(R.string.s_red_envelope));
            startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
        } else if (R.id.vp_ll_share == id) {
            showShareDialog();
        } else if (R.id.vp_ll_comments == id) {
            // Opening the comments resets the cursor so the first page replaces any earlier
            // video's list.
            nextCommentCid = 0;
            loadComments(false);
        } else if (R.id.vp_ll_link == id) {
            // Fills the web page parameters from the item's extension fields; id reuses
            // platform_num and imgUrl reuses platform_picture.
            WebParameterVo webParameterVo = new WebParameterVo();
            webParameterVo.title = currentVideo.extend_title;
            webParameterVo.loadUrl = currentVideo.extend_url;
            webParameterVo.platform_name = currentVideo.platform_name;
            webParameterVo.platform_num = currentVideo.platform_num;
            webParameterVo.platform_picture = currentVideo.platform_picture;
            webParameterVo.id = currentVideo.platform_num;
            webParameterVo.imgUrl = currentVideo.platform_picture;
            WebViewActivity.start(mActivity, webParameterVo);
        } else if (R.id.vp_iv_sv_head == id) {
            CertificationNavigator.toUserHome(currentVideo.user_id);

        } else if (R.id.vp_rl_sv_focus == id) {
            followAuthor();
        } else if (R.id.rl_reward_v2 == id) {
            // Before the envelope countdown finishes, a prompt shows the remaining seconds; after
            // it finishes, the envelope state is fetched.
            if (!redTimeUp) {
                showWatchPromptDialog();
            } else {
                //请求点击红包信息
                requestRedPackageInfo();
            }
        }
    }

    /**
     * ButterKnife click targets in the fragment layout; vp_ll_no_login and ll_l_c_in_c return at
     * once, consuming taps without action.
     */
    @OnClick({R.id.vp_tv_login, R.id.vp_ll_no_login, R.id.ll_input_comments, R.id.iv_close_look_comments,
            R.id.view_clos_comments, R.id.ll_l_c_in_c, R.id.rl_reward_pro, R.id.tsdfsdfdfsdf})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.vp_tv_login) {
            CertificationNavigator.toLogin(mActivity);
        } else if (id == R.id.vp_ll_no_login) {
            return;
        } else if (id == R.id.ll_input_comments) {
            showInputDialog();
        } else if (id == R.id.iv_close_look_comments || id == R.id.view_clos_comments) {
            llLookComments.setVisibility(View.GONE);
        } else if (id == R.id.ll_l_c_in_c) {
            return;
        } else if (id == R.id.rl_reward_pro) {
            // Reward-arc tap: it needs login and a loaded rewardInfo. When every tier is finished,
            // or the first unfinished one is not yet reached, it opens the task center. Otherwise
            // it claims the tier, behind real-name verification when the config demands it.
            if (!CertificationNavigator.isLogin()) {
                CertificationNavigator.toLogin(mActivity);
                return;
            }
            // Set before the null check, so it stays true when rewardInfo has not arrived.
            allRewardsDone = true;
            if (rewardInfo == null) {
                return;
            }
            for (int i = 0; i < rewardInfo.see_reward_list.size(); i++) {
                if (rewardInfo.see_reward_list.get(i).is_finished == 0) {
                    allRewardsDone = false;
                    break;
                }
            }
            if (allRewardsDone) {
                startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                return;
            }
            // 是否有未完成的档位已达到观看时长
            boolean reached = false;
            // The first unfinished tier counts as reached when its milliseconds fit in the
            // stored watch time. If none qualifies, the task center opens instead.
            for (int i = 0; i < rewardInfo.see_reward_list.size(); i++) {
                // Example: total_time 60 becomes 60000 ms; with 61000 stored, the tier counts as
                // reached.
                rewardInfo.see_reward_list.get(i).time = (int) (rewardInfo.see_reward_list.get(i).total_time * 1000L);
                if (rewardInfo.see_reward_list.get(i).is_finished == 0) {
                    reached = rewardInfo.see_reward_list.get(i).time <= cache.decodeLong("THIS_LOOK_RED_TIME");
                    break;
                }
            }
            if (!reached) {
                startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
                return;
            }
            // system_auth_must equal to 1 requires auth_status 1 before claiming; otherwise the
            // real-name dialog opens and nothing is submitted.
            if (CertificationNavigator.getConfigs().system_auth_must == 1) {
                userInfo = CertificationNavigator.getUserInfo();
                if (userInfo.auth_status == 1) {
                    submitSeeReward();
                    return;
                }
                CertificationNavigator.showRealNameDialog(getChildFragmentManager(),
                        getString(R.string.s_complete_real_name));
                return;
            }
            submitSeeReward();
        } else if (id == R.id.tsdfsdfdfsdf) {
            startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_VIDEO));
        }
    }

    /**
     * Shows text in a TextDialog with a single confirm button.
     */
    private void showTextDialog(String text) {
        new TextDialog(mActivity, text).show();
    }

    /**
     * Centred dialog, DimenUtils.scaleWidth(620) wide, that shows des and closes on its confirm
     * button.
     */
    public class TextDialog extends BaseDialog {
        private final String des;

        public TextDialog(Context context, String des) {
            super(context);
            this.des = des;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_show_text;
        }

        @Override
        public void help(ViewHelper2 helper) {
            helper.setText(R.id.tv_video_des, this.des);
            helper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_video_sure) {
                        dismiss();
                    }
                }
            }, R.id.tv_video_sure);
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
    }

    /**
     * Opens the share sheet for currentVideo as a bottom-styled child dialog; share results come
     * back through onVideoEvent.
     */
    private void showShareDialog() {
        DialogFragment dialog = VpShareDialog.newInstance(currentVideo);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getChildFragmentManager(), "ShareDialog");
    }

    private void reportEvent(String event, String value) {
        CertificationNavigator.reportEvent(mActivity, event, value);
    }

    /**
     * Logs with the package name appended; getContext() is called on every log.
     */
    private void logWithPackage(String msg) {
        Log.i("zhbzja", "msg==" + msg + "当前包名" + getContext().getPackageName());
    }

    /**
     * Applies a feed page. The first response builds the recycler and player, scrolls to
     * initialPosition, and on a second post processes the snapped page or releases the player if
     * hidden. Every response then updates the cursors and the adapter. A refresh response also
     * re-snaps after a short delay.
     */
    private void onVideoListLoaded(VideoListVo videoListVo) {
        onLoading();

        if (videoPlayer == null) {
            initRecyclerView();
            videoPlayer = VideoPlayer.getInstance();
            // The two nested posts wait for layout twice: once for the scroll and once for the
            // snap view, so findSnapView sees the scrolled page.
            rv_video_detail.post(() -> {
                rv_video_detail.scrollToPosition(initialPosition);
                rv_video_detail.post(() -> {
                    // 检查当前Fragment是否可见
                    Log.i("zhbvideof", "ssss7" + " isVisibleToUser=" + isFragmentVisible);
                    if (isFragmentVisible) {
                        // 应该播放视频
                        boolean isPlaying = videoPlayer.isPlaying();
                        onVideoSnapped(isPlaying);
                    } else {
                        // 取消刷新动作
                        handler.removeCallbacks(refreshRunnable);
                        // 停止视频播放
                        videoPlayer.stopAndRelease();
                    }
                });
            });
        }
        // An empty first page shows the empty view and releases the player; later empty pages keep
        // the current view.
        llempty.setVisibility(View.GONE );
            if (pageNumber==1&&videoListVo.list.size()==0){
                llempty.setVisibility(View.VISIBLE );
                if (videoPlayer!=null){
                    videoPlayer.stopAndRelease();
                }
            }
        // Cursor values for the next request come from this response.
        maxVid = videoListVo.max_vid;
        hasMoreData = videoListVo.has_more_data;
        // needRefresh tells the adapter whether this page replaces the list or adds to it.
        feedAdapter.setVideoList(videoListVo.list, needRefresh);
        // Cleared so onVideoSnapped may request the following page.
        loadingMore = false;
        if (needRefresh) {
            mNestedRefreshLayout.finishRefresh();
            // The old playback is stopped before the delayed re-snap handles the new first page.
            videoPlayer.stop();
            // 处理视频播放相关逻辑
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-snaps only when the list is non-empty and both visibility flags hold;
                    // onStopLoading runs either way.
                    if (feedAdapter.getVideoCount() != 0) {
                        if (isPageVisible && isFragmentVisible) {
                            boolean isPlaying = videoPlayer.isPlaying();
                            Log.i("zhbvideof", "ssss8");
                            onVideoSnapped(isPlaying);
                        }
                    }
                    onStopLoading();
                }
            }, 6);
        }
        // Cleared after use, so later pages append and later resumes no longer reload.
        needRefresh = false;
    }

    /**
     * Dispatch uses contains on the url, so each endpoint path must stay distinct from the
     * others.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // The base implementation runs first; the branches below then handle the endpoint-specific
        // reply.
        super.showContentView(url, vo);
        // Feed page: the reply is kept in videoList and applied by onVideoListLoaded.
        if (url.contains("api/video/get_recommend_video_list.html")) {
            videoList = (VideoListVo) vo;
            onVideoListLoaded(videoList);
        } else if (url.contains("api/v160.video/agree_video.html")) {
            // Like reply: the server's is_agree and count replace the local values, and a reward
            // tip is shown when show_tip is 1.
            VpGiveLikeVo vpGiveLikeVo = (VpGiveLikeVo) vo;
            currentVideo.agree_count = vpGiveLikeVo.agree_count;
            if (vpGiveLikeVo.is_agree == 1) {
                videoHolder.likeIcon.setSelected(true);
            } else {
                videoHolder.likeIcon.setSelected(false);
            }
            currentVideo.is_agree = vpGiveLikeVo.is_agree;
            videoHolder.likeCount.setText(currentVideo.agree_count);
            if (vpGiveLikeVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = vpGiveLikeVo.show_tip;
                rewardVo.icon = vpGiveLikeVo.icon;
                rewardVo.brief = vpGiveLikeVo.brief;
                rewardVo.small = vpGiveLikeVo.small;
                CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/v160.video/get_reward.html")) {
            // Watch-tier reply: see_reward_open equal to 1 shows the arc panel and recomputes tier
            // progress; any other value hides the panel.
            rewardInfo = (RewardVo) vo;
            if (rewardInfo.see_reward_open == 1) {
                rlRewardPro.setVisibility(View.VISIBLE);
                initRewardState();
            } else {
                rlRewardPro.setVisibility(View.GONE);
            }
        } else if (url.contains("api/video/get_video_comment_list.html")) {
            CommentsVo commentsVo = (CommentsVo) vo;
            onCommentsLoaded(commentsVo);
        } else if (url.contains("api/v160.video/comment_video.html")) {
            //评论
            SubmitCommentsVo submitCommentsVo = (SubmitCommentsVo) vo;
            // Comment reply: replyCid resets so the next comment is top-level, and both count
            // labels use the server's reply_count.
            replyCid = 0;
            currentVideo.reply_count = submitCommentsVo.reply_count;
            tvCommentsNummber.setText(String.format(getString(R.string.s_comments), currentVideo.reply_count));
            videoHolder.commentCount.setText(currentVideo.reply_count);
            showToast(getString(R.string.s_comment_success));

            // The new comment is put into the open list directly instead of reloading the page.
            commentsAdapter.insertComment(submitCommentsVo);
            if (submitCommentsVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = submitCommentsVo.show_tip;
                rewardVo.icon = submitCommentsVo.icon;
                rewardVo.brief = submitCommentsVo.brief;
                rewardVo.small = submitCommentsVo.small;
                CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardVo);

            }
        } else if (url.contains("api/user/attention_user.html")) {
            // Follow reply: the local item, the follow button and every adapter item by the same
            // author take the new state.
            VpFocusUserVo concerDynamicVo = (VpFocusUserVo) vo;
            currentVideo.is_attention_user = concerDynamicVo.is_attention_user;
            if (concerDynamicVo.is_attention_user == 1) {
                showToast(getString(R.string.s_focus_success));
            } else {
                showToast(getString(R.string.s_cancel_attention));
            }
            videoHolder.focusLayout.setVisibility(currentVideo.is_attention_user == 1 ? View.GONE : View.VISIBLE);

            feedAdapter.updateAttention(currentVideo.user_id, concerDynamicVo.is_attention_user);
            // The UserEvent also reaches onMemberEvent here, which sets needRefresh only while the
            // fragment is hidden or paused.
            EventBus.getDefault().post(new UserEvent(2));
        } else if (url.contains("api/v160.video/post_see_reward.html")) {
            // Tier claim reply: shows the reward, marks the tier finished, subtracts its
            // milliseconds from the stored watch time, then steps the arc icon back.
            showSeeRewardDialog((SeeRewardVo) vo);
            rewardInfo.see_reward_list.get(pendingRewardIndex).is_finished = 1;
            // Example: 61000 ms stored minus a 60000 ms tier leaves 1000 ms toward the next tier.
            cache.encode("THIS_LOOK_RED_TIME", cache.decodeLong("THIS_LOOK_RED_TIME", 0L) - rewardInfo.see_reward_list.get(pendingRewardIndex).time);
            runningTicksTemp--;
            updateRewardArc();
        } else if (url.contains("api/v180.video/get_adver_redpackage_info.html")) {
            //展示红包信息
            ClickVideoRedVo clickVideoRedVo = (ClickVideoRedVo) vo;
            // Envelope info reply: "detail_info" opens the details screen with the reply, every
            // other value shows the dialog.
            switch (clickVideoRedVo.next_page) {
                case "detail_info"://红包详情
                    startActivity(VideoRedEnvelopeDetailsActivity.newIntent(mActivity, clickVideoRedVo));
                    break;
                default:
                    showRedEnvelopeDialog(clickVideoRedVo);
                    break;
            }
        } else if (url.contains("api/v180.video/open_adver_redpackage.html")) {
            //打开红包后，再次获取红包信息
            requestRedPackageInfo();
        }
    }


    /**
     * Applies a comment page. A first page (cursor 0) replaces the list and shows an empty view
     * when it has no items; later pages append and end the load-more state. When more exist, the
     * cursor moves to the last cid.
     */
    private void onCommentsLoaded(CommentsVo commentsVo) {
        commentsHasMore = commentsVo.has_more_data;
        llLookComments.setVisibility(View.VISIBLE);
        tvCommentsNummber.setText((String.format(getString(R.string.s_comments), currentVideo.reply_count)));

        if (nextCommentCid == 0) {
            if (commentsVo.list.size() == 0) {
                commentsAdapter.setEmptyView(createEmptyView(vpRvPingNun, R.mipmap.default_page, "暂无数据"));
            }
            commentsAdapter.setNewInstance(commentsVo.list);
            commentsAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            //添加数据
            commentsAdapter.addData(commentsVo.list);
            commentsAdapter.getLoadMoreModule().loadMoreComplete();
        }
        //是否有更多的评论
        if (commentsHasMore == 1) {
            // With has_more_data 1 but an empty list, the cursor is left unchanged.
            if (commentsVo.list != null && commentsVo.list.size() >= 1) {
                nextCommentCid = commentsVo.list.get(commentsVo.list.size() - 1).cid;
            }
        }
    }

    /**
     * Finds the active watch tier from the stored THIS_LOOK_RED_TIME: unfinished tiers add up
     * their milliseconds, and the first tier whose running sum exceeds the stored time is active.
     * Example: unfinished tiers of 30 s and 60 s with 45000 ms stored. The first sum 30000 fits,
     * so runningTicksTemp becomes 1. The second sum 90000 exceeds 45000, so progress is 15000 ms =
     * 750 ticks of 3000, and the watch timer starts.
     */
    private void initRewardState() {
        // 标记所有奖励是否已经完成
        rewardFinished = true;
        // Stored milliseconds watched toward tiers, advanced by startWatchTimer and reduced when a
        // tier is claimed.
        Long THIS_LOOK_RED_TIME = cache.decodeLong("THIS_LOOK_RED_TIME", 0L);
        rewardIndex = -1;
        runningTicksTemp = 0;
        int sumTime = 0;
        // Finished tiers are skipped entirely, so they add neither to the sum nor to
        // runningTicksTemp.
        for (int i = 0; i < rewardInfo.see_reward_list.size(); i++) {
            // Tier length converted from seconds to milliseconds, e.g. 30 → 30000.
            rewardInfo.see_reward_list.get(i).time = (int)(rewardInfo.see_reward_list.get(i).total_time * 1000L);
            if (rewardInfo.see_reward_list.get(i).is_finished == 0) {
                sumTime += rewardInfo.see_reward_list.get(i).time;
                // A negative difference means the stored time ends inside this tier.
                if (THIS_LOOK_RED_TIME - sumTime < 0L) {
                    // 当前档位内已累计的观看时长
                    int value = (int) (THIS_LOOK_RED_TIME - (sumTime - rewardInfo.see_reward_list.get(i).time));
                    this.progressValue = value;
                    // Milliseconds inside the tier become 20 ms ticks, with negatives clamped to
                    // 0.
                    this.progressValue = value < 0 ? 0 : value / 20;
                    rewardIndex = i;
                    // 任一奖励任务未完成
                    rewardFinished = false;
                    break;
                }
                // Each fully covered unfinished tier raises runningTicksTemp, which
                // updateRewardArc uses as the icon index.
                runningTicksTemp++;
            }
        }
        if (rewardIndex != -1) {
            // Tier length in ticks, e.g. 60000 ms / 20 = 3000.
            progressMax = rewardInfo.see_reward_list.get(rewardIndex).time / 20;
            arcProgress.setProgress(this.progressValue < 0 ? 0 : this.progressValue);
            arcProgress.setMax(progressMax);
            startWatchTimer();
        }
        // No active tier (-1) means every unfinished tier is already covered by the stored time,
        // or none is unfinished.
        rewardFinished = rewardIndex == -1;
        updateRewardArc();
    }

    /**
     * Every 20 ms, while progressValue is below progressMax, adds one tick and 20 ms to the stored
     * time and moves the arc. At the end of the tier it cancels itself and recomputes on the UI
     * thread, which picks the next tier or the finished state.
     */
    public void startWatchTimer() {
        // Cancelling first keeps a single timer running, since initRewardState and onResume paths
        // can call this again.
        cancelLookTimer();
        lookTimer = new Timer();
        lookTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (VideoDetailsFragmentV1.this.progressValue < VideoDetailsFragmentV1.this.progressMax) {
                        VideoDetailsFragmentV1.this.progressValue++;
                        // 增加时间并记录当前状态到缓存
                        Long THIS_LOOK_RED_TIME = cache.decodeLong("THIS_LOOK_RED_TIME", 0L);
                        // The stored total grows by exactly one tick's milliseconds, keeping the
                        // stored time and progressValue in step.
                        cache.encode("THIS_LOOK_RED_TIME", THIS_LOOK_RED_TIME + 20L);
                    } else {
                        // 停止定时器，并且重新初始化奖励状态
                        VideoDetailsFragmentV1.this.cancelLookTimer();
                        // Recomputation moves to the UI thread because it redraws arcProgress and
                        // may start a new timer.
                        mActivity.runOnUiThread(() -> initRewardState());
                        return;
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    VideoDetailsFragmentV1.this.arcProgress.setProgress(VideoDetailsFragmentV1.this.progressValue);
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so the timer keeps ticking after a
                    // failure.
                    e.printStackTrace();
                }
            }
        }, 20L, 20L);
    }
    /**
     * Index of the active watch tier, or -1 when none is active.
     */
    public int rewardIndex = 0;
    /**
     * True when no watch tier is active; updateRewardArc then shows the idle icon with an empty
     * arc.
     */
    public boolean rewardFinished = true;
    public boolean allRewardsDone = true;
    /**
     * Count of unfinished tiers already covered by the stored time; used as the centre icon index.
     */
    public int runningTicksTemp = 0;
    /**
     * Icon set used while a tier is running; the set below is used when none is.
     */
    public Integer[] playingIcons = ProgressIcons.PROGRESS_ICONS;
    public Integer[] idleIcons = ProgressIcons.COMPLETE_ICONS;


    /**
     * Envelope countdown: every 20 ms it adds one tick until watchMaxTicks. Then it sets
     * redTimeUp, cancels itself and clears the page arc on the UI thread. Example: 500 ticks take
     * about 10 seconds.
     */
    public void startRedTimer() {
        // Cancelling first means repeated calls, such as the two in onVideoSnapped, leave one
        // timer.
        cancelWatchTimer();  // 取消之前的定时器，以防重复
        watchTimer = new Timer();
        watchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (VideoDetailsFragmentV1.this.runningTicks < VideoDetailsFragmentV1.this.watchMaxTicks) {
                        VideoDetailsFragmentV1.this.runningTicks++;
                    } else {
                        redTimeUp = true;
                        VideoDetailsFragmentV1.this.cancelWatchTimer();
                        mActivity.runOnUiThread(() -> {
                            // Before an envelope video was shown there is no arc to update.
                            if (rewardProgress != null) {
                                rewardProgress.setOnCenterDraw(new CenterIconDrawer(mActivity, ProgressIcons.COMPLETE_ICONS[0]));
                                rewardProgress.setMax(0);
                                rewardProgress.clearProgress();
                            }
                        });
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    // The page arc is updated with the current tick on each run.
                    rewardProgress.setProgress(runningTicks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20L, 20L);
    }
    /**
     * Safe to call repeatedly: it does nothing when no timer is set and nulls the field after
     * cancelling.
     */
    public void cancelLookTimer() {
        if (lookTimer != null) {
            lookTimer.cancel();
            lookTimer = null;
        }
    }

    public void cancelWatchTimer() {
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
    }

    /**
     * Visibility from the pager. Shown with a player: it restores the counter total, then either
     * reloads (needRefresh) or re-processes the snapped page, passing isPlaying. Hidden: it stops
     * the counter and releases the player. Reward state reloads when shown; only the watch-tier
     * timer is cancelled when hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded before the player check, so the first list load also sees it.
        isFragmentVisible = isVisibleToUser;
        if (videoPlayer != null) {
            if (isVisibleToUser) {
                watchDuration = cache.decodeLong("Watch_duration");
                if (needRefresh) {
                    onRefresh();
                } else {
                    boolean isPlaying = videoPlayer.isPlaying();
                    // Passing isPlaying keeps an already-running playback instead of preparing
                    // again.
                    onVideoSnapped(isPlaying);
                }
                Log.i("zhbvideof", "ssss1");
            } else {
                handler.removeCallbacks(refreshRunnable);
                videoPlayer.stopAndRelease();
                Log.i("zhbvideof", "reset");
            }
        }
        // Reward state is refreshed even before the player exists.
        if (isVisibleToUser) {
            refreshRewardState();
        } else {
            cancelLookTimer();  // 如果不可见，取消计时器
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops every recurring task and destroys the unified ad before the base teardown.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        cancelLookTimer();  // 取消计时器，防止内存泄漏
        cancelWatchTimer();
        if (unifiedAdData != null) {
            unifiedAdData.destroy();
        }
        super.onDestroy();
    }

    /**
     * resumed is cleared so an onStart arriving while paused pauses the player. The counter stops,
     * the player pauses and both timers are cancelled; runningTicks and progressValue are kept for
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(refreshRunnable);
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        cancelLookTimer();  // 取消计时器，防止内存泄漏
        cancelWatchTimer();
    }


    /**
     * A user change arriving while hidden or paused sets needRefresh, which the next resume, show
     * or result consumes by reloading; when visible it only re-reads the counter total.
     */
    @Subscribe
    public void onMemberEvent(UserEvent event) {
        watchDuration = cache.decodeLong("Watch_duration");
        if (!isFragmentVisible || !resumed) {
            needRefresh = true;
        }
    }

    /**
     * Share result: updates currentVideo's share count and label, and keeps a tip for the next
     * onResume; the tip is cleared when the event carries none.
     */
    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        currentVideo.share_count = event.shareVideoVo.share_count;
        videoHolder.shareCount.setText(String.valueOf(currentVideo.share_count));
        rewardTip = null;
        if (event.shareVideoVo.show_tip == 1) {
            rewardTip = new VpRewardVo();
            rewardTip.show_tip = event.shareVideoVo.show_tip;
            rewardTip.icon = event.shareVideoVo.icon;
            rewardTip.brief = event.shareVideoVo.brief;
            rewardTip.small = event.shareVideoVo.small;
        }
    }

    @Subscribe
    public void onGeneralEvent(GeneralEvent event) {
        // Only status 2 with a non-zero vid is handled; everything else returns at once.
        if (event.general_status != 2) {
            return;
        } else if (event.vid == 0) {
            return;
        }

        if (videoItems == null || videoItems.size() == 0)
        {
            return;
        }

        // Only the first item with a matching vid is updated.
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).vid == event.vid) {
                videoItems.get(i).agree_count = event.agree_count;
                videoItems.get(i).is_agree = event.is_agree;
                break;
            }
        }

        //---- update list-item ----
        if (videoItems.size() == 0) return;
        // If the snapped page shows that video, its like count and icon are refreshed from the
        // updated item.
        if (videoItems.get(currentIndex).vid == event.vid) {
            videoHolder.likeCount.setText(event.agree_count);
            if (videoItems.get(currentIndex).is_agree == 1) {
                videoHolder.likeIcon.setSelected(true);
            } else {
                videoHolder.likeIcon.setSelected(false);
            }
        }
    }

    /**
     * Comment load-more: the next page is requested while the last page reported more; otherwise
     * the module is told that loading has ended.
     */
    @Override
    public void onLoadMore() {
        //评论加载更多
        if (commentsHasMore == 1) {
            loadComments(false);
        } else {
            //手动调用 结束方法
            commentsAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Pull-to-refresh: cursors reset and the first page is requested with a dialog. needRefresh
     * makes the reply replace the list and re-snap, and it also routes later resumes through a
     * reload until the reply clears it.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        maxVid = 0;
        loadRecommendVideos(true);

        needRefresh = true;
    }
    /**
     * Starts at -1 so the first envelope page always starts its countdown.
     */
    public int lastPlayedIndex = -1;

    /**
     * Asks for storage permission. With app_verify 0 it asks at once. Otherwise, when the stored
     * flag is set, it asks again only after AppConfig.logRetentionMillis has passed since the
     * stored time and shows a toast before then. Without the flag it asks at once.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
        } else if (cache.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false)) {
            // Time of the stored request, read with 0 as default, so a missing value means the
            // interval has passed.
            long cacheTime=cache.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            //超过间隔时间才再次申请
            if (System.currentTimeMillis()-cacheTime> AppConfig.logRetentionMillis){
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
            }else{
                showToast(getString(R.string.s_store_permissions));
            }
        } else {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
        }

    }

    /**
     * Shows the all-files-access prompt. Any earlier dialog is cancelled first. The positive
     * button opens the system all-files-access settings for this package, and both buttons cancel
     * the dialog.
     */
    private void showStoragePermissionDialog(String content) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }

        currentDialog = new AlertDialog.Builder(mActivity)
                .setMessage(content)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统文件管理权限页
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        // The "package:" URI limits the settings page to this app.
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        currentDialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialog.cancel();
                    }
                })
                .create();
        currentDialog.show();
    }
}
