/*
 * Plays live rooms one per page in a vertically snapping RecyclerView, and connects each room's
 * chat, gifts, likes, follows, sharing, PK layout and watch-time rewards to the server and to the
 * room's IM group. The play list comes from get_play_list, after a temporary IM login for guests.
 * When a page settles, switchToSnapLive moves the single shared video view and player into that
 * item's holder, caches the holder's views in fields and requests get_live_detail_info; the reply,
 * handled in applyLiveDetail, starts or stops playback and joins the room's group. Every server
 * reply arrives in showContentView and is routed by URL, while IM messages and EventBus events
 * update the cached holder views, so they depend on switchToSnapLive having run first. Watch time
 * is kept in MMKV under one key: a 20 ms timer adds to it, and refreshRewardProgress turns the
 * total into the current reward stage drawn on the arc.
 */
package com.example.chaoyun.module.live;

import com.example.chaoyun.util.ImageLoader;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.GpsChecker;
import app.media.cache.ResourceUtils;
import app.core.CertificationNavigator;
import lib.module.common.event.gift.ShowGiftEvent;
import app.model.LianMaiWrapper;
import app.module.common.live.callback.LiveCallback;
import com.example.chaoyun.module.live.adapter.BarrageListAdapter;
import app.ui.view.span.GradientSpan;
import app.net.request.CategoryRequest;
import app.util.date.DateUtils;
import com.example.chaoyun.util.ProgressIcons;
import app.net.request.ParamsBuilder;
import app.keyboard.KeyboardVisibilityObserver;
import app.progress.center.CenterDrawer;
import com.gyf.immersionbar.ImmersionBar;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.valrabex.wrapper.base.view.WrapperActivity;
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

public class LookLiveActivityV2 extends WrapperMvpActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, GiftDialog.GiftListener, LiveCallback {
    /**
     * Page number that makes a play-list reply replace the adapter data instead of being appended
     * to it; onRefresh resets pageIndex to this value.
     */
    public static final int FIRST_PAGE = 1;
    public static final String FLOATING_LOG_TAG = "rfDevFloatingAct";
    /**
     * Request code passed by requestOverlayPermission. onActivityResult tests it only when the
     * result code is neither 22 nor 1.
     */
    private static final int REQUEST_CODE_FOR_SYSTEM_ALERT_WINDOWS = 12;
    /**
     * Static, so it is shared across instances; showAlertDialog cancels any earlier dialog before
     * building a new one, and its button listeners cancel it through this field.
     */
    public static AlertDialog confirmDialog;
    /**
     * The one render view for every room. It is created once in initView and is moved between item
     * holders and the floating window, so it must be removed from one parent before it is added to
     * another.
     */
    private TXCloudVideoView videoView;
    private LinearLayout liveContainer;
    private TextView inLiveText;
    private LinearLayout inLiveLayout;
    private RelativeLayout liveStatusLayout;
    private TextView liveStatusText;
    private BarrageListAdapter barrageAdapter;
    private LinearLayout giftContainer;
    private LinearLayout likeStarsLayout;
    private TextView likeNumberText;
    private ChristmasView christmasView;
    private BaseDialog commentDialog;
    private LinearLayout commentInputLayout;
    private PagerSnapHelper snapHelper;
    private EditText commentInput;
    private LookLiveAdapter liveAdapter;
    private ListView barrageListView;
    /**
     * A single player reused for every room: switchToSnapLive and applyLiveDetail point it at
     * videoView and start the current item's play URL.
     */
    private V2TXLivePlayer livePlayer;
    private LinearLayoutManager layoutManager;
    /**
     * Item view that was last switched to. The scroll listener compares the settled snap view
     * against it so that a drag that settles back on the same page does not restart playback.
     */
    private View currentSnapView;
    /**
     * Holder of the playing item. Many methods call getView on it without a null check, so they
     * must run only after the first switchToSnapLive.
     */
    private BaseRecyclerHolder currentHolder;
    private PlayInfoListVo playInfoList;
    private MoreLiveFragment moreLiveFragment;
    private RelativeLayout pkLayout;
    private LinearLayout linkUserLayout;
    /**
     * Read from the "live_id" extra (0 when absent) and sent with every play-list request.
     */
    private int liveId;
    private int liveType;
    private int screenHeight;
    /**
     * Paging cursor from the last play-list reply; onRefresh resets it to "0" and the more-live
     * drawer can replace it through onPlayListLoaded.
     */
    private String maxRid;
    /**
     * IM group last passed to joinImGroup. Incoming text messages for any other group are ignored,
     * and quitImGroup and sendGroupMessage target this id.
     */
    private String groupId;
    private String commentText;
    /**
     * Set when switchToSnapLive requests the next page and cleared when any page arrives, so only
     * one load-more request is in flight at a time.
     */
    private boolean loadingMore;
    @BindView(R.id.myProgress_live)
    public ArcProgress arcProgress;
    @BindView(R.id.fl_look_live)
    public AutoFrameLayout flLookLive;
    @BindView(R.id.ll_right)
    public LinearLayout llRight;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    private ArrayMap<String, Serializable> shareParams;
    private ImageView closeIcon;
    private RelativeLayout floatRoot;
    private WindowManager windowManager;
    /**
     * Set when the drawer delivers a page; the next showPromptDialog call then clears it and
     * returns without showing the dialog. Closing the drawer also clears it.
     */
    private boolean skipNextRefresh;
    /**
     * Points to the same adapter item that applyLiveDetail last filled, so changes made through
     * it, such as is_lahei, are visible through liveAdapter too.
     */
    private PlayInfoListVo.ListDTO currentLiveItem;
    private RechargeDialog rechargeDialog;
    private LiveUserDetailsDialog userDetailsDialog;
    /**
     * User id of the PK opponent, set by showPkLayout from either the detail reply or a custom
     * message; a tap on the opponent block opens this user's details.
     */
    private String linkUserId;
    private GiftDialog giftDialog;
    private BaseDialog helpDialog;
    private OnLineDialog onlineDialog;
    private ImMessageListener imListener;
    private GiftShowFragment giftShowFragment;
    private TempUserVo tempUser;
    /**
     * MMKV store that holds the accumulated watch time in milliseconds under
     * "THIS_LOOK_live_TIME"; the timer adds to it and a successful claim subtracts from it.
     */
    private MMKV kv;
    private Timer countdownTimer;
    private UserInfoVo userInfo;
    private long lastClickTime;
    /**
     * Reward configuration from get_reward. Its live_see_reward_list drives the stages, and each
     * entry's time field is recomputed as total_time × 1000 before use.
     */
    private RewardVo rewardInfo;
    /**
     * Despite its name, this counts 20 ms ticks into the current stage, not seconds: 3000 ms
     * watched in a stage gives 150.
     */
    private int secondsWatched;
    /**
     * Words that sendGroupMessage filters out of comments; null until get_filter_keywords replies.
     */
    private List<String> filterKeywords;
    private long lastTapTime;
    @BindView(R.id.rl_look_live_sss)
    public DrawerLayout rlLookLive;
    @BindView(R.id.rl_reward_pro_live)
    public RelativeLayout rlRewardPro;
    /**
     * Page requested by loadPlayList. It is incremented for load-more, and a reply with this value
     * equal to FIRST_PAGE replaces the list.
     */
    private int pageIndex = 1;
    /**
     * Server flag: 1 means more pages exist, and switchToSnapLive only requests the next page
     * while it is 1.
     */
    private int hasMoreData = 1;
    /**
     * Adapter position of the playing room; -1 until the first switchToSnapLive.
     */
    private int selectedPosition = -1;
    /**
     * Position to open on, from the "selPosition" extra; used only when the first page arrives.
     */
    private int initialPosition = 0;
    /**
     * Index of the reward stage being claimed, set by postSeeReward and read back when the claim
     * reply arrives.
     */
    private int rewardIndex = 0;
    private boolean barrageVisible = true;
    /**
     * Number of 20 ms ticks that fill the current stage, stage time divided by 20; 60000 ms gives
     * 3000.
     */
    private int rewardMaxProgress = 200;
    /**
     * Index of the stage now in progress, or -1 when every unfinished stage is already reached.
     */
    private int rewardStage = 0;
    private boolean allRewardsDone = true;
    /**
     * True when no stage is in progress. updateRewardArc then shows an icon from the complete set
     * and an empty arc with max 0.
     */
    private boolean rewardPending = true;
    /**
     * Two icon arrays indexed by completedRewardCount: the first is drawn while a stage runs, the
     * second while rewardPending is true.
     */
    private Integer[] progressColorsA = ProgressIcons.PROGRESS_ICONS;
    private Integer[] progressColorsB = ProgressIcons.COMPLETE_ICONS;
    /**
     * Number of unfinished stages whose time has already been reached, that is, rewards waiting to
     * be claimed; it is recomputed by refreshRewardProgress and lowered by one after each claim.
     */
    private int completedRewardCount = 0;
    private boolean canDragWindow = false;
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    /**
     * Raw JSON of the last custom group message handled, used to drop an identical repeat; it is
     * cleared when the drawer opens so that the same message is handled again afterwards.
     */
    private String lastGroupMessage = "";

    /**
     * Shows the dialog used when the viewer is barred from the room. The dialog is built on first
     * use and reshown later, and a pending skipNextRefresh suppresses exactly one call.
     */
    private void showPromptDialog() {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        // The first call builds and shows the dialog; later calls only reshow it if it is hidden,
        // so repeated ban messages never stack dialogs.
        if (helpDialog == null) {
            helpDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 viewHelper) {
                    viewHelper.setText(R.id.dialog_prompt, LookLiveActivityV2.this.getString(R.string.s_estoppel));
                    viewHelper.setText(R.id.tv_cancel, LookLiveActivityV2.this.getString(R.string.s_exe));
                    viewHelper.setText(R.id.tv_determine, LookLiveActivityV2.this.getString(R.string.s_geng_duo));
                    viewHelper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                // Cancel leaves the activity entirely, while the other button
                                // opens the more-live drawer so the viewer can pick another room.
                                case R.id.tv_cancel:
                                    dismiss();
                                    LookLiveActivityV2.this.finish();
                                    break;
                                case R.id.tv_determine:
                                    openMoreLiveDrawer();
                                    dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_determine);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // Neither back nor an outside touch closes it, so the viewer must choose one
                    // of the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_prompt_v4;
                }
            }.show();
        } else if (!helpDialog.isShowing()) {
            helpDialog.show();
        }
    }

    public static Intent buildLiveIntent(Context context) {
        return new Intent(context, LookLiveActivityV2.class);
    }

    /**
     * The "selPosition" extra becomes initialPosition, the page scrolled to once the first
     * play-list page arrives.
     */
    public static Intent buildLiveIntentAt(Context context, int pos) {
        return new Intent(context, LookLiveActivityV2.class).putExtra("selPosition", pos);
    }

    /**
     * Sets the two extras read in initView: "live_id" goes out with every play-list request, and
     * "type" is given to LookLiveAdapter.
     */
    public static Intent buildLiveIntentWithType(Context context, int id, int type) {
        return new Intent(context, LookLiveActivityV2.class).putExtra("live_id", id).putExtra("type", type);
    }

    /**
     * No extras are set, so liveId, liveType and initialPosition all fall back to 0.
     */
    public static void startLookLive(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LookLiveActivityV2.class);
        context.startActivity(intent);
    }

    /**
     * Checks permission to draw overlays by platform level. Below KITKAT it returns true. From
     * KITKAT until M it calls AppOpsManager.checkOp by reflection with the op held in a.op, the
     * calling uid and this package, and it is true only for MODE_ALLOWED. On O and later it calls
     * Settings.canDrawOverlays by reflection, and on M–N it calls it directly. Any reflection
     * exception yields false.
     */
    public static boolean canDrawOverlays(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (sdkInt < Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int result = (Integer) checkOpMethod.invoke(appOpsMgr, a.op, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            try {
                Method canDrawOverlaysMethod = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlaysMethod.invoke(null, context);
            } catch (Exception e) {
                return false;
            }
        }
        return Settings.canDrawOverlays(context);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_look_live;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Sets up everything that lives for the whole activity: intent values, the drawer, the snap
     * pager, click handling, the IM listener, the player and the floating window views. Per-room
     * views are bound later in switchToSnapLive.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView tv, Intent intent) {
        kv = WrapperApplication.getDefaultMmkv();
        // Screen height in pixels, used by the touch interceptor to locate the barrage band
        // measured from the bottom.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        WrapperActivity.setInvalidClick(false);
        liveId = getIntent().getIntExtra("live_id", 0);
        liveType = getIntent().getIntExtra("type", 0);
        initialPosition = getIntent().getIntExtra("selPosition", initialPosition);

        rlLookLive.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Opening the drawer forgets the last custom message, so an identical message that
                // arrives later is not taken for a duplicate.
                lastGroupMessage = "";
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // On close, the current room's detail is fetched again; applyLiveDetail then
                // restarts or stops playback and rejoins the group for the room now on screen.
                skipNextRefresh = false;
                loadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // A single like-animation view that switchToSnapLive moves into each room's like area.
        christmasView = new ChristmasView(mActivity);
        llRight.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        mNestedRefreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
        // The PagerSnapHelper makes the list settle on exactly one item per page; the null check
        // attaches it only once.
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);
        }
        mNestedRefreshLayout.setOnRefreshListener(this);
        liveAdapter = new LookLiveAdapter(liveType);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(liveAdapter);
        // Switches rooms only when scrolling has stopped and the settled view differs from
        // currentSnapView, so flings through several pages start playback just once.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != currentSnapView)
                        switchToSnapLive();

                }
            }
        });
        // Only these child ids reach the child-click listener below.
        liveAdapter.addChildClickViewIds(R.id.tv_focus_on, R.id.iv_host_head, R.id.tv_comments, R.id.tv_countdown, R.id.tv_bai, R.id.ll_more_live, R.id.rl_lik_number, R.id.vp_ll_link, R.id.tv_audience, R.id.tv_share, R.id.ll_lian_mai_t_user);
        liveAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Host avatar, more-live, audience and back are handled first and return, so they
                // work without a login. The audience list still refuses a room that has ended.
                switch (view.getId()) {
                    case R.id.iv_host_head:
                        showUserDetails(liveAdapter.getItem(selectedPosition).user_id, true);
                        return;
                    case R.id.ll_more_live:
                        openMoreLiveDrawer();
                        return;
                    case R.id.tv_audience:
                        if (liveAdapter.getItem(selectedPosition).live_end) {
                            showToast(getString(R.string.s_live_over));
                            return;
                        }
                        showOnLineDialog(liveAdapter.getItem(selectedPosition).live_id, liveAdapter.getItem(selectedPosition).open_gift);
                        return;
                    case R.id.tv_bai:
                        finish();
                        return;
                    default:
                        // All other buttons need both an IM signature and a member login,
                        // otherwise the login screen opens. After that, a room marked live_end
                        // only shows a toast.
                        if (!WrapperApplication.hasImSig() || !WrapperApplication.hasMember()) {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                            return;
                        }
                        if (liveAdapter.getItem(selectedPosition).live_end) {
                            showToast(getString(R.string.s_live_over));
                            return;
                        }

                        switch (view.getId()) {
                            case R.id.iv_host_head:
                                showUserDetails(liveAdapter.getItem(selectedPosition).user_id, true);
                                break;
                            case R.id.ll_lian_mai_t_user:
                                if (!TextUtils.isEmpty(linkUserId)) {
                                    showUserDetails(linkUserId, false);
                                }
                                break;
                            case R.id.ll_more_live:
                                if (liveType == 1) {
                                    break;
                                }
                                openMoreLiveDrawer();
                                break;
                            // The heart animation plays at once, and the like is then reported to
                            // the server; its reply may show a reward tip.
                            case R.id.rl_lik_number:
                                christmasView.playLikeAnimation();
                                agreeLiveRoom(liveAdapter.getItem(selectedPosition).live_id);
                                break;
                            case R.id.tv_audience:
                                showOnLineDialog(liveAdapter.getItem(selectedPosition).live_id, liveAdapter.getItem(selectedPosition).open_gift);
                                break;
                            case R.id.tv_bai:
                                finish();
                                break;
                            case R.id.tv_comments:
                                openCommentInput();
                                break;
                            case R.id.tv_countdown:
                                showGiftDialog();
                                break;
                            case R.id.tv_focus_on:
                                attentionUser(liveAdapter.getItem(selectedPosition).user_id);
                                break;
                            case R.id.tv_share:
                                shareLive(liveAdapter.getItem(selectedPosition));
                                break;
                            // With overlay permission, the room's extend_url opens in
                            // WebViewActivity and the video moves to a floating window. Without
                            // it, a dialog offers to open the permission settings.
                            case R.id.vp_ll_link:
                                if (canDrawOverlays(mActivity)) {
                                    openWebPage();
                                    showFloatingWindow();
                                    break;
                                }
                                showAlertDialog(getString(R.string.s_system_alert_window_permission));
                                break;
                            default:
                                break;
                        }
                }
            }
        });

        // Every tap on the room body sends a like; taps close together also animate.
        liveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Returns only when both the IM signature and the member login are missing; a
                // viewer with either one still sends likes.
                if (!WrapperApplication.hasImSig() && !WrapperApplication.hasMember()) {
                    return;
                }
                if (liveAdapter.getItem(position).live_end) {
                    showToast(getString(R.string.s_live_over));
                    return;
                }
                // lastClickTime is updated on every tap, so each tap is measured against the one
                // before it: taps at 1000 ms and 1300 ms differ by 300 ms and animate, while a
                // third tap at 1800 ms (500 ms later) does not.
                lastTapTime = System.currentTimeMillis();
                // a second tap within 400 ms plays the like animation
                if (lastTapTime - lastClickTime < 400L) {
                    christmasView.playLikeAnimation();
                }
                lastClickTime = lastTapTime;
                agreeLiveRoom(liveAdapter.getItem(position).live_id);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e != null) {
                    // The band runs from scaleWidth(20) to scaleWidth(570) horizontally and from
                    // screenHeight − scaleHeight(405) to screenHeight − scaleHeight(105)
                    // vertically. A touch inside it makes the item view ask its parents, the
                    // RecyclerView included, not to intercept the gesture, and returning false
                    // leaves normal dispatch to the children.
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // keep the barrage area scrollable instead of paging the list
                    if (x >= DimenUtils.scaleWidth(20) && x <= DimenUtils.scaleWidth(570) && y < screenHeight - DimenUtils.scaleHeight(105) && y > screenHeight - DimenUtils.scaleHeight(405)) {
                        ((ViewGroup) childView).requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Registers the listener that feeds this screen's barrage and room state; onDestroy
        // removes it again. Any exception during registration is swallowed.
        try {
            imListener = new ImMessageListener();
            if (imListener != null) {
                WrapperApplication.getV2TIMManager().addSimpleMsgListener(imListener);
            }
        } catch (Exception e) {
        }

        // When the soft keyboard closes, the comment dialog is dismissed and its input row hidden,
        // so hiding the keyboard ends comment entry.
        new KeyboardVisibilityObserver(rlLookLive)
                .addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                        if (commentInputLayout != null)
                            commentInputLayout.setVisibility(View.GONE);
                    }
                });

        // Created once and reused for every room; switchToSnapLive and applyLiveDetail only rebind
        // the render view and restart play.
        videoView = new TXCloudVideoView(mActivity);
        livePlayer = new V2TXLivePlayerImpl(mActivity);
        livePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onAudioLoading(player, extraInfo);
            }

            @Override
            public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onAudioPlaying(player, firstPlay, extraInfo);
            }

            // Once connected, the placeholder image is hidden, the room is marked as running and
            // the reward configuration is fetched; that reply starts the watch-time timer through
            // refreshRewardProgress.
            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                super.onConnected(player, extraInfo);
                currentHolder.getView(R.id.iv_default_live).setVisibility(View.GONE);
                liveAdapter.getItem(selectedPosition).live_end = false;
                loadRewardInfo();
            }

            // Playback errors trigger a new detail request, so applyLiveDetail decides by the
            // room's status whether to restart play or show the paused or ended label.
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                loadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
            }

            @Override
            public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
                super.onPlayoutAudioFrame(player, audioFrame);
            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
                super.onPlayoutVolumeUpdate(player, volume);
            }

            @Override
            public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
                super.onReceiveSeiMessage(player, payloadType, data);
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                super.onRenderVideoFrame(player, videoFrame);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(player, statistics);
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
            }

            @Override
            public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onWarning(player, code, msg, extraInfo);
            }
        });

        // Draws an empty arc with a complete-set icon until the reward configuration arrives.
        rewardPending = true;
        updateRewardArc();
        floatRoot = new RelativeLayout(mActivity);
        closeIcon = new ImageView(mActivity);

        // The close icon is 55 × 55 px with 15 px padding, aligned to the right edge of the
        // floating container; it is added after the video, so it draws on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(55, 55);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIcon.setLayoutParams(params);
        closeIcon.setPadding(15, 15, 15, 15);
        closeIcon.setImageResource(R.mipmap.navigation_icon_close);
        // Setting a listener makes floatRoot clickable, so taps on the floating video are
        // consumed; the listener itself does nothing.
        floatRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFloatingWindow();
            }
        });
    }

    /**
     * Guests without both a member login and an IM signature first fetch a temporary user;
     * checkTempUser then loads the play list with or without an IM login. The filter keywords load
     * at the same time.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        if (!WrapperApplication.hasMember() && !WrapperApplication.hasImSig()) {
            loadTempUser();
        } else {
            loadPlayList();
        }
        loadFilterKeywords();
    }

    /**
     * Routes every successful reply by a substring of its request URL. Each branch casts vo to the
     * class that was passed to the matching postData call.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // The reply is kept in playInfoList because switchToSnapLive reads welcome_info from it
        // for each room.
        if (url.contains("api/v160.live/get_play_list.html")) {
            playInfoList = (PlayInfoListVo) vo;
            onPlayListLoaded(playInfoList);

        } else if (url.contains("api/v197.live/get_live_detail_info.html")) {
            applyLiveDetail((LiveDetailVo) vo);
        } else if (url.contains("api/user/attention_user.html")) {
            FocusUserVo focusUserVo = (FocusUserVo) vo;
            onTabChanged(focusUserVo.is_attention_user);
        } else if (url.contains("api/v160.live/agree_live_room.html")) {
            GiveLikeVo likeVo = (GiveLikeVo) vo;
            // When show_tip is 1, the four tip fields are copied into a VpRewardVo for the shared
            // reward tip; the reply and share branches below do the same.
            if (likeVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = likeVo.show_tip;
                rewardVo.icon = likeVo.icon;
                rewardVo.brief = likeVo.brief;
                rewardVo.small = likeVo.small;

                CertificationNavigator.showRewardTip(getSupportFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/live/send_gift.html")) {
            BalanceGiftVo balanceGiftVo = (BalanceGiftVo) vo;
            // Gifts are only sent from the gift dialog, so giftDialog has been created by the time
            // this reply arrives; the new balance is shown in it.
            giftDialog.updateBalance(balanceGiftVo.balance_gift);
        } else if (url.contains("api/im/get_temp_user.html")) {
            // The temporary user is kept so onDestroy can later tell whether its IM session should
            // be logged out.
            tempUser = (TempUserVo) vo;
            checkTempUser();
        } else if (url.contains("api/v160.video/get_reward.html")) {

            rewardInfo = (RewardVo) vo;

            // Only when live_agree_reward_open is 1 is the arc shown and the stage computation
            // run, and with it the timer; otherwise the arc is hidden and no timer starts.
            if (rewardInfo.live_agree_reward_open == 1) {
                rlRewardPro.setVisibility(View.VISIBLE);

                refreshRewardProgress();

            } else {
                rlRewardPro.setVisibility(View.GONE);

            }
        } else if (url.contains("api/v160.live/post_see_reward.html")) {
            // A successful claim marks the stage finished locally, so later walks skip it without
            // a new get_reward request.
            SeeRewardVo seeRewardVo = (SeeRewardVo) vo;
            showRewardDialog(seeRewardVo);
            rewardInfo.live_see_reward_list.get(rewardIndex).is_finished = 1;
            // The claimed stage's time is taken off the stored total, so the next stage counts
            // from what is left: 70000 ms stored with a 60000 ms stage leaves 10000 ms.
            kv.encode("THIS_LOOK_live_TIME", kv.decodeLong("THIS_LOOK_live_TIME", 0L) - rewardInfo.live_see_reward_list.get(rewardIndex).time);
            // One fewer reached stage remains unclaimed, and updateRewardArc redraws the center
            // icon with the lower count.
            completedRewardCount = completedRewardCount - 1;

            updateRewardArc();
        } else if (url.contains("api/v160.live/reply_live.html")) {
            ReplyLiveVo replyLiveVo = (ReplyLiveVo) vo;
            if (replyLiveVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = replyLiveVo.show_tip;
                rewardVo.icon = replyLiveVo.icon;
                rewardVo.brief = replyLiveVo.brief;
                rewardVo.small = replyLiveVo.small;

                CertificationNavigator.showRewardTip(getSupportFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/v160.live/share_live_room.html")) {
            ShareLiveRoomVo shareLiveRoomVo = (ShareLiveRoomVo) vo;
            if (shareLiveRoomVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = shareLiveRoomVo.show_tip;
                rewardVo.icon = shareLiveRoomVo.icon;
                rewardVo.brief = shareLiveRoomVo.brief;
                rewardVo.small = shareLiveRoomVo.small;

                CertificationNavigator.showRewardTip(getSupportFragmentManager(), rewardVo);
            }
        } else if (url.contains("api/common/get_filter_keywords.html")) {
            // Kept for sendGroupMessage, which filters each comment against this list.
            KeywordsVo keywordsVo = (KeywordsVo) vo;
            filterKeywords = keywordsVo.keywords;
        }
    }

    /**
     * Despite its name, this method sets the bottom margin that lifts the gift animation area
     * above a bottom sheet: 240 scaled units for the gift dialog (type 1), 160 for recharge (type
     * 2) and 0 otherwise.
     */
    @Override
    public void onDismiss(int type) {
        Log.i("devd", "" + type);
        LinearLayout.LayoutParams giftContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout vp_ll_link = currentHolder.getView(R.id.vp_ll_link);
        LinearLayout ll_in_live = currentHolder.getView(R.id.ll_in_live);
        // When the link row or the entrance banner is visible, the margin is 54 units smaller;
        // type 1 with the link row visible gives scaleHeight(186).
        int i = 0;
        if (vp_ll_link.getVisibility() == View.VISIBLE || ll_in_live.getVisibility() == View.VISIBLE) {
            i = 54;
        }
        if (type == 1) {
            giftContainerLp.setMargins(0, 0, 0, DimenUtils.scaleHeight(240 - i));
        } else if (type == 2) {
            giftContainerLp.setMargins(0, 0, 0, DimenUtils.scaleHeight(160 - i));
        } else {
            giftContainerLp.setMargins(0, 0, 0, DimenUtils.scaleHeight(0));
        }
        giftContainer.setLayoutParams(giftContainerLp);
    }

    @Override
    public void onAgreementClicked(String url) {
        showRechargeAgreement(url);
    }

    @Override
    public void onRefreshCoins() {
    }

    /**
     * The share parameters are only stored here; onResume posts them once through shareLiveRoom
     * when the viewer comes back from sharing.
     */
    @Override
    public void postShareData(ArrayMap<String, Serializable> params) {
        shareParams = params;
    }

    private void loadFilterKeywords() {
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_filter_keywords.html",
                new CategoryRequest().build(),
                null,
                KeywordsVo.class);
    }

    /**
     * Resumes audio and video, posts any pending share, and restarts the watch timer through
     * refreshRewardProgress, because onPause stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        livePlayer.resumeAudio();
        livePlayer.resumeVideo();
        shareLiveRoom();
        refreshRewardProgress();
    }

    /**
     * Stopping the timer here means time spent with the screen in the background does not count
     * toward rewards.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCountdownTimer();
    }

    /**
     * Result code 22 reopens the recharge sheet, and result code 1 reloads the gift lists of
     * whichever dialogs exist; only when neither matches is the overlay request code examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent dat) {
        super.onActivityResult(requestCode, resultCode, dat);

        if (resultCode == 22) {
            if (rechargeDialog != null) {
                rechargeDialog.dismiss();
            }
            showRechargeDialog();
        } else if (resultCode == 1) {
            if (rechargeDialog != null) {
                rechargeDialog.loadGiftList();
            }
            if (giftDialog != null) {
                giftDialog.requestGiftList();
            }
        } else if (requestCode == REQUEST_CODE_FOR_SYSTEM_ALERT_WINDOWS) {
            if (resultCode == RESULT_OK) {
                openWebPage();
                showFloatingWindow();
            } else {
                if (canDrawOverlays(mActivity)) {
                    openWebPage();
                    showFloatingWindow();
                } else {
                    if (canDrawOverlays(mActivity)) {
                        openWebPage();
                        showFloatingWindow();
                    }
                }
            }
        }
    }

    /**
     * Back first closes the more-live drawer if it is open; only a second back leaves the
     * activity.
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
     * Sorts friends by JoinTime, latest first, comparing the values as floats: o1 = 100 and o2 =
     * 200 gives a positive result, so o2 comes first.
     */
    public static class FriendJoinTimeComparator implements Comparator<FriendVo> {
        @Override
        public int compare(FriendVo o1, FriendVo o2) {
            long joinTime = o1.JoinTime;
            return Float.compare(o2.JoinTime, joinTime);
        }
    }

    /**
     * Rooms without a share_url only show a toast. Otherwise a share sheet opens with this
     * activity as its listener.
     */
    private void shareLive(PlayInfoListVo.ListDTO dto) {
        if (TextUtils.isEmpty(dto.share_url)) {
            showToast(getString(R.string.s_ban_on_sharing));
            return;
        }
        DialogFragment dialog = LiveShareDialog.newInstance(1, dto, this);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    private void shareLiveRoom() {
        if (shareParams != null) {
            presenter.postData("api/v160.live/share_live_room.html",
                    CertificationNavigator.getHeaders(),
                    shareParams,
                    ShareLiveRoomVo.class);
            // Cleared after posting, so each share is reported to the server only once, however
            // often onResume runs.
            shareParams = null;
        }
    }

    /**
     * Shows the claimed reward: the amount from vo.amonut, formatted by MoneyFormatter, together
     * with its unit, text and source; the only button closes it.
     */
    private void showRewardDialog(SeeRewardVo vo) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.formatAmount(vo.amonut));
                helper.setText(R.id.tv_hb_unit, vo.unit);
                helper.setText(R.id.tv_hb_str, vo.brief);
                helper.setText(R.id.tv_hb_type, vo.source);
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
     * Receives IM messages for the whole session and filters them down to the room on screen.
     */
    public class ImMessageListener extends V2TIMSimpleMsgListener {
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, sender, text);
            Log.i("devimLive", "msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + text);

            // Only text from the joined group reaches the barrage; the UI work is posted with
            // runOnUiThread.
            if (groupId != null && groupId.equals(groupID)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sender's user id is kept on the barrage line so that tapping it can
                        // open the sender's details.
                        MessageVo messageVo = new MessageVo(groupID, sender.getUserID(), sender.getNickName(), text);
                        if (barrageAdapter != null) {
                            barrageAdapter.add(messageVo);
                            if (barrageAdapter.getCount() != 0) {
                                barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            // Custom payloads are JSON text decoded with the platform default charset.
            String content = new String(customData);
            Log.i("devimLive", "GroupCustom msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + new String(customData));
            // Nothing is handled before the first room is bound, because every branch below
            // touches the current holder.
            if (currentHolder == null) {
                Log.i("devimLive", "baseRecyclerHolderv == null");
                return;
            }
            // the same custom message may be delivered more than once
            if (lastGroupMessage.equals(content)) {
                Log.i("devimLive", "GroupCustom return");
                return;
            }
            // Payloads that are not valid JSON, or that have no method, are ignored and are not
            // remembered as lastGroupMessage.
            LiveCustomMessageVo messageVo;
            try {
                messageVo = new Gson().fromJson(content, LiveCustomMessageVo.class);
            } catch (JsonParseException e) {
                return;
            }
            if (messageVo == null || messageVo.method == null) {
                return;
            }

            // A message naming another live_id is dropped; a message without a live_id is treated
            // as meant for this room.
            if (!TextUtils.isEmpty(messageVo.live_id) && !messageVo.live_id.equals(liveAdapter.getItem(selectedPosition).live_id)) {
                Log.i("devimLive", "GroupCustom return 不是同一个直播间");
                return;
            }
            switch (messageVo.method) {
                // The agree count arrives already formatted and is shown as is.
                case "update_agree_count":
                    likeNumberText.setText(messageVo.agree_count);
                    if (christmasView != null)
                        Log.i("devimLiveaa", "christMasView" + christmasView.getId());
                    break;
                // The gift message goes to GiftShowFragment as an Intent extra through its
                // onActivityResult, and the ranking strip is refreshed from the message's
                // paihangban list.
                case "send_gift":
                    if (!messageVo.live_id.equals(liveAdapter.getItem(selectedPosition).live_id)) {
                        return;
                    }
                    giftShowFragment.onActivityResult(0, 0, new Intent().putExtra("liveCustomMessageVo", messageVo));
                    updateOnlineFriends(messageVo.paihangban);
                    break;
                // Copies the six link fields into the current item, so later taps open the new
                // link, and redraws the link row.
                case "update_live_extension_info":
                    PlayInfoListVo.ListDTO liveDetail = liveAdapter.getItem(selectedPosition);
                    liveDetail.platform_name = messageVo.platform_name;
                    liveDetail.platform_num = messageVo.platform_num;
                    liveDetail.platform_picture = messageVo.platform_picture;
                    liveDetail.extend_title = messageVo.extend_title;
                    liveDetail.extend_url = messageVo.extend_url;
                    liveDetail.extend_icon = messageVo.extend_icon;
                    updateExtendLink(liveDetail);
                    break;
                // These moderation messages act only when to_user is the logged-in user. A mute
                // hides the comment button and shows the muted label; the enable message below
                // reverses both.
                case "live_room_disabled_send":
                    if (messageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(selectedPosition).is_jinyan = 1;
                        currentHolder.getView(R.id.tv_jinyan).setVisibility(View.VISIBLE);
                        currentHolder.getView(R.id.tv_comments).setVisibility(View.GONE);
                    }
                    break;
                case "live_room_enable_send":
                    if (messageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(selectedPosition).is_jinyan = 0;
                        currentHolder.getView(R.id.tv_jinyan).setVisibility(View.GONE);
                        currentHolder.getView(R.id.tv_comments).setVisibility(View.VISIBLE);
                    }
                    break;
                // Being barred sets both flags; isDisabled then stops onPlayListLoaded from taking
                // drawer pages. Playback stops, the placeholder returns, the prompt dialog opens
                // and the group is left.
                case "live_room_disabled_join":
                    if (messageVo.to_user.equals(WrapperApplication.getUserInfo().user_id)) {
                        liveAdapter.getItem(selectedPosition).is_lahei = 1;
                        liveAdapter.getItem(selectedPosition).isDisabled = 1;
                        if (currentLiveItem != null) {
                            currentLiveItem.is_lahei = 1;
                        }
                        currentHolder.getView(R.id.iv_default_live).setVisibility(View.VISIBLE);
                        livePlayer.stopPlay();
                        showPromptDialog();
                        quitImGroup();
                    }
                    break;
                // Pins the message for set_top_time seconds; a cancel message hides the pinned row
                // at once.
                case "live_set_top":
                    showTopMessage(messageVo.nick_name, messageVo.content, messageVo.set_top_time);
                    break;
                case "live_cancel_set_top":
                    currentHolder.getView(R.id.ll_item_tops).setVisibility(View.GONE);
                    break;
                // Without detail data, the PK opponent is taken from the message's t_ fields.
                case "live_play_start_pk":
                    showPkLayout(null, messageVo);
                    break;
                case "live_play_close_pk":
                    hidePkLayout();
                    break;
                default:
                    break;
            }
            // Recorded only after a message is handled; the early returns above leave the previous
            // value in place.
            lastGroupMessage = content;
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            super.onRecvC2CCustomMessage(msgID, sender, customData);
            Log.i("devimLive", "RecvC2CCustom msgID=" + msgID + " sender=" + sender.toString() + " text" + new String(customData));
        }
    }

    @Override
    public void onDestroy() {
        // The IM listener is removed first, so no message reaches views that are being torn down.
        WrapperApplication.getV2TIMManager().removeSimpleMsgListener(imListener);
        livePlayer.stopPlay();
        closeFloatingWindow();
        videoView.onDestroy();
        quitImGroup();
        // Only a guest whose temp user had an empty tip was logged into IM by checkTempUser, so
        // only that session is logged out here.
        if (!WrapperApplication.hasMember()) {
            if (tempUser != null && TextUtils.isEmpty(tempUser.tip)) {
                logoutIm();
            }
        }
        stopCountdownTimer();
        super.onDestroy();
    }

    /**
     * Pull-to-refresh resets the cursor and page, so the reply replaces the whole list and
     * playback restarts at position 0.
     */
    @Override
    public void onRefresh() {
        maxRid = "0";
        pageIndex = FIRST_PAGE;
        loadPlayList();
    }

    /**
     * Moves playback to the settled page: tidies the previous room, binds the new holder's views
     * to fields, moves the shared video, gift and like views into it, starts play, and requests
     * the room detail.
     */
    private void switchToSnapLive() {
        if (liveAdapter.getData().size() == 0) {
            return;
        }

        // The previous room is cleared before selectedPosition changes: its messages are removed,
        // its placeholder returns and queued gift animations are dropped.
        if (selectedPosition != -1) {
            liveAdapter.clearMessages(selectedPosition);
            if (currentHolder != null) {
                currentHolder.getView(R.id.iv_default_live).setVisibility(View.VISIBLE);
            }
            if (giftShowFragment != null) {
                giftShowFragment.clearGifts();
            }
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // Loads the next page when the settled page is among the last two: with 10 items, position
        // 8 exceeds 7, so page + 1 is requested, once, thanks to loadingMore.
        selectedPosition = layoutManager.getPosition(snapView);
        if (selectedPosition > liveAdapter.getData().size() - 3 && !loadingMore && hasMoreData == 1) {
            //加载更多
            loadingMore = true;
            pageIndex++;
            loadPlayList();
        }

        // layoutManager.getPosition returns -1 for a view without an adapter position.
        if (selectedPosition < 0) {
            return;
        }
        currentSnapView = snapView;
        // The video and like views are removed from the old item first, because a view can have
        // only one parent.
        if (liveContainer != null) {
            liveContainer.removeAllViews();
        }
        if (likeStarsLayout != null) {
            likeStarsLayout.removeAllViews();
        }
        if (barrageAdapter != null) {
            barrageAdapter.clear();
        }
        // From here on, currentHolder and the cached view fields refer to the new room, and every
        // later handler uses them.
        currentHolder = (BaseRecyclerHolder) mRecyclerView.getChildViewHolder(currentSnapView);
        pkLayout = currentHolder.getView(R.id.rl_look_live);
        linkUserLayout = currentHolder.getView(R.id.ll_lian_mai_t_user);
        liveContainer = currentHolder.getView(R.id.ll_look_live);
        // Play starts at once with the list's URL; applyLiveDetail may restart or stop it once the
        // room's status is known.
        liveContainer.addView(videoView);
        livePlayer.setRenderView(videoView);
        livePlayer.startLivePlay(liveAdapter.getPlayUrl(selectedPosition));
        inLiveLayout = currentHolder.getView(R.id.ll_in_live);
        inLiveText = currentHolder.getView(R.id.tv_in_live);
        liveStatusLayout = currentHolder.getView(R.id.rl_live_status);
        liveStatusText = currentHolder.getView(R.id.tv_live_status);
        liveStatusLayout.setVisibility(View.GONE);
        giftContainer = currentHolder.getView(R.id.ll_show_gift_item);
        giftContainer.removeAllViews();
        Log.i("devf", "aaa" + giftContainer.getId());
        // A new GiftShowFragment is placed in each room's gift container, replacing the old one.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (giftShowFragment != null) {
            transaction.remove(giftShowFragment);
        }
        giftShowFragment = GiftShowFragment.newInstance();
        transaction.add(giftContainer.getId(), giftShowFragment);
        transaction.commitAllowingStateLoss();
        likeStarsLayout = currentHolder.getView(R.id.ll_give_like_stars);
        likeStarsLayout.addView(christmasView);
        likeNumberText = currentHolder.getView(R.id.tv_lik_number);
        barrageListView = currentHolder.getView(R.id.barrageRecyclerView);
        barrageAdapter = (BarrageListAdapter) barrageListView.getAdapter();
        // Every room's barrage starts with the server's welcome text; its empty user id means
        // tapping it opens nothing.
        MessageVo messageVo = new MessageVo("", "", "", playInfoList.welcome_info);
        if (barrageAdapter != null) {
            barrageAdapter.clear();
            barrageAdapter.add(messageVo);
            if (barrageAdapter.getCount() != 0) {
                barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
            }
            // Tapping a barrage line opens its sender's details, but only for lines that carry a
            // user id.
            barrageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (!TextUtils.isEmpty(barrageAdapter.getItem(pos).userID)) {
                        showUserDetails(barrageAdapter.getItem(pos).userID, false);
                    }
                }
            });
        }

        // The detail reply, handled in applyLiveDetail, joins the IM group and applies status,
        // follow state, gift button, link, pinned message and PK layout.
        loadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
    }

    /**
     * The drawer fragment is created once, with the paging state at that moment. Later pages come
     * back through onPlayListLoaded.
     */
    private void openMoreLiveDrawer() {
        rlLookLive.openDrawer(Gravity.RIGHT);
        if (moreLiveFragment == null) {
            // The fragment gets the current list and this activity as its callback, and it reports
            // back through onItemSelected and onPlayListLoaded. It is added into fl_look_live.
            moreLiveFragment = MoreLiveFragment.newInstance(pageIndex, hasMoreData, maxRid, liveAdapter.getData(), this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_look_live, moreLiveFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * ButterKnife routes clicks on the listed views here.
     */
    @OnClick({R.id.ll_close_rlght, 2131298271, R.id.rl_reward_pro_live, R.id.tv_ssss})

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_close_rlght:
                rlLookLive.closeDrawer(Gravity.RIGHT);
                break;
            // A tap on the reward arc needs a login, otherwise the login screen opens. With every
            // stage finished it opens the task center; otherwise it tests whether the first
            // unfinished stage has been reached.
            case R.id.rl_reward_pro_live:
                if (CertificationNavigator.isLogin()) {
                    // Reset on every tap, because the loop below only clears it.
                    allRewardsDone = true;
                    if (rewardInfo == null) {
                        return;
                    }
                    boolean canReceive = false;
                    for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
                        if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                            allRewardsDone = false;
                            break;
                        }
                    }
                    // Also true when the reward list is empty, so an empty list leads to the task
                    // center.
                    if (allRewardsDone) {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                        return;
                    }
                    // a reward can be claimed once its watch time has been reached
                    for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
                        rewardInfo.live_see_reward_list.get(i).time = (int) (rewardInfo.live_see_reward_list.get(i).total_time * 1000L);
                        // Only the first unfinished reward, the one postSeeReward claims, is
                        // compared with the whole stored total.
                        if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                            canReceive = rewardInfo.live_see_reward_list.get(i).time <= kv.decodeLong("THIS_LOOK_live_TIME");
                            break;
                        }
                    }
                    // An unreached stage opens the task center instead: with total_time 60, the
                    // stage needs 60000 ms, and 45000 ms stored falls short.
                    if (!canReceive) {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                        return;
                    }

                    // When real-name verification is required, only verified users (auth_status 1)
                    // claim; everyone else is shown the verification sheet.
                    if (WrapperApplication.getConfigs().system_auth_must == 1) {
                        userInfo = WrapperApplication.getUserInfo();
                        if (userInfo.auth_status == 1) {
                            //调接口
                            postSeeReward();
                            return;
                        }
                        DialogFragment dialog = RealNameAuthenticationDialog.newInstance(getString(R.string.s_complete_real_name));
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                        dialog.show(getSupportFragmentManager(), "RewardDialog");
                        return;
                    }
                    postSeeReward();
                    return;
                }
                CertificationNavigator.toLogin(mActivity);
                break;
            case R.id.tv_ssss:
                // Only toggles the field; nothing else in this activity reads it.
                barrageVisible = !barrageVisible;
                break;
        }
    }

    /**
     * Sends one unit of the chosen gift to the current room without a loading dialog; the reply
     * updates the balance shown in giftDialog.
     */
    @Override
    public void onGiftSelected(GiftVo.GiftListDTO gift) {
        presenter.setNeedDialog(false);
        presenter.postData("api/live/send_gift.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("qty", 1)
                        .put("live_id", liveAdapter.getItem(selectedPosition).live_id)
                        .put("gid", gift.gid)
                        .build(),
                BalanceGiftVo.class);
    }

    /**
     * Closes the gift sheet before opening recharge, and onDismiss(2) lowers the gift animation
     * area to match.
     */
    @Override
    public void onTopUp() {
        giftDialog.dismiss();
        showRechargeDialog();
    }

    /**
     * A new gift sheet is created on each call; onDismiss(1) lifts the gift animation area above
     * it.
     */
    private void showGiftDialog() {
        giftDialog = GiftDialog.newInstance(this);
        giftDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        giftDialog.show(getSupportFragmentManager(), "LookLiveActivity");
        Log.i("devf", "" + giftDialog.isHidden());
        onDismiss(1);

    }

    /**
     * Picking the room already playing only closes the drawer.
     */
    @Override
    public void onItemSelected(int position) {
        if (selectedPosition == position) {
            rlLookLive.closeDrawer(Gravity.RIGHT);
            return;
        }
        // Scrolls first, then switches on a later message: scrollToPosition takes effect only at
        // the next layout, and findSnapView in switchToSnapLive needs the new item in place.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        switchToSnapLive();
                    }
                });

            }
        });

        rlLookLive.closeDrawer(Gravity.RIGHT);
    }

    /**
     * A page loaded inside the drawer is adopted with its cursor, page and more flag, unless the
     * current room has barred the viewer.
     */
    @Override
    public void onPlayListLoaded(String maxRid, int page, int state, List<PlayInfoListVo.ListDTO> list) {
        // Set before the check, so the next showPromptDialog call is skipped even when the page is
        // not adopted.
        skipNextRefresh = true;
        if (liveAdapter.getItem(selectedPosition).isDisabled != 1) {
            this.maxRid = maxRid;
            this.pageIndex = page;
            this.hasMoreData = state;
            onPlayListReceived(list);
        }
    }

    /**
     * Applies a detail reply to the playing room; nothing happens before the first room is
     * selected.
     */
    private void applyLiveDetail(LiveDetailVo liveInfo) {
        if (selectedPosition >= 0) {
            PlayInfoListVo.ListDTO liveItem = liveAdapter.getItem(selectedPosition);
            currentLiveItem = liveItem;

            // The detail is copied into the adapter item, so share, gift, link and audience
            // handlers read the latest values.
            liveItem.platform_name = liveInfo.platform_name;
            liveItem.platform_num = liveInfo.platform_num;
            liveItem.platform_picture = liveInfo.platform_picture;
            liveItem.extend_title = liveInfo.extend_title;
            liveItem.extend_url = liveInfo.extend_url;
            liveItem.extend_icon = liveInfo.extend_icon;
            liveItem.share_url = liveInfo.share_url;
            liveItem.share_title = liveInfo.share_title;
            liveItem.share_desc = liveInfo.share_desc;
            liveItem.share_image = liveInfo.share_image;
            liveItem.platform_name = liveInfo.platform_name;
            liveItem.is_attention = liveInfo.is_attention;
            liveItem.agree_count = liveInfo.agree_count;
            liveItem.open_gift = liveInfo.open_gift;
            liveItem.paihangban = liveInfo.paihangban;
            liveItem.status = liveInfo.status;
            liveItem.is_jinyan = liveInfo.is_jinyan;
            liveItem.is_lahei = liveInfo.is_lahei;
            TextView tvFocusOn = currentHolder.getView(R.id.tv_focus_on);
            likeNumberText.setText(currentLiveItem.agree_count);
            tvFocusOn.setVisibility(liveInfo.is_attention == 1 ? View.GONE : View.VISIBLE);
            updateOnlineFriends(liveInfo.paihangban);
            updateExtendLink(currentLiveItem);
            if (currentHolder != null) {
                ImageView tvOn = currentHolder.getView(R.id.tv_countdown);

                tvOn.setVisibility(currentLiveItem.open_gift == 1 ? View.VISIBLE : View.GONE);
                if (currentLiveItem.is_jinyan == 1) {
                    currentHolder.getView(R.id.tv_jinyan).setVisibility(View.VISIBLE);
                    currentHolder.getView(R.id.tv_comments).setVisibility(View.GONE);
                }
            }
            Log.i("dev", "devlive:" + currentLiveItem.status);
            //1直播中 2暂停 3直播结束
            int status = currentLiveItem.status;
            // Status 1 is live: the label is hidden and the room is marked running. A barred
            // viewer gets no stream and sees the prompt dialog instead.
            if (status == 1) {
                liveStatusLayout.setVisibility(View.GONE);
                liveAdapter.getItem(selectedPosition).live_end = false;

                if (currentLiveItem.is_lahei != 1) {
                    livePlayer.setRenderView(videoView);
                    livePlayer.startLivePlay(liveAdapter.getPlayUrl(selectedPosition));
                } else {
                    livePlayer.stopPlay();
                    showPromptDialog();
                }
            } else if (status == 2) {
                // Status 2, paused, stops the stream and shows the paused label; live_end makes
                // button taps show the over toast.
                livePlayer.stopPlay();
                liveStatusLayout.setVisibility(View.VISIBLE);
                liveStatusText.setText(getString(R.string.s_has_been_suspended));
                liveAdapter.getItem(selectedPosition).live_end = true;
            } else if (status == 3) {
                // Status 3, ended, shows the over label and marks the item, after checking that
                // the position is still inside the list.
                liveStatusLayout.setVisibility(View.VISIBLE);
                liveStatusText.setText(getString(R.string.s_live_over));
                if (liveAdapter.getData().size() - 1 >= selectedPosition) {

                    liveAdapter.getItem(selectedPosition).live_end = true;
                }
            }
            // The previous room's group is left when the room changes.
            if (groupId != null && !groupId.equals(currentLiveItem.room_id)) {
                quitImGroup();
            }
            // A barred viewer does not join the room's group, so no chat or custom messages arrive
            // for that room.
            if (currentLiveItem.is_lahei != 1) {
                joinImGroup(currentLiveItem.room_id);
            }
            // The pinned message from the detail is shown for expire_time seconds.
            LiveDetailVo.SetTopCahtInfoDTO setTopCahtInfoDTO = liveInfo.set_top_caht_info;
            showTopMessage(setTopCahtInfoDTO.nick_name, setTopCahtInfoDTO.msg_content, setTopCahtInfoDTO.expire_time);
            // pk_state 1 restores the PK layout for viewers who arrive while a PK is already
            // running.
            if (liveInfo.pk_state == 1) {
                showPkLayout(liveInfo.pk_user_info, null);
            }
        }
    }

    /**
     * Shows a pinned message in the current room and hides it after expireTime seconds.
     */
    private void showTopMessage(String nickName, String content, int expireTime) {
        View helpView = currentHolder.getView(R.id.ll_item_tops);
        helpView.setVisibility(View.VISIBLE);
        String nkName = nickName + ": ";
        // With nickName "Ann", nkName is "Ann: " (5 characters): characters 0–2 get the gradient
        // tag, 2–7 the light blue name and 7 to the end the white content.
        String pinnedText = String.format("置顶%1$s%2$s", nkName, content);
        SpannableString ss = new SpannableString(pinnedText);
        ss.setSpan(new GradientSpan(Color.parseColor(ColorUtil.getThemeColor()), Color.parseColor("#FEFEFE")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7FE5FF")), 2, nkName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), nkName.length() + 2, pinnedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = currentHolder.getView(R.id.tv_item_top_text);
        textView.setText(ss);
        // The row is hidden after expireTime × 1000 ms; an expireTime of 0 hides it on the next
        // pass of the message loop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentHolder.getView(R.id.ll_item_tops).setVisibility(View.GONE);
            }
        }, expireTime * 1000);
    }

    /**
     * Switches the current room to the PK layout: the video area shrinks to 667 scaled units
     * starting 200 down, over a blank background, and the opponent block appears on the right
     * half.
     */
    public void showPkLayout(LiveDetailVo.PkUserInfoDTO pkUserInfo, LiveCustomMessageVo liveCustomMessage) {
        currentHolder.getView(R.id.iv_default_live).setVisibility(View.GONE);
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        ImageView ivBackGround = currentHolder.getView(R.id.iv_lian_mai_bc);
        ivBackGround.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(mActivity, R.mipmap.bg_kongbaiye, ivBackGround);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(667));
        params.setMargins(0, DimenUtils.scaleHeight(200), 0, 0);
        pkLayout.setLayoutParams(params);
        pkLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        RelativeLayout.LayoutParams paramsTUser = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The opponent block starts 17 px right of the center: on a 1080 px wide screen its left
        // margin is 557 px.
        paramsTUser.setMargins((screenWidth / 2) + 17, DimenUtils.scaleHeight(581), 0, 0);
        linkUserLayout.setLayoutParams(paramsTUser);
        linkUserLayout.setVisibility(View.VISIBLE);

        ImageView ivHead = currentHolder.getView(R.id.iv_lian_mai_head);
        TextView textName = currentHolder.getView(R.id.tv_lian_mai_name);
        // The detail supplies header_image, nick_name and user_id; a custom message supplies
        // t_header_image, t_nick_name and user_id. With neither, the previous values remain.
        if (pkUserInfo != null) {
            ImageLoader.load(mActivity, ivHead, pkUserInfo.header_image);
            textName.setText(pkUserInfo.nick_name);
            linkUserId = pkUserInfo.user_id;
        } else if (liveCustomMessage != null) {
            ImageLoader.load(mActivity, ivHead, liveCustomMessage.t_header_image);
            textName.setText(liveCustomMessage.t_nick_name);
            linkUserId = liveCustomMessage.user_id;
        }
    }

    /**
     * Restores the full-size video area and hides the opponent block and the PK background.
     */
    public void hidePkLayout() {
        currentHolder.getView(R.id.iv_lian_mai_bc).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        pkLayout.setLayoutParams(params);
        linkUserLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the room's extension link row with the icon chosen by extend_icon.
     */
    private void updateExtendLink(PlayInfoListVo.ListDTO liveDetail) {
        LinearLayout vpLlLink = currentHolder.getView(R.id.vp_ll_link);
        ImageView vpIvSvLink = currentHolder.getView(R.id.vp_iv_sv_link);
        TextView vpTvLinkName = currentHolder.getView(R.id.vp_tv_link_name);
        // The row is shown only when url and title are set and the icon is not 0; otherwise its
        // visibility is left as it was, unless the icon is 0.
        if (!TextUtils.isEmpty(liveDetail.extend_url) && !TextUtils.isEmpty(liveDetail.extend_title) && liveDetail.extend_icon != 0) {
            vpLlLink.setVisibility(View.VISIBLE);
            vpTvLinkName.setText(liveDetail.extend_title);
        }

        // Icons 1–3 choose the image and 0 hides the row; any other value keeps the previous
        // image.
        switch (liveDetail.extend_icon) {
            case 0:
                vpLlLink.setVisibility(View.GONE);
                break;
            case 1:
                vpIvSvLink.setImageResource(R.mipmap.links);
                break;
            case 2:
                vpIvSvLink.setImageResource(R.mipmap.cheche);
                break;
            case 3:
                vpIvSvLink.setImageResource(R.mipmap.dianpu);
                break;
        }

        vpTvLinkName.setText(liveDetail.extend_title);
    }

    /**
     * Replaces the gift ranking strip of the current room; tapping an entry opens that user's
     * details.
     */
    private void updateOnlineFriends(List<LiveCustomMessageVo.PaihangbanDTO> pkList) {
        if (currentHolder != null) {
            RecyclerView tvOn = currentHolder.getView(R.id.monLineRecyclerView);
            if (tvOn != null) {
                OnLineFriendAdapter friendAdapter = (OnLineFriendAdapter) tvOn.getAdapter();
                friendAdapter.setNewInstance(pkList);
                friendAdapter.notifyDataSetChanged();
                friendAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        showUserDetails(friendAdapter.getItem(position).user_id, false);
                    }
                });
            }
        }
    }

    private void updateFriendList(List<FriendVo> list) {
    }

    /**
     * Handles this activity's own play-list reply: it stops the refresh spinner, stores paging
     * state and clears loadingMore.
     */
    private void onPlayListLoaded(PlayInfoListVo listVo) {
        mNestedRefreshLayout.finishRefresh();
        maxRid = listVo.max_rid;
        hasMoreData = listVo.has_more_data;
        loadingMore = false;
        // The first page replaces the list and installs the empty view. An empty page stops here,
        // so no room is switched to.
        if (pageIndex == FIRST_PAGE) {
            liveAdapter.setNewInstance(listVo.list);
            liveAdapter.setEmptyView(createEmptyView(mRecyclerView, ""));
            if (listVo.list.size() == 0) {
                return;
            }
            // Same two-step post as in onItemSelected: scroll first, then switch once the target
            // item is laid out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Opens on initialPosition when it is inside the page, otherwise on 0:
                    // initialPosition 5 with 3 items scrolls to 0.
                    if (listVo.list.size() > initialPosition) {
                        mRecyclerView.scrollToPosition(initialPosition);
                    } else if (initialPosition > listVo.list.size() - 1) {
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mRecyclerView.scrollToPosition(initialPosition);
                    }
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToSnapLive();
                        }
                    });
                }
            });
        } else {
            // Later pages are appended, and the current room keeps playing.
            liveAdapter.addData(listVo.list);
        }
    }

    /**
     * Handles a page that came from the drawer. It mirrors onPlayListLoaded, except that a first
     * page always restarts at position 0.
     */
    private void onPlayListReceived(List<PlayInfoListVo.ListDTO> list) {

        loadingMore = false;

        if (pageIndex == FIRST_PAGE) {
            liveAdapter.setNewInstance(list);
            liveAdapter.setEmptyView(createEmptyView(mRecyclerView, ""));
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
                            switchToSnapLive();
                        }
                    });

                }
            });
        } else {
            liveAdapter.addData(list);
        }
    }

    /**
     * From M onward it opens the system overlay settings screen for this package; below M it does
     * nothing, and both branches send the same intent.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_FOR_SYSTEM_ALERT_WINDOWS);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_FOR_SYSTEM_ALERT_WINDOWS);
        }
    }

    /**
     * Asks for overlay permission. Settings opens the permission screen, while cancel still opens
     * the link page, just without the floating video.
     */
    private void showAlertDialog(String message) {
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }
        confirmDialog = new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlayPermission();
                        confirmDialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.cancel();
                        openWebPage();
                    }
                }).create();
        // Not shown while the activity is finishing, since a dialog there would have no live
        // window.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * The empty-list view matches the dark background, and its back button closes the activity.
     */
    public View createEmptyView(RecyclerView parent, String hint) {
        return getHelperView(parent, R.layout.view_no_live, new DialogHelper() {
            @Override
            public void help(ViewHelper2 viewHelper) {

                viewHelper.getView(R.id.vp_ll_no_login).setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                viewHelper.setVisible(R.id.tv_back, true);
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_back:
                                finish();
                                break;
                        }
                    }
                }, R.id.tv_back);
            }
        });
    }

    /**
     * floatRoot is emptied first so the video view has no parent when it is put back into the
     * item. Nothing happens while no overlay is shown.
     */
    public void closeFloatingWindow() {
        if (windowManager == null) return;
        floatRoot.removeAllViews();
        liveContainer.addView(videoView);
        windowManager.removeView(floatRoot);
        // A null windowManager means that no overlay is shown; showFloatingWindow relies on this.
        windowManager = null;
    }

    /**
     * Moves the video into a floating overlay window; nothing happens if one is already shown.
     */
    private void showFloatingWindow() {
        if (windowManager != null) return;
        liveContainer.removeAllViews();
        floatRoot.addView(videoView);
        floatRoot.addView(closeIcon);

        // Assigning windowManager also marks the overlay as shown, for this method and for
        // closeFloatingWindow.
        windowManager = getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from O onward; earlier levels use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.width = DimenUtils.scaleWidth(230);
        params.height = DimenUtils.scaleHeight(380);
        params.dimAmount = 0.0f;
        // x is offset by half the free width minus 15: with a 1080 px screen and a 230 px window,
        // (1080 − 230) / 2 − 15 = 410.
        params.x += (screenWidth - params.width) / 2 - 15;
        params.y += 100;
        // The overlay takes no key focus, and touches outside it go to the windows behind, so the
        // web page under it stays usable.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(floatRoot, params);

    }

    /**
     * Opens the current room's extension link in WebViewActivity, using extend_title as the page
     * title.
     */
    private void openWebPage() {
        WebParameterVo webVo = new WebParameterVo();
        webVo.title = liveAdapter.getItem(selectedPosition).extend_title;
        webVo.loadUrl = liveAdapter.getItem(selectedPosition).extend_url;
        WebViewActivity.start(mActivity, webVo);
    }

    /**
     * Lets the activity window be dragged by the deltas between touch events. Positions are
     * tracked on every move, but the window moves only while canDragWindow is true.
     */
    public void setupFloatingDrag() {
        rlLookLive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i(FLOATING_LOG_TAG, "down " + event);
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.i(FLOATING_LOG_TAG, "up " + event);
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.i(FLOATING_LOG_TAG, "move " + event);
                        // Deltas are measured from the previous event: down at (100, 200) and a
                        // move to (110, 215) give dx 10 and dy 15.
                        float dx = event.getRawX() - touchX;
                        float dy = event.getRawY() - touchY;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        Log.i(FLOATING_LOG_TAG, "  dx: " + dx + ", dy: " + dy);

                        if (!canDragWindow) {
                            return false;
                        }

                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.x += dx;
                        params.y += dy;
                        getWindow().setAttributes(params);
                        return false;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        Log.i(FLOATING_LOG_TAG, "cancel " + event);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Draws the arc's center icon for the current reward state, indexed by completedRewardCount.
     */
    public void updateRewardArc() {
        arcProgress.setOnCenterDraw(new CenterDrawer(mActivity, rewardPending ? progressColorsB[completedRewardCount] : progressColorsA[completedRewardCount]));
        // While no stage is running, the arc has max 0 and no progress; otherwise it gets the
        // running colors, and max and progress come from refreshRewardProgress.
        if (rewardPending) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else {
            arcProgress.setProgressColors("#EEB026", "#80000000");
        }
    }

    /**
     * Restarts the watch-time tick: it cancels any running timer, then ticks every 20 ms after a
     * 20 ms delay.
     */
    public void startCountdownTimer() {
        stopCountdownTimer();
        final Timer timer = new Timer();
        countdownTimer = timer;
        // every 20 ms adds 20 ms of watch time and advances the progress by one step
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick from a cancelled timer can still be queued on the main thread;
                        // comparing against the current timer drops it.
                        if (countdownTimer != timer) {
                            return;
                        }
                        try {
                            // Once the active stage is full, the timer stops itself and
                            // recomputes the stages, which starts a fresh timer for the next
                            // unfinished stage if there is one. The TimerTask runs on the Timer's
                            // own thread and hands each tick to the main thread.
                            if (secondsWatched < rewardMaxProgress) {
                                // Each tick adds 20 ms to the stored total, so a 3000-tick stage
                                // needs 60000 ms of watching.
                                secondsWatched++;
                                Long THIS_LOOK_live_TIME = kv.decodeLong("THIS_LOOK_live_TIME", 0L);

                                kv.encode("THIS_LOOK_live_TIME", THIS_LOOK_live_TIME + 20L);
                            } else {
                                stopCountdownTimer();
                                refreshRewardProgress();

                            }
                            Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                            arcProgress.setProgress(secondsWatched);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 20L, 20L);
    }

    /**
     * Finds the reward stage now in progress from the stored watch time, counts the reached but
     * unclaimed stages, sets up the arc and starts the timer when a stage is running.
     */
    private void refreshRewardProgress() {
        if (rewardInfo == null) {
            return;
        }
        rewardPending = true;
        Long THIS_LOOK_live_TIME = kv.decodeLong("THIS_LOOK_live_TIME", 0L);
        // Reset before each walk, so the result depends only on the stored total and the list.
        rewardStage = -1;
        completedRewardCount = 0;
        int totalTime = 0;
        // find the first unfinished reward whose watch time has not been reached yet
        for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
            rewardInfo.live_see_reward_list.get(i).time = (int) (rewardInfo.live_see_reward_list.get(i).total_time * 1000L);
            if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                totalTime = totalTime + rewardInfo.live_see_reward_list.get(i).time;
                if (THIS_LOOK_live_TIME - totalTime < 0L) {
                    secondsWatched = (int) (THIS_LOOK_live_TIME - (totalTime - rewardInfo.live_see_reward_list.get(i).time));
                    // Worked example: unfinished stages of 30 s and 60 s with 45000 ms stored. The
                    // first stage is reached (count 1). The second has a cumulative 90000, so
                    // 45000 − 30000 = 15000 ms into it, which is 750 ticks, with a max of 3000.
                    secondsWatched = secondsWatched < 0 ? 0 : secondsWatched / 20;
                    rewardStage = i;
                    rewardPending = false;
                    break;
                }
                completedRewardCount = completedRewardCount + 1;
            }
        }

        // When every unfinished stage is reached, rewardStage stays -1, no timer starts and the
        // arc shows the pending state.
        if (rewardStage != -1) {
            rewardMaxProgress = rewardInfo.live_see_reward_list.get(rewardStage).time / 20;
            arcProgress.setProgress(secondsWatched < 0 ? 0 : secondsWatched);
            arcProgress.setMax(rewardMaxProgress);
            startCountdownTimer();
        }
        rewardPending = rewardStage != -1 ? false : true;
        updateRewardArc();
    }

    public void stopCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Claims the first unfinished stage, sending its total_time in seconds and the current room; a
     * loading dialog shows meanwhile.
     */
    private void postSeeReward() {
        for (int i = 0; i < rewardInfo.live_see_reward_list.size(); i++) {
            if (rewardInfo.live_see_reward_list.get(i).is_finished == 0) {
                rewardIndex = i;
                break;
            }
        }

        // If no stage is unfinished, rewardIndex keeps its earlier value; the arc click handler
        // only calls this method after finding an unfinished stage.
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("seconds", rewardInfo.live_see_reward_list.get(rewardIndex).total_time);
        params.put("live_id", liveAdapter.getItem(selectedPosition).live_id);
        presenter.setNeedDialog(true);
        presenter.postData("api/v160.live/post_see_reward.html",
                CertificationNavigator.getHeaders(),
                params,
                SeeRewardVo.class);
    }

    /**
     * Toggles following the host; the reply's is_attention_user goes to onTabChanged.
     */
    private void attentionUser(String userId) {
        presenter.postData("api/user/attention_user.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("f_user_id", userId)
                        .build(),
                FocusUserVo.class);
    }

    /**
     * Reports one like for the room, with "m" set to "agree"; the reply may show a reward tip.
     */
    private void agreeLiveRoom(String liveId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.live/agree_live_room.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("live_id", liveId)
                        .put("m", "agree")
                        .build(),
                GiveLikeVo.class);

    }

    /**
     * Requests one page using the current cursor, page number and the live id from the intent; the
     * reply goes to onPlayListLoaded.
     */
    private void loadPlayList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.live/get_play_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("max_rid", maxRid)
                        .put("page", pageIndex)
                        .put("live_id", liveId)
                        .build(),
                PlayInfoListVo.class);
    }

    /**
     * Requests the room's detail without a loading dialog; applyLiveDetail handles the reply.
     */
    private void loadLiveDetail(String liveId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v197.live/get_live_detail_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("live_id", liveId)
                        .build(),
                LiveDetailVo.class);
    }

    /**
     * Asks for temporary IM credentials for a guest; the reply is handled by checkTempUser.
     */
    private void loadTempUser() {
        presenter.postData("api/im/get_temp_user.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                TempUserVo.class);
    }

    /**
     * An empty tip means the temp user may log into IM, which enables chat; with a tip, the list
     * loads without an IM login.
     */
    private void checkTempUser() {
        if (TextUtils.isEmpty(tempUser.tip)) {
            loginImUser(tempUser);
        } else {
            loadPlayList();
        }
    }

    /**
     * Logged-in viewers fetch the reward configuration; guests get an empty arc that shows the
     * first complete-set icon.
     */
    private void loadRewardInfo() {
        if (CertificationNavigator.isLogin()) {
            presenter.postData("api/v160.video/get_reward.html",
                    CertificationNavigator.getHeaders(),
                    null,
                    RewardVo.class);
        } else {
            arcProgress.setOnCenterDraw(new CenterDrawer(mActivity, progressColorsB[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }

    }

    /**
     * Makes the keyboard action send the comment, exactly like the send button: it captures the
     * text, drops focus, hides the keyboard and sends.
     */
    private void setupCommentEditorAction() {
        commentInput.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                commentText = commentInput.getText().toString();
                commentInput.setFocusable(false);
                commentInput.setFocusableInTouchMode(false);
                commentInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                sendGroupMessage(commentText);
                return true;
            }
        });
    }

    /**
     * Shows HTML content inside the given WebView, with scripts on and a transparent background.
     */
    private void setupWebView(WebView webView, String content) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Text zoom is 180 percent scaled by the font scale: a scale of 1.0 gives 180.
        settings.setTextZoom((int) (DimenUtils.getFontScale() * 180.0F));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        // Links load inside the same WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * Only members with an IM signature can comment; others are sent to the login screen.
     */
    private void openCommentInput() {
        if (WrapperApplication.hasMember() && WrapperApplication.hasImSig()) {
            commentDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    commentInputLayout = helper.getView(R.id.ll_input_comments_et);
                    commentInputLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                    commentInput = helper.getView(R.id.et_input_comments);
                    commentInput.setHint(LookLiveActivityV2.this.getString(R.string.s_commentators));
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    commentInput.requestFocus();
                    // The keyboard is requested 200 ms after the dialog is built, and the input
                    // row becomes visible 100 ms after that; the editor action is attached at the
                    // same moment as the keyboard request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    commentInputLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100L);
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(commentInput, 0);
                            setupCommentEditorAction();

                        }
                    }, 200L);
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_send_code:
                                    commentText = commentInput.getText().toString();
                                    commentInput.setFocusable(false);
                                    commentInput.setFocusableInTouchMode(false);
                                    commentInput.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                                    sendGroupMessage(commentText);
                                    break;
                            }
                        }
                    }, R.id.tv_send_code);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // An outside touch does not close it; closing the keyboard does, through the
                    // keyboard observer in initView.
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_input_live_comments;
                }
            };
            commentDialog.show();
            return;
        }
        startActivity(LoginActivity.createLoginIntent(mActivity));
    }

    /**
     * Logs the guest into IM with the temporary credentials. The play list loads whether the login
     * succeeds or fails; a failure only leaves chat unavailable.
     */
    private void loginImUser(TempUserVo userVo) {
        WrapperApplication.getV2TIMManager().login(userVo.im_id, userVo.usersig, new V2TIMCallback() {

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "登录失败, errCode = " + code + ", errInfo = " + desc);
                loadPlayList();
            }

            @Override
            public void onSuccess() {
                Log.i("devim", "登录成功, ");
                loadPlayList();
            }
        });

    }

    /**
     * Stores the follow state on the item. A follow hides the follow button and shows the followed
     * notice for 5 seconds.
     */
    @Override
    public void onTabChanged(int isFocus) {

        liveAdapter.getItem(selectedPosition).is_attention = isFocus;
        currentHolder.getView(R.id.tv_focus_on).setVisibility(isFocus == 1 ? View.GONE : View.VISIBLE);
        LinearLayout fcLinearLayout = currentHolder.getView(R.id.ll_focus_on);
        if (isFocus == 1) {
            fcLinearLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fcLinearLayout.setVisibility(View.GONE);
                }
            }, 5000L);
        }
    }

    /**
     * Shows the recharge agreement HTML in a bottom sheet 825 scaled units tall.
     */
    private void showRechargeAgreement(String content) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                setupWebView((WebView) helper.getView(R.id.mWebView), content);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;

                        }
                    }
                }, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(825), Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_recharge_agreement;
            }
        }.show();
    }

    /**
     * Opens a new recharge sheet, and onDismiss(2) lowers the gift animation area to sit above it.
     */
    private void showRechargeDialog() {
        rechargeDialog = RechargeDialog.newInstance(this);
        rechargeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rechargeDialog.show(getSupportFragmentManager(), "LookLiveActivity");
        onDismiss(2);
    }

    /**
     * fromAvatar is true only for the host avatar tap; barrage, ranking and PK taps pass false.
     */
    private void showUserDetails(String userId, boolean fromAvatar) {
        userDetailsDialog = LiveUserDetailsDialog.newInstance(this, userId, fromAvatar);
        userDetailsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        userDetailsDialog.show(getSupportFragmentManager(), "LookLiveActivity");
    }

    /**
     * 群人数
     */
    private void refreshAudienceCount() {

        //拉取群成员
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                // Requests members from sequence 0 and shows the size of the returned list as the
                // audience count.
                List<V2TIMGroupMemberFullInfo> memberInfoList = result.getMemberInfoList();
                TextView tvAudience = currentHolder.getView(R.id.tv_audience);
                tvAudience.setText(String.format("%1$s", memberInfoList.size()));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "获取群成员失败" + code + desc);
            }
        });
    }

    /**
     * Joins a room's IM group and refreshes the audience count once the join succeeds.
     */
    private void joinImGroup(String roomId) {
        // groupId changes before the join completes, so message filtering and later quits use the
        // new room even if the join fails.
        groupId = roomId;
        WrapperApplication.getV2TIMManager().joinGroup(roomId, getString(R.string.s_is_me), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "加群失败" + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("devim", "成功");
                refreshAudienceCount();
            }
        });
    }

    /**
     * Opens the audience sheet for the room, together with its group id and gift setting.
     */
    private void showOnLineDialog(String liveId, int openGift) {
        onlineDialog = OnLineDialog.newInstance(liveId, groupId, openGift, 1);
        onlineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        onlineDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    /**
     * Leaves the group in groupId. Error code 10009 also shows the s_dissolution_group toast.
     */
    private void quitImGroup() {
        WrapperApplication.getV2TIMManager().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("devim", "退群成功");
            }

            @Override
            public void onError(int code, String desc) {
                if (code == 10009) {
                    showToast(getString(R.string.s_dissolution_group));
                }
                Log.i("devim", "退群失败" + code + desc);
            }
        });
    }

    /**
     * Ends the IM session; only onDestroy calls this, for guest sessions.
     */
    private void logoutIm() {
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
     * Sends a comment to the room's group after filtering it against the keyword list.
     */
    private void sendGroupMessage(String commentText) {
        // Until get_filter_keywords replies, filterKeywords is null and is passed on as is.
        String content = GpsChecker.filterSensitiveWords(commentText, filterKeywords);
        WrapperApplication.getV2TIMManager().sendGroupTextMessage(content, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("devim", "发消息成功");
                MessageVo messageVo = new MessageVo(v2TIMMessage.getGroupID(), WrapperApplication.getV2TIMManager().getLoginUser(), v2TIMMessage.getNickName(), content);
                if (barrageAdapter != null) {
                    barrageAdapter.add(messageVo);
                    if (barrageAdapter.getCount() != 0) {
                        barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                    }
                }

                // After a successful send, the sent text is added to the barrage here, and rooms
                // with reply_reward 1 also report the reply for a reward tip.
                if (liveAdapter.getItem(selectedPosition).reply_reward == 1) {
                    ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
                    params.put("live_id", liveAdapter.getItem(selectedPosition).live_id);
                    params.put("m", "reply");
                    presenter.postData("api/v160.live/reply_live.html",
                            CertificationNavigator.getHeaders(),
                            params,
                            ReplyLiveVo.class);

                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "发消息失败" + code + desc);
            }
        });
    }

    /**
     * Shows the entrance banner for the viewer named in the event (or the tourist text) and
     * refreshes the audience count; it needs a room bound by switchToSnapLive.
     */
    @Subscribe
    public void onBarrageEvent(BarrageEvent event) {
        runOnUiThread(new Runnable() {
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
                refreshAudienceCount();
                int status_barrage = event.status_barrage;
            }
        });
    }

    /**
     * Lets other screens open the gift sheet over the current room through EventBus.
     */
    @Subscribe
    public void onGiftEvent(ShowGiftEvent event) {
        showGiftDialog();
    }

    /**
     * Only imGroup_state 10 triggers a fresh detail request for the current room.
     */
    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        if (event.imGroup_state == 10) {
            loadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
        }
    }

    /**
     * State 1 returns the video from the floating window into the room. State 0 shows the window
     * only when none is shown, the overlay permission is granted for the named package and the
     * activity is not finishing.
     */
    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper event) {
        int type = event.state;
        if (type == 1) {
            closeFloatingWindow();
        } else if (type == 0 && windowManager == null
                && mActivity.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", "com.example.liveapp") == PackageManager.PERMISSION_GRANTED
                && !isFinishing()) {
            showFloatingWindow();
        }
    }

    /**
     * After a login, the screen restarts with an intent that has no extras, so the list is
     * reloaded under the member session from the first page.
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            finish();
            startActivity(buildLiveIntent(mActivity));
        }
    }
}
