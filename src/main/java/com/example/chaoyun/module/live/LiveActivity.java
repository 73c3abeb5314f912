/*
 * Drives an anchor's broadcast screen, from camera preview through going live. initView opens the
 * camera preview with the push SDK, sets default beauty levels, and registers an IM message
 * listener, a keyboard observer and a network receiver. loadData then fetches sensitive words and
 * ready info through the presenter, and the replies arrive in showContentView keyed by request
 * path. Tapping begin-live saves an edited room name first and then requests a push URL; that
 * reply starts pushing and shows a countdown dialog. While live, group text and custom messages
 * feed the barrage list, like count, promotion link and gift display, and one seek bar adjusts
 * beauty or filter levels stored per item.
 */
package com.example.chaoyun.module.live;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.kit.tools.DrawableBuilder;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import app.media.cache.GpsChecker;
import app.media.cache.ResourceUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.keyboard.KeyboardVisibilityObserver;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.ui.view.span.GradientSpan;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.KeywordsVo;
import com.example.chaoyun.module.live.adapter.BarrageAdapter;
import com.example.chaoyun.module.live.adapter.BeautyAdapter;
import com.example.chaoyun.module.live.adapter.FilterAdapter;
import com.example.chaoyun.module.live.adapter.SpecialEffectsAdapter;
import com.example.chaoyun.module.live.ui.LianMaiDialog;
import com.example.chaoyun.module.live.ui.LiveShareDialog;
import com.example.chaoyun.module.live.ui.OnLineDialog;
import com.example.chaoyun.module.live.ui.PromoteDialog;
import com.example.chaoyun.module.live.vo.BeautyVo;
import com.example.chaoyun.module.live.vo.FilterVo;
import com.example.chaoyun.module.live.vo.LiveCustomMessageVo;
import com.example.chaoyun.module.live.vo.MessageVo;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;
import com.example.chaoyun.module.live.vo.PromoteBaseVo;
import com.example.chaoyun.module.live.vo.PromoteVo;
import com.example.chaoyun.module.live.vo.ReadyInfoVo;
import com.example.chaoyun.module.live.vo.SpecialEffectsVo;
import com.example.chaoyun.widget.ChristmasView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.qcloud.tim.uikit.base.BarrageEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主播开播时使用的Activity
 * 主要实现
 * 本地视频采集预览、美颜特效的使用
 * 直播推流过程的音视频参数调整
 *
 */
public class LiveActivity extends WrapperPickerActivity<CommonPresenter> implements SeekBar.OnSeekBarChangeListener, PromoteDialog.OnLinkSelectListener, NetBroadcastReceiver.NetworkListener, LianMaiDialog.PkStateListener {

    /**
     * Camera preview surface. initView starts the preview on it, and the pause and resume helpers
     * forward lifecycle calls to it.
     */
    @BindView(R.id.pusher_tx_cloud_view)
    public TXCloudVideoView pusherTxCloudView;
    //美颜面板
    @BindView(R.id.ll_skin_care)
    public LinearLayout llSkinCare;
    //美颜滑动条
    @BindView(R.id.beauty_seek_bar_third)
    public SeekBar mSeekBarLevel;
    @BindView(R.id.ll_live_bottom)
    public LinearLayout llLiveBottom;
    @BindView(R.id.iv_cover)
    public ImageView ivCover;
    /**
     * Editable room name. Begin-live compares it with the ready info's room_name to decide whether
     * to save it before requesting a push URL.
     */
    @BindView(R.id.tv_cover_name)
    public EditText tvCoverName;
    /**
     * A selected state means the barrage list is hidden.
     */
    @BindView(R.id.iv_barrage)
    public ImageView ivBarrage;
    @BindView(R.id.ll_barrage)
    public LinearLayout llBarrage;
    @BindView(R.id.rv_beauty)
    public RecyclerView rvBeauty;
    @BindView(R.id.rv_special_effects)
    public RecyclerView rvSpecialEffects;
    @BindView(R.id.rv_filter)
    public RecyclerView rvFilter;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.iv_flash)
    public ImageView ivFlash;
    @BindView(R.id.rl_live)
    public RelativeLayout rlLive;
    @BindView(R.id.rl_live_prepare)
    public RelativeLayout rlLivePrepare;
    /**
     * A selected state means the attribute panel is hidden.
     */
    @BindView(R.id.iv_sel_an)
    public ImageView ivSelAn;
    @BindView(R.id.ll_attribute)
    public LinearLayout llAttribute;
    @BindView(R.id.tv_top_text)
    public TextView tv_top_text;
    @BindView(R.id.christ_mas_view_live)
    public ChristmasView christ_mas_view_live;

    @BindView(R.id.iv_common_arrow)
    public ImageView ivCommonArrow;
    @BindView(R.id.iv_Pause)
    public ImageView ivPause;
    /**
     * A selected state means the push is paused.
     */
    @BindView(R.id.iv_sel_pay)
    public ImageView ivSelPay;
    @BindView(R.id.live_barrage_RecyclerView)
    public RecyclerView liveBarrageRecyclerView;
    @BindView(R.id.ll_show_gift)
    public LinearLayout llShowGift;
    @BindView(R.id.tv_live_in_live)
    public TextView tvLiveInLive;
    @BindView(R.id.ll_live_in_live)
    public LinearLayout llLiveInLive;
    @BindView(R.id.tv_online)
    public TextView tvOnline;
    @BindView(R.id.ll_online)
    public LinearLayout llOnline;
    @BindView(R.id.tv_live_lik_number)
    public TextView tvLiveLikNumber;
    @BindView(R.id.iv_live_like)
    public ImageView ivLiveLike;
    /**
     * Declared as an ImageView but bound to the tv_live_share id; clicks on that id open the share
     * dialog.
     */
    @BindView(R.id.tv_live_share)
    public ImageView ivLiveShare;

    @BindView(R.id.ll_left_corner)
    public RelativeLayout llLeftCorner;
    /**
     * Shows the gift count. It is visible only when the push-url reply has open_gift equal to 1,
     * and send_gift messages update its text.
     */
    @BindView(R.id.tv_exceptional)
    public TextView tvEExceptional;
    /**
     * Promotion link row, shown or hidden by update_live_extension_info custom messages.
     */
    @BindView(R.id.ll_live_link)
    public LinearLayout llLiveLink;
    @BindView(R.id.iv_live_sv_link)
    public ImageView ivLiveSvLink;
    @BindView(R.id.tv_live_link_name)
    public TextView tvLiveLinkName;
    @BindView(R.id.tv_live_comments)
    public TextView tvLiveComments;
    @BindView(R.id.tv_up_cover)
    public TextView tvUpCover;
    @BindView(R.id.ll_flip)
    public LinearLayout llFlip;
    @BindView(R.id.tv_room_id)
    public TextView tvRoomId;
    @BindView(R.id.ll_lianmai)
    public LinearLayout ll_lianmai;//连麦
    @BindView(R.id.ll_lianmai_loding)
    public LinearLayout ll_lianmai_loding;//连麦等待
    @BindView(R.id.ll_tops)
    public LinearLayout ll_tops;//置顶

    @BindView(R.id.ll_ll_online)
    public LinearLayout llllOnline;

    @BindView(R.id.ll_live_cover)
    public LinearLayout llLiveCover;

    /**
     * Created in initView. Only the pause and resume helpers check it for null before use.
     */
    public TXLivePusher livePusher;
    public TXLivePushConfig pushConfig;
    /**
     * Index into beautyItems and the case selector in refreshBeautyLevel and onProgressChanged. It
     * starts at 0 and changes when a beauty item is tapped.
     */
    public int beautyType;//美颜类型
    /**
     * Index into filterStrengths and filterLevels and the case selector in getFilterBitmap. Index
     * 0 has no filter image.
     */
    public int filterIndex;//滤镜索引
    /**
     * Level 0 to 9 per filter. Divided by 10 it gives the strength passed to the SDK, so the
     * default 5 becomes 0.5.
     */
    public Integer[] filterStrengths;//滤镜强度
    /**
     * Raw seek bar progress per filter, restored into the bar when that filter is selected again.
     * Default 50.
     */
    public Integer[] filterLevels;//滤镜强度对应的progress值
    public TXBeautyManager beautyManager;
    /**
     * Starts false, matching the front camera. It is toggled on each flip and gates the flash
     * button.
     */
    public boolean backCamera;
    public CameraManager cameraManager;
    public String cameraId; //string类型的，用于标记设备的ID
    //美颜列表
    public BeautyAdapter beautyAdapter;
    public SpecialEffectsAdapter specialEffectsAdapter;
    public FilterAdapter filterAdapter;
    public BarrageAdapter barrageAdapter;
    /**
     * Value 0 routes seek bar changes to the selected beauty item and 1 to the selected filter.
     * MODE_BEAUTY and MODE_FILTER hold the same two values.
     */
    public int currentMode;//特效点中美颜0，滤镜1
    /**
     * Filled once when the beauty panel is first built. Each BeautyVo keeps both the SDK level and
     * the displayed progress for its kind, and refreshBeautyLevel reads from this list, so the
     * list is empty until the panel has opened.
     */
    public List<BeautyVo> beautyItems = new ArrayList<>();
    /**
     * commentsDialog is the latest comment input dialog and is dismissed when the keyboard closes.
     * loadingDialog is created once and reused while the network is down.
     */
    public BaseDialog commentsDialog, loadingDialog;
    public GroupMessageListener msgListener;
    public NetBroadcastReceiver netReceiver;
    public GiftShowFragment giftShowFragment;
    /**
     * Set from the ready-info reply. Begin-live and custom message filtering read its fields.
     */
    public ReadyInfoVo readyInfo;//准备信息
    /**
     * Input row inside the comments dialog. It is shown after a delay and hidden when the keyboard
     * closes.
     */
    public LinearLayout inputCommentsLayout;
    public String searchKeyword;//关键词
    /**
     * Compared with the group of each incoming text message, so messages from other groups are not
     * shown.
     */
    public String groupId;//群组id
    public OnLineDialog onlineDialog;
    /**
     * Changed by join and leave events, and overwritten by the member list size whenever
     * loadGroupMembers succeeds.
     */
    public int onlineCount;
    /**
     * Filled from the keywords reply and passed to the filter that every outgoing comment goes
     * through.
     */
    public List<String> sensitiveKeywords;//敏感词汇
    public Handler handler;
    /**
     * Push-url reply. It holds push_url and open_gift and is passed to the share, online and
     * countdown dialogs.
     */
    public PlayInfoListVo.ListDTO playInfo;
    /**
     * Copied from readyInfo.live_id. send_gift messages that carry a different non-empty live id
     * are ignored.
     */
    public String liveId;
    /**
     * Remembers which field the last update_live_info request changed, so the reply can choose its
     * follow-up.
     */
    public String updateField;//更新字段
    public PromoteDialog promoteDialog;
    /**
     * Collects promotion settings from the promote and link dialogs. requestPushUrl and
     * updateExtensionInfo send its fields.
     */
    public PromoteVo promoteVo = new PromoteVo();
    /**
     * Raw payload of the last fully handled custom message, so an identical payload arriving next
     * is skipped. It starts non-null so that equals can be called on it.
     */
    public String lastCustomMessage = "";//上一次自定义命令
    /**
     * Title and url of the promotion link, taken from the latest extension-info message.
     */
    public WebParameterVo webParams = new WebParameterVo();

    public static final int MODE_BEAUTY = 0;
    public static final int MODE_FILTER = 1;
    /**
     * Field keys for updateLiveInfo. The same constants are stored in updateField and compared in
     * showContentView.
     */
    public static final String ROOM_NAME = "room_name";
    public static final String COVER_IMAGE = "cover_image";


    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_live;
    }

    /**
     * Builds the views and the media pipeline once. The message listener and network receiver
     * registered here are removed in onDestroy.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        // Sample pinned-message text. The spans below color it by fixed character offsets, so
        // changing the length of either format argument shifts the colors.
        String text = String.format("置顶%1$s%2$s", "小明是个二货:", "小明确实是个大二货");

        SpannableString spNumber = new SpannableString(text);
        // Offsets 0 to 2 cover the two-character prefix with a gradient. Offsets 2 to 9 cover the
        // seven characters of the first argument, and 9 to the end covers the second argument.
        spNumber.setSpan(new GradientSpan(Color.parseColor(ColorUtil.getThemeColor()), Color.parseColor("#FEFEFE")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spNumber.setSpan(new ForegroundColorSpan(Color.parseColor("#7FE5FF")), 2, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spNumber.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 9, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_top_text.setText(spNumber);


        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
        //打开摄像头 初始化TXLivePush
        pushConfig = new TXLivePushConfig();
        // The config is filled in first and handed to the pusher with setConfig before the camera
        // preview starts on the bound view.
        livePusher = new TXLivePusher(this);
        livePusher.setMirror(false);
        //设置推流暂停时的背景图
        Bitmap bitmap = decodeBitmapResource(R.mipmap.bg_zhubolikai);
        pushConfig.setPauseImg(bitmap);
        //设置推流暂停时展示的画面的持续时间
        pushConfig.setPauseImg(600, 5);
        //推流暂停时同时暂停视频和音频
        pushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        //设置关键帧间隔时间，单位秒
        pushConfig.setVideoEncodeGop(5);
        livePusher.setConfig(pushConfig);
        //开启视频预览关联的surfaceview
        livePusher.startCameraPreview(pusherTxCloudView);
        livePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                Log.i("devlive", event + "");
                // Any of these three event codes is reported through reportError and opens a
                // dialog whose only button finishes the activity. All other events are only
                // logged.
                if (event == -1307
                        || event == -1313
                        || event == -1301
                ) {

                    invokeReportError(LiveActivity.this, event);
                    invokeShowCantLiveDialog(LiveActivity.this);
                }
                // This code also shows a camera-failure toast on top of that dialog.
                if (event == -1301){
                    invokeShowToastMessage(LiveActivity.this,getString(R.string.s_camera_failed_turn_on));
                }
            }


            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        // Each of these views needs a background drawable, because setViewTranslucent sets its
        // alpha to 100 out of 255.
        setViewTranslucent(llLiveCover);//封面
        setViewTranslucent(tvUpCover);//更换封面
        setViewTranslucent(llLiveLink);//营销链接
        setViewTranslucent(llLiveInLive);//观众
        setViewTranslucent(ivLiveShare);//分享
        setViewTranslucent(ivLiveLike);//点赞
        setViewTranslucent(tvLiveComments);//评论
        setViewTranslucent(llOnline);//在线
        setViewTranslucent(tvRoomId);//主页id
        setViewTranslucent(ll_lianmai_loding);//连麦loading
        setViewTranslucent(ll_tops);//置顶

        barrageAdapter = new BarrageAdapter();
        // The anchor id is set on the adapter only when an IM manager exists and reports a
        // logged-in user.
        if (WrapperApplication.getV2TIMManager() != null && !TextUtils.isEmpty(WrapperApplication.getV2TIMManager().getLoginUser())) {
            barrageAdapter.setAnchorUserId(WrapperApplication.getV2TIMManager().getLoginUser());
        }
        liveBarrageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        liveBarrageRecyclerView.setAdapter(barrageAdapter);

        msgListener = new GroupMessageListener();
        // Registered for the activity's lifetime; onDestroy removes this same instance.
        WrapperApplication.getV2TIMManager().addSimpleMsgListener(msgListener);
        //软键盘监听
        new KeyboardVisibilityObserver(rlLive).addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Closing the keyboard ends comment entry: the comment dialog is dismissed and its
                // input row hidden.
                if (commentsDialog != null) {
                    commentsDialog.dismiss();
                    ll.setMargins(0, 0, 0, DimenUtils.scaleHeight(0));

                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.GONE);
                    ll.setMargins(0, 0, 0, DimenUtils.scaleHeight(100));

                }
            }
        });

        // Default beauty uses the style from beautyType, which is 0 at start, with beauty,
        // whiteness and ruddy levels all at 50. The seek bar is set to 50 to match.
        beautyManager = livePusher.getBeautyManager();
        beautyManager.setBeautyLevel(50);//美颜
        beautyManager.setBeautyStyle(beautyType);//0:磨皮 1:自然 2:天生红润
        beautyManager.setWhitenessLevel(50);//美白
        beautyManager.setRuddyLevel(50);//红润
        mSeekBarLevel.setProgress(50);

        //闪光灯
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Takes the first listed camera id. On a CameraAccessException the stack trace is
            // printed and cameraId stays null.
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        //礼物
        giftShowFragment = GiftShowFragment.newInstance();
        // The gift fragment is hosted in ll_show_gift. commitAllowingStateLoss lets the
        // transaction commit even if the activity state has already been saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.ll_show_gift, giftShowFragment);
        transaction.commitAllowingStateLoss();
        //网络状态监听
        netReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentFilter);
        // The listener is attached after registration, so a broadcast delivered in between has no
        // listener. The receiver stays registered until onDestroy unregisters it.
        netReceiver.setListener(this::onNetworkChanged);

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Ready info is requested after the sensitive words. Its result sets readyInfo and liveId,
        // which begin-live, custom messages and the dialogs rely on.
        loadFilterKeywords();
        loadReadyInfo();
        // Sends report type 1000 through reportError each time data loads.
        reportError(1000);
    }

    //点击事件绑定的控件id
    @OnClick({R.id.iv_cover, R.id.rl_iv_cover, 2131298985, R.id.tv_begin_live, 2131297182, R.id.iv_common_arrow,
            R.id.ll_flip, R.id.iv_sel_pay, R.id.ll_flash, R.id.ll_beauty, R.id.ll_lianmai, 2131298146, R.id.ll_barrage,
            R.id.iv_sel_an, R.id.tv_live_comments, R.id.tv_live_share, R.id.tv_reset, R.id.iv_close, R.id.ll_promote,
            R.id.ll_online, R.id.ll_lianmai_loding})

    public void onClick(View view) {

        // Two independent if-chains run on the same id. The first covers link-up, begin-live,
        // attribute and pause toggles, and the second covers the remaining controls; no named id
        // appears in both.
        int viewId = view.getId();
        if (viewId == R.id.ll_lianmai_loding) {
            //正在连麦 +弹窗 并可断开连麦
            showLianMaiDialog(1);
        } else if (viewId == R.id.ll_lianmai) {
            //发起连麦
            showToast("连麦");
            // Opens the link-up sheet in state 0 and, right after it, a separate request dialog
            // whose two buttons only dismiss it.
            showLianMaiDialog(0);//发起连麦弹窗
            showConnectRequestDialog();//连麦申请弹窗
        } else if (viewId == R.id.tv_begin_live) {
            // Needs readyInfo from the ready-info reply. If the typed name differs, the name is
            // saved first and the push URL is requested from showContentView once that save
            // succeeds; otherwise the URL is requested directly.
            if (!tvCoverName.getText().toString().equals(readyInfo.room_name)) {
                updateLiveInfo(ROOM_NAME, tvCoverName.getText().toString());
                return;
            }
            requestPushUrl();
        } else if (viewId == R.id.iv_sel_an) {
            // Selecting the arrow hides the attribute panel, and deselecting it shows the panel
            // again.
            ivSelAn.setSelected(!ivSelAn.isSelected());
            llAttribute.setVisibility(!ivSelAn.isSelected() ? View.VISIBLE : View.GONE);
        } else if (viewId == R.id.iv_sel_pay) {

            // The selected state is toggled first, so true here means the user has just paused.
            // The pause overlay appears, capture and push pause, and the close and pause buttons
            // become invisible until the overlay's resume button is used.
            ivSelPay.setSelected(!ivSelPay.isSelected());
            //判断
            if (ivSelPay.isSelected()) {
                //暂停
                showPauseDialog(false);
                pausePusherAndPreview();
                ivCommonArrow.setVisibility(View.INVISIBLE);
                ivSelPay.setVisibility(View.INVISIBLE);

            } else {
                //开始
                resumePusherAndPreview();
                ivCommonArrow.setVisibility(View.VISIBLE);
                ivSelPay.setVisibility(View.VISIBLE);
            }
        }

        if (viewId == R.id.iv_cover || viewId == R.id.rl_iv_cover) {
            // Opens the picker with crop enabled; the chosen image arrives in onMediaSelected.
            openPickerWithCrop(4, false, true, false, false);
            return;
        } else if (viewId == R.id.ll_promote) {
            showPromoteDialog();
            return;
        } else if (viewId == R.id.ll_online) {
            //显示在线用户弹窗
            showOnlineDialog();

            return;
        } else if (viewId == R.id.iv_close) {
            llSkinCare.setVisibility(View.GONE);
        } else if (viewId == R.id.iv_common_arrow) {
            showCloseLiveDialog();
        } else if (viewId == R.id.ll_barrage) {
            // Each tap flips the icon state, and a selected icon hides the barrage list.
            ivBarrage.setSelected(!ivBarrage.isSelected());
            //是否显示评论列表
            if (ivBarrage.isSelected()) {
                liveBarrageRecyclerView.setVisibility(View.GONE);
            } else {
                liveBarrageRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.ll_beauty) {
            toggleBeautyPanel();
        } else if (viewId == R.id.ll_flip) {  //切换摄像头
            // backCamera is flipped before switchCamera, so after the first tap it is true for the
            // back camera. Moving back to the front camera clears the flash icon.
            backCamera = !backCamera;
            livePusher.switchCamera();
            if (!backCamera) {
                this.ivFlash.setSelected(false);
            }
        }else if (viewId == R.id.ll_flash) {  //闪光灯
            // Flash is offered only on the back camera. On the front camera a toast explains this
            // instead.
            if (!backCamera) {
                showToast(getString(R.string.s_lamp_flash));

            } else {
                this.ivFlash.setSelected(!this.ivFlash.isSelected());
                livePusher.turnOnFlashLight(this.ivFlash.isSelected());
            }
        }else if (viewId == R.id.tv_reset) {
            // Reset acts on the tab currently shown: beauty resets the selected beauty item, and
            // filter resets the selected filter. Both need the beauty panel to have been opened
            // once, so that their lists and arrays exist.
            if (currentMode == 0) {
                refreshBeautyLevel(true);
            } else if (currentMode == 1) {
                refreshFilterLevel(true);
            }
        }else if (viewId == R.id.tv_live_comments) {
            //输入评论
            openCommentsDialog();
        } else if (viewId == R.id.tv_live_share) {
            //分享
            showShareDialog();
        }

    }


    /**
     * 启动新版直播页面的Intent
     */
    public static Intent newIntent(Context context) {
        // Builds an intent for LiveActivityV2, not for this class.
        return new Intent(context, LiveActivityV2.class);
    }


    /**
     * 加入群组
     */
    private void joinGroup(String groupId1) {
        // Stores the id before joining, so groupId is set even if the join fails. The result of
        // the join is only logged. Other code reaches this method through invokeJoinGroup.
        this.groupId = groupId1;
        WrapperApplication.getV2TIMManager().joinGroup(groupId, getString(R.string.s_is_me), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("devim", "成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "加群失败" + code + desc);
            }
        });
    }

    /**
     * 发送文字消息
     */
    private void sendMessage(String text, boolean isSystemMes) {
        // System messages are only appended to the local barrage list. User text is filtered for
        // sensitive words, sent to groupId, and appended only after the send succeeds.
        if (isSystemMes) {
            MessageVo systemMessageVo = new MessageVo("", "", "", text);
            if (barrageAdapter != null) {
                barrageAdapter.appendMessage(systemMessageVo);
                // After appending, the list scrolls to its last item. The empty check keeps the
                // scroll position from becoming -1.
                if (barrageAdapter.getData() == null || barrageAdapter.getData().size() == 0) {
                } else {
                    liveBarrageRecyclerView.smoothScrollToPosition(barrageAdapter.getData().size() - 1);
                }
            }
        } else {
            // The filtered text, not the original, is both sent and shown in the list.
            String message = GpsChecker.filterSensitiveWords(text, sensitiveKeywords);
            WrapperApplication.getV2TIMManager().sendGroupTextMessage(message, groupId, 2, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.i("devim", "发消息成功");
                    // Group, sender and nickname come from the message returned by the SDK, and
                    // the text is the filtered text.
                    MessageVo messageVo = new MessageVo(v2TIMMessage.getGroupID(), v2TIMMessage.getSender(), v2TIMMessage.getNickName(), message);

                    if (barrageAdapter != null) {
                        barrageAdapter.appendMessage(messageVo);
                        if (barrageAdapter.getData() == null || barrageAdapter.getData().size() == 0) {
                        } else {
                            liveBarrageRecyclerView.smoothScrollToPosition(barrageAdapter.getData().size() - 1);
                        }
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("devim", "发消息失败" + code + desc);
                }
            });
        }


    }


    /**
     * 获取群聊成员
     */
    private void loadGroupMembers() {
        // Replaces onlineCount with the size of the member list returned for groupId and shows it
        // using the s_on_line format. Failures are only logged.
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> list = v2TIMGroupMemberInfoResult.getMemberInfoList();

                onlineCount = list.size();
                tvOnline.setText(String.format(getString(R.string.s_on_line), String.valueOf(onlineCount)));

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "获取群成员失败" + code + desc);
            }
        });
    }

    /**
     * 直播界面观众群消息监听
     */
    public class GroupMessageListener extends V2TIMSimpleMsgListener {

        /**
         * List updates are posted with runOnUiThread because they touch views.
         */
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, v2TIMGroupMemberInfo, text);
            Log.i("devimLive", "msgID=" + msgID + " groupID=" + groupID + " sender=" + v2TIMGroupMemberInfo.toString() + " text" + text);

            // Text messages are shown only when they belong to the joined group. groupId is
            // assigned in joinGroup.
            if (getGroupId(LiveActivity.this).equals(groupID)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sender id and nickname come from the member info. The list then scrolls
                        // to its newest item.
                        MessageVo messageVo = new MessageVo(groupID, v2TIMGroupMemberInfo.getUserID(), v2TIMGroupMemberInfo.getNickName(), text);

                        if (barrageAdapter != null) {
                            barrageAdapter.appendMessage(messageVo);
                            if (barrageAdapter.getData() != null && barrageAdapter.getData().size() != 0) {
                                liveBarrageRecyclerView.smoothScrollToPosition(barrageAdapter.getData().size() - 1);
                            }
                        }
                    }
                });
            }

        }


        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, byte[] bytes) {
            super.onRecvGroupCustomMessage(msgID, groupID, v2TIMGroupMemberInfo, bytes);
            // The whole handler runs on the UI thread because its branches update views and shared
            // fields.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("devimLive", "GroupCustom msgID=" + msgID + " groupID=" + groupID + " sender=" + v2TIMGroupMemberInfo.toString() + " text" + new String(bytes));
                    // The payload bytes are decoded with the platform default charset and treated
                    // as JSON.
                    String customMessage = new String(bytes);
                    //与上一次自定义命令相同则忽略
                    if (getLastCustomMessage(LiveActivity.this).equals(customMessage)){
                        return;
                    }
                    LiveCustomMessageVo liveCustomMessageVo;
                    // A payload that is not valid JSON for LiveCustomMessageVo is dropped without
                    // updating lastCustomMessage.
                    try {
                        liveCustomMessageVo = new Gson().fromJson(customMessage, LiveCustomMessageVo.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    // Only commands with a method, for the live_id loaded with the ready info, are
                    // applied, so readyInfo must already be set when custom messages arrive.
                    if (liveCustomMessageVo == null || liveCustomMessageVo.method == null
                            || !liveCustomMessageVo.live_id.equals(getReadyInfo(LiveActivity.this).live_id)) {
                        Log.i("devimLive", "不是同一个live_id");
                        return;
                    }
                    // Three methods are handled: update_agree_count, update_live_extension_info
                    // and send_gift. Any other method only updates lastCustomMessage.
                    switch (liveCustomMessageVo.method) {
                        // The like count text is copied exactly as received.
                        case "update_agree_count":
                            //更新点赞数
                            tvLiveLikNumber.setText(liveCustomMessageVo.agree_count);
                            break;
                        case "update_live_extension_info":
                            // The link row is shown only when the url and title are non-empty and
                            // the icon is non-zero; the icon switch below then picks the image,
                            // and icon 0 hides the row. Example: icon 2 with a title and url shows
                            // the row with the cart image, while icon 2 with an empty url leaves
                            // visibility unchanged but still sets the image.
                            if (!TextUtils.isEmpty(liveCustomMessageVo.extend_url) && !TextUtils.isEmpty(liveCustomMessageVo.extend_title) && liveCustomMessageVo.extend_icon != 0) {
                                llLiveLink.setVisibility(View.VISIBLE);
                                tvLiveLinkName.setText(liveCustomMessageVo.extend_title);
                            }
                            switch (liveCustomMessageVo.extend_icon) {
                                case 0:
                                    llLiveLink.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    //链接
                                    ivLiveSvLink.setImageResource(R.mipmap.links);
                                    break;
                                case 2:
                                    //车
                                    ivLiveSvLink.setImageResource(R.mipmap.cheche);

                                    break;
                                case 3:
                                    //店
                                    ivLiveSvLink.setImageResource(R.mipmap.dianpu);
                                    break;
                            }
                            //链接实际数据信息
                            webParams.title = liveCustomMessageVo.extend_title;
                            // Title and url are stored even when the row stays hidden, and the
                            // title text is written again below.
                            webParams.loadUrl = liveCustomMessageVo.extend_url;
                            tvLiveLinkName.setText(liveCustomMessageVo.extend_title);
                            break;
                        case "send_gift":
                            //送礼物
                            if (liveCustomMessageVo != null && !TextUtils.isEmpty(liveCustomMessageVo.live_id) && !TextUtils.isEmpty(getLiveId(LiveActivity.this)) && !liveCustomMessageVo.live_id.equals(getLiveId(LiveActivity.this))) {
                                return;
                            }
                            // The gift is handed to GiftShowFragment through its onActivityResult,
                            // with request and result codes of 0 and the message stored under
                            // liveCustomMessageVo.
                            Intent intent = new Intent();
                            intent.putExtra("liveCustomMessageVo", liveCustomMessageVo);
                            getGiftShowFragment(LiveActivity.this).onActivityResult(0, 0, intent);
                            tvEExceptional.setText(String.format(getString(R.string.s_exceptional), liveCustomMessageVo.gift_count));
                            // The online dialog is refreshed only when it exists and its dialog is
                            // currently showing.
                            if (getOnlineDialog(LiveActivity.this) != null && getOnlineDialog(LiveActivity.this).getDialog() != null && getOnlineDialog(LiveActivity.this).getDialog().isShowing()) {
                                getOnlineDialog(LiveActivity.this).onRefresh();
                            }
                            break;
                        default:
                            break;
                    }
                    // Reached only after a handled method or an unknown one. Every early return
                    // above leaves the previous payload in place.
                    setLastCustomMessage(LiveActivity.this, customMessage);
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        // The message listener and the network receiver are removed first so that no callback
        // touches views after teardown. The push is then stopped before the preview.
        WrapperApplication.getV2TIMManager().removeSimpleMsgListener(msgListener);
        unregisterReceiver(netReceiver);

        // The close dialog may already have stopped the pusher; it is stopped again here in either
        // case.
        livePusher.stopPusher();
        livePusher.stopCameraPreview(true);

        super.onDestroy();


    }

    //背景半透明
    private void setViewTranslucent(View view) {
        // Alpha 100 out of 255 leaves the background about 39% opaque. getBackground returns null
        // for a view without a background.
        view.getBackground().setAlpha(100);
    }

    //打开美颜面板
    private void toggleBeautyPanel() {
        // Each call flips the panel's visibility. The three adapters below are built only on the
        // first call and reused afterwards.
        if (llSkinCare.getVisibility() == View.GONE) {
            llSkinCare.setVisibility(View.VISIBLE);
        } else {
            llSkinCare.setVisibility(View.GONE);
        }
        //特效分类：美颜、滤镜
        if (specialEffectsAdapter == null) {
            // Because the seek bar listener is attached here, moving the slider before the panel
            // first opens changes no level.
            mSeekBarLevel.setOnSeekBarChangeListener(this);
            List<SpecialEffectsVo> effectsList = new ArrayList<>();
            specialEffectsAdapter = new SpecialEffectsAdapter();
            LinearLayoutManager effectsManager = new LinearLayoutManager(mActivity);
            effectsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSpecialEffects.setLayoutManager(effectsManager);
            rvSpecialEffects.setAdapter(specialEffectsAdapter);
            String[] effectNames = ResourceUtils.getStringArray(R.array.s_arr_special_effects);
            // Item 0 starts selected, which matches the initial currentMode of 0.
            for (int i = 0; i < effectNames.length; i++) {
                effectsList.add(new SpecialEffectsVo(effectNames[i], i == 0));
            }
            specialEffectsAdapter.setNewInstance(effectsList);
            specialEffectsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    specialEffectsAdapter.selectItem(position);
                    // Position 0 shows the beauty items and position 1 shows the filters. Other
                    // positions only change the selection.
                    if (position == 0) {
                        currentMode = 0;
                        rvBeauty.setVisibility(View.VISIBLE);
                        rvFilter.setVisibility(View.GONE);
                    } else if (position == 1) {
                        currentMode = 1;
                        rvBeauty.setVisibility(View.GONE);
                        rvFilter.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        //美颜
        if (beautyAdapter == null) {
            beautyAdapter = new BeautyAdapter();
            LinearLayoutManager beautyManagerLayout = new LinearLayoutManager(mActivity);
            beautyManagerLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvBeauty.setLayoutManager(beautyManagerLayout);
            rvBeauty.setAdapter(beautyAdapter);
            String[] beautyNames = ResourceUtils.getStringArray(R.array.s_arr_beauty);
            // Icons are indexed by the same position as the names, so the s_arr_beauty array must
            // have at most five entries.
            Integer[] beautyIcons = {R.mipmap.beauty_icon_miab, R.mipmap.icon_meiyan, R.mipmap.icon_huazhuang,
                    R.mipmap.beauty_icon_whitening, R.mipmap.beauty_icon_rosy};
            for (int i = 0; i < beautyNames.length; i++) {
                beautyItems.add(new BeautyVo(i, beautyIcons[i], beautyNames[i], i == 0));
            }
            beautyAdapter.setNewInstance(beautyItems);
            beautyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    beautyAdapter.selectItem(position);
                    // The tapped position becomes beautyType, so it must match the case numbers
                    // used in refreshBeautyLevel and onProgressChanged.
                    beautyType = position;
                    refreshBeautyLevel(false);
                }
            });
        }
        //滤镜
        if (filterAdapter == null) {
            List<FilterVo> filterList = new ArrayList<>();
            filterAdapter = new FilterAdapter();
            LinearLayoutManager filterManager = new LinearLayoutManager(mActivity);
            filterManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvFilter.setLayoutManager(filterManager);
            rvFilter.setAdapter(filterAdapter);
            String[] filterNames = ResourceUtils.getStringArray(R.array.s_arr_filter);
            // There are eighteen icons, so s_arr_filter must have at most eighteen entries.
            // getFilterBitmap maps positions 1 to 17 to filter images.
            Integer[] filterIcons = {R.mipmap.lj01, R.mipmap.lj02, R.mipmap.lj03, R.mipmap.lj04,
                    R.mipmap.lj05, R.mipmap.lj06, R.mipmap.lj07, R.mipmap.lj08,
                    R.mipmap.lj09, R.mipmap.lj010, R.mipmap.lj011, R.mipmap.lj012,
                    R.mipmap.lj013, R.mipmap.lj014, R.mipmap.lj015, R.mipmap.lj016,
                    R.mipmap.lj017, R.mipmap.lj018};
            // Both arrays are sized by the name count. Every filter starts at level 5 and progress
            // 50.
            filterStrengths = new Integer[filterNames.length];
            filterLevels = new Integer[filterNames.length];
            for (int i = 0; i < filterNames.length; i++) {
                filterList.add(new FilterVo(i, filterIcons[i], filterNames[i], i == 0));
                filterStrengths[i] = 5;
                filterLevels[i] = 50;
            }
            filterAdapter.setNewInstance(filterList);
            filterAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    filterAdapter.selectItem(position);

                    // filterIndex is set before refreshFilterLevel runs, so that it reads this
                    // filter's saved values.
                    filterIndex = position;
                    refreshFilterLevel(false);
                }
            });
        }
    }


    /**
     * 美颜等级的刷新
     */
    private void refreshBeautyLevel(boolean isReset) {
        // Restores the selected item's saved progress into the label and seek bar and applies it
        // again; with isReset, the stored level and progress become 0 first. Cases 0 to 2 share
        // setBeautyLevel and differ only in style, while cases 3 and 4 use whiteness and ruddy.
        BeautyVo beautyVo = beautyItems.get(beautyType);
        switch (beautyType) {
            case 0:  //磨皮
                if (isReset) {
                    beautyVo.smoothLevelShow = 0;
                    beautyVo.smoothLevel = 0;
                    // For the three smoothing styles, a reset sets the SDK level to 0 directly.
                    // Otherwise the level reaches the SDK through the seek bar listener when
                    // setProgress changes the value. Example: resetting from progress 40 calls
                    // setProgress(0), and the listener maps 0 to level 1 and stores it as
                    // smoothLevel.
                    beautyManager.setBeautyLevel(0);
                }
                tvProgress.setText(String.valueOf(beautyVo.smoothLevelShow));
                mSeekBarLevel.setProgress(beautyVo.smoothLevelShow);
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 1:
                if (isReset) {
                    beautyVo.naturalLevelShow = 0;
                    beautyVo.naturalLevel = 0;
                    beautyManager.setBeautyLevel(0);
                }
                tvProgress.setText(String.valueOf(beautyVo.naturalLevelShow));
                mSeekBarLevel.setProgress(beautyVo.naturalLevelShow);
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 2:
                if (isReset) {
                    beautyVo.pituLevelShow = 0;
                    beautyVo.pituLevel = 0;
                    beautyManager.setBeautyLevel(0);
                }
                tvProgress.setText(String.valueOf(beautyVo.pituLevelShow));
                mSeekBarLevel.setProgress(beautyVo.pituLevelShow);
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 3:
                if (isReset) {
                    beautyVo.whiteLevelShow = 0;
                    beautyVo.whiteLevel = 0;
                }
                tvProgress.setText(String.valueOf(beautyVo.whiteLevelShow));
                mSeekBarLevel.setProgress(beautyVo.whiteLevelShow);
                // Whiteness and ruddy pass the stored level to the SDK directly, so a reset sends
                // 0 here.
                beautyManager.setWhitenessLevel(beautyVo.whiteLevel);
                break;
            case 4:   //红润
                if (isReset) {
                    beautyVo.ruddyLevelShow = 0;
                    beautyVo.ruddyLevel = 0;
                }
                tvProgress.setText(String.valueOf(beautyVo.ruddyLevelShow));
                mSeekBarLevel.setProgress(beautyVo.ruddyLevelShow);
                beautyManager.setRuddyLevel(beautyVo.ruddyLevel);
                break;
        }
    }

    /**
     * 美颜的SeekBar滑动事件
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to a level of 1 to 9 by integer division by 10, raising 0 to 1 and capping
        // 10 at 9. Example: 37 gives 3, 4 gives 1, and 100 gives 9. The label shows the raw
        // progress.
        int progerInt = progress / 10;
        if (progerInt == 0) {
            progerInt = 1;
        }
        if (progerInt == 10) {
            progerInt = 9;
        }
        Log.i("devseek", "progress=" + progress + " progerInt=" + progerInt + "  beautyType=" + beautyType);
        tvProgress.setText(String.valueOf(progress));
        // Beauty mode stores both the level and the raw progress on the selected BeautyVo so
        // refreshBeautyLevel can restore them. fromUser is not checked, so calls to setProgress
        // from code land here as well.
        if (currentMode == 0) {
            switch (beautyType) {
                case 0:  //磨皮
                    beautyManager.setBeautyLevel(progerInt);
                    beautyItems.get(beautyType).smoothLevel = progerInt;
                    beautyItems.get(beautyType).smoothLevelShow = progress;
                    break;
                case 1:
                    beautyManager.setBeautyLevel(progerInt);
                    beautyItems.get(beautyType).naturalLevel = progerInt;
                    beautyItems.get(beautyType).naturalLevelShow = progress;
                    break;
                case 2:
                    beautyManager.setBeautyLevel(progerInt);
                    beautyItems.get(beautyType).pituLevel = progerInt;
                    beautyItems.get(beautyType).pituLevelShow = progress;
                    break;
                case 3:
                    beautyItems.get(beautyType).whiteLevel = progerInt;
                    beautyItems.get(beautyType).whiteLevelShow = progress;
                    beautyManager.setWhitenessLevel(progerInt);
                    break;
                case 4:   //红润
                    beautyItems.get(beautyType).ruddyLevel = progerInt;
                    beautyItems.get(beautyType).ruddyLevelShow = progress;
                    beautyManager.setRuddyLevel(progerInt);
                    break;

            }
        } else if (currentMode == 1) {
            //滤镜效果
            filterLevels[filterIndex] = progress;
            // Filter mode saves the progress and level for the current filter. The SDK strength is
            // the level divided by 10, so progress 37 gives level 3 and strength 0.3.
            filterStrengths[filterIndex] = progerInt;
            beautyManager.setFilterStrength(filterStrengths[filterIndex] / 10f);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 直播启动前需要的准备信息
     */
    private void loadReadyInfo() {
        // Posted with the presenter's dialog flag on. The reply lands in showContentView, which
        // fills readyInfo, liveId, the cover and the room name.
        presenter.setNeedDialog(true);
        presenter.postData("api/live/get_open_live_ready_info.html", new CategoryRequest()
                        .build(),
                null, ReadyInfoVo.class);

    }

    /**
     * 加载 敏感词汇
     */
    private void loadFilterKeywords() {
        // Posted with the dialog flag off. Each loader sets the flag on the shared presenter right
        // before its own post, and the reply sets sensitiveKeywords.
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_filter_keywords.html", new CategoryRequest()
                        .build(),
                null, KeywordsVo.class);
    }

    /**
     * 展示停止直播弹窗
     */
    private void showCloseLiveDialog() {
        // Confirmation before leaving. Cancel dismisses; confirm stops push and preview, finishes
        // the activity, then dismisses. It is opened by the back key, the close arrow and the
        // pause overlay.
        new BaseDialog(mActivity) {
            /**
             * 辅助类
             */
            @Override
            public void help(ViewHelper2 helper) {

                helper.setText(R.id.tv_prompt_title, LiveActivity.this.getString(R.string.s_warm_prompt));
                helper.setText(R.id.tv_prompt_name, LiveActivity.this.getString(R.string.s_close_studio));

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords: //取消
                                dismiss();
                                break;
                            case R.id.tv_determine: //确定
                                livePusher.stopPusher();
                                livePusher.stopCameraPreview(true);

                                LiveActivity.this.finish();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);

            }

            /**
             * 配置dialog的通用属性
             *
             * @param dialog dialog
             */
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            /**
             * 获取视图布局ID
             *
             * @return 视图布局ID
             */
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }
        }.show();
    }


    /**
     * 根据资源id获取Bitmap
     */
    private Bitmap decodeBitmapResource(int resId) {
        // openRawResource is called only to fill value.density with the density of the resource's
        // bucket. Using that density as inTargetDensity makes the decode keep the bitmap at that
        // density instead of scaling it to the screen.
        TypedValue value = new TypedValue();
        WrapperApplication.getInstance().getResources().openRawResource(resId, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(WrapperApplication.getInstance().getResources(), resId, opts);
    }




    @Override
    public void showContentView(String url, BaseVo vo) {

        // Replies are told apart by a substring match on the request path. A reply with no
        // matching branch, such as the error report, does nothing here.
        if (url.contains("api/live/update_live_info.html")) {
            //更新状态
            if (updateField == COVER_IMAGE) {
                showToast(getString(R.string.s_modify_success));
            } else if (updateField == ROOM_NAME) {
                //更新直播间名称后 获取推流地址
                requestPushUrl();
            }
        } else if (url.contains("api/live/get_open_live_ready_info.html")) {
            //直播信息
            readyInfo = (ReadyInfoVo) vo;
            // liveId is copied here and later used by the link-up dialog, the online dialog and
            // gift filtering.
            liveId = readyInfo.live_id;
            ImageLoader.load(mActivity, ivCover, readyInfo.cover_image);//封面
            tvCoverName.setText(readyInfo.room_name);//直播间名称
        } else if (url.contains("api/common/get_filter_keywords.html")) {
            //敏感词汇
            sensitiveKeywords = ((KeywordsVo) vo).keywords;
        } else if (url.contains("api/v197.live/get_push_url.html")) {
            //推流地址
            playInfo = (PlayInfoListVo.ListDTO) vo;
            // playInfo must be set before startPushStream reads push_url.
            startPushStream();
        } else if (url.contains("api/live/update_extension_info.html")) {
            // A successful extension update closes the promote sheet if one was opened.
            if (promoteDialog != null) {
                promoteDialog.dismiss();
            }
        }

    }


    /**
     * 申请推流地址
     */
    private void requestPushUrl() {
        // Sends the current promotion settings with the push-url request. extend_mode and
        // extend_icon are always sent, plus external_id for mode 1 or the title and url for mode
        // 2; other modes send neither.
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("extend_mode", promoteVo.extend_mode);
        //直播间营销方式  1：直播间链接 2：自定义链接
        if (promoteVo.extend_mode == 1) {
            params.put("external_id", promoteVo.external_id);
        } else if (promoteVo.extend_mode == 2) {
            params.put("extend_title", promoteVo.extend_title);
            params.put("extend_url", promoteVo.extend_url);
        }
        params.put("extend_icon", promoteVo.extend_icon);//0：不显示 1：外链 2：购物车 3：橱窗
        presenter.postData("api/v197.live/get_push_url.html", new CategoryRequest()
                        .build(),
                params, PlayInfoListVo.ListDTO.class);

    }

    /**
     * 更新直播信息
     */
    private void updateLiveInfo(String field, String value) {
        // updateField is set before posting, so the reply can choose between a toast and a
        // push-url request. ROOM_NAME sends the text, and any other field is sent as a File built
        // from value, which is how cover paths are uploaded.
        updateField = field;
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("update_field", field);//要更新的直播间信息字段 room_name:直播间名称 cover_image:直播间封面图片
        if (field.equals(ROOM_NAME)) {
            params.put("update_room_name", value);

        } else {
            params.put("update_cover_image", new File(value));

        }
        presenter.postData("api/live/update_live_info.html", new CategoryRequest()
                        .build(),
                params, BaseVo.class);
    }

    /**
     * 修改直播的营销信息
     */
    private void updateExtensionInfo() {
        // Sends the same promotion parameters as requestPushUrl, but to the extension endpoint.
        // The reply dismisses the promote sheet.
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("extend_mode", promoteVo.extend_mode);//直播间营销方式  1：直播间链接 2：自定义链接

        //直播间营销方式  1：直播间链接 2：自定义链接
        if (promoteVo.extend_mode == 1) {
            params.put("external_id", promoteVo.external_id);
        } else if (promoteVo.extend_mode == 2) {
            params.put("extend_title", promoteVo.extend_title);
            params.put("extend_url", promoteVo.extend_url);
        }
        params.put("extend_icon", promoteVo.extend_icon);//0：不显示 1：外链 2：购物车 3：橱窗
        presenter.postData("api/live/update_extension_info.html", new CategoryRequest()
                        .build(),
                params, PromoteBaseVo.class);
    }


    /**
     * 搜索编辑框的配置
     *
     * @param editor editor
     */
    private void setupSearchEditor(EditText editor) {
        // Shows a search label on the keyboard action. Any editor action then takes the text,
        // drops focus, hides the keyboard and sends the text as a user comment, returning true to
        // consume the event.
        editor.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                searchKeyword = editor.getText().toString();
                editor.setFocusable(false);
                editor.setFocusableInTouchMode(false);
                editor.clearFocus();
                InputMethodManager imm = (InputMethodManager) getHostActivity(LiveActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0); //强制隐藏键盘
                sendMessage(searchKeyword, false);
                return true;
            }

        });
    }

    /**
     * 输入评论弹窗，未登录时跳转登录
     */
    private void openCommentsDialog() {
        // Only a user who has member data and an IM signature gets the input dialog. Everyone else
        // is sent to login.
        if (WrapperApplication.hasMember() && WrapperApplication.hasImSig()) {
            (commentsDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    // The input row is stored on the activity so the keyboard observer can hide it
                    // when the keyboard closes.
                    setInputCommentsLayout(LiveActivity.this, (LinearLayout) helper.getView(R.id.ll_input_comments_et));
                    getInputCommentsLayout(LiveActivity.this).setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                    EditText etComments = helper.getView(R.id.et_input_comments);
                    etComments.setFocusable(true);
                    etComments.setFocusableInTouchMode(true);
                    etComments.requestFocus();
                    //延时弹出软键盘
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Timing: at 200 ms the keyboard is requested and the editor is
                            // configured, and at 300 ms the input row becomes visible.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getInputCommentsLayout(LiveActivity.this).setVisibility(View.VISIBLE);
                                }
                            }, 100);
                            ((InputMethodManager) getContextActivity(LiveActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComments, 0);
                            invokeSetupSearchEditor(LiveActivity.this, etComments);
                        }
                    }, 200);
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The send button does the same as the editor action: it stores the
                            // text, drops focus, hides the keyboard and sends the text through the
                            // filtered group path.
                            if (v.getId() == R.id.tv_send_code) {
                                setSearchKeyword(LiveActivity.this, etComments.getText().toString());
                                etComments.setFocusable(false);
                                etComments.setFocusableInTouchMode(false);
                                etComments.clearFocus();
                                ((InputMethodManager) getDialogActivity(LiveActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(etComments.getWindowToken(), 0);
                                invokeSendMessage(LiveActivity.this, getSearchKeyword(LiveActivity.this), false);
                            }
                        }
                    }, R.id.tv_send_code);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // Outside touches do not dismiss this dialog; the keyboard-closed callback
                    // does.
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_input_live_comments;
                }
            }).show();
        } else {
            startActivity(LoginActivity.createSimpleIntent(mActivity));
        }
    }


    /**
     * 底部营销的Dialog
     */
    private void showPromoteDialog() {
        // A new sheet is created each time. This activity receives its callbacks as
        // OnLinkSelectListener, and the field lets the extension reply dismiss the sheet.
        promoteDialog = PromoteDialog.newInstance(this);
        promoteDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        promoteDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    /**
     * 展示连麦申请弹窗
     */
    private void showConnectRequestDialog() {
        // Both the agree and cancel buttons only dismiss this dialog.
        new BaseDialog(mActivity) {
            /**
             * Create View And Show.
             *
             * @param helper helper
             */
            @Override
            public void help(ViewHelper2 helper) {

                helper.setText(R.id.tv_common_title, "连麦申请");
                // The description is rendered from HTML, with the theme color filled into the font
                // tag around the name.
                helper.setText(R.id.tv_common_des, Html.fromHtml(String.format("<font color='#333333'>主播：“</font><font color='%1$s'>%2$s</font><font color='#333333'>”申请连麦</font>",
                        ColorUtil.getThemeColor(), "你猜")));
                helper.setText(R.id.tv_confirm, LiveActivity.this.getString(R.string.s_agree));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            //同意
                            case R.id.tv_confirm:
                                dismiss();
                                break;
                            //拒绝
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }

            /**
             * Set DialogParams.
             *
             * @param dialog dialog
             */
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            /**
             * 获取视图布局ID
             *
             * @return 视图布局ID
             */
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_delete_address;
            }
        }.show();
    }

    @Override
    public void onMediaSelected(List<LocalMedia> result) {
        // Uses the compressed path of the first selected item, or its real path when there is
        // none. That path previews the cover and is uploaded through updateLiveInfo with
        // COVER_IMAGE, and the reply shows a success toast.
        for (int i = 0; i < result.size(); i++) {
            LocalMedia media = result.get(0);
            String url = media.getCompressPath();
            if (TextUtils.isEmpty(url)) {
                url = media.getRealPath();
            }
            final File file = new File(url);
            //显示封面
            ImageLoader.load(mActivity, ivCover, url);
            updateLiveInfo(COVER_IMAGE, url);
        }
    }

    /**
     * 展示连麦的DIalog
     *
     * @param mcStatus 连麦状态
     */
    private void showLianMaiDialog(int mcStatus) {
        // mcStatus 0 comes from the link-up button and 1 from the pending row. liveId is passed
        // along, so it is null until the ready info arrives.
        DialogFragment lianMaiDialog = LianMaiDialog.newInstance(this, mcStatus, liveId);
        lianMaiDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        lianMaiDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    /**
     * 上报错误信息
     *
     * @param type 类型
     */
    private void reportError(int type) {
        // Posts the content type, the tag live and the app name to an error-report endpoint.
        // showContentView has no branch for this reply.
        presenter.postData("https://log.example/api/message/post_errmsg.html", new CategoryRequest()
                        .build(),
                new ParamsBuilder().put("content",type).put("tag","live").put("app_name",getString(R.string.app_name)).build(),
                BaseVo.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview and push follow the activity lifecycle. These calls also run when the activity
        // first starts, before any push has begun.
        resumePusherAndPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the preview view and the pusher whenever the activity leaves the foreground.
        pausePusherAndPreview();
    }

    @Override
    public void onLinkTypeConfirmed(int linkType) {
        // After 300 ms, records the chosen icon type and opens the link input dialog. Saving in
        // that dialog sets mode 2 and posts the extension update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                promoteVo.extend_icon = linkType;
                showLinkDialog();
            }
        }, 300);
    }

    @Override
    public void onConnectionSelected(String liveId, int type) {
        // Choosing another live room sets mode 1 with that room's id and icon type, then posts the
        // update immediately.
        promoteVo.extend_mode = 1;
        promoteVo.external_id = liveId;
        promoteVo.extend_icon = type;
        updateExtensionInfo();
    }

    private void showOnlineDialog() {
        // Reads playInfo.open_gift, so it needs the push-url reply first. The field keeps the
        // dialog so send_gift messages can refresh it.
        onlineDialog = OnLineDialog.newInstance(liveId, groupId, playInfo.open_gift, 0);
        onlineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        onlineDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        Log.i("devnetContent", isConnected + "");
        // The posted Runnable is empty, so the dialog changes run on the calling thread. Losing
        // connectivity shows the non-cancelable loading dialog, regaining it dismisses that
        // dialog, and any exception is swallowed.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                }

            });
            if (isConnected) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            } else {
                showLoadingDialog();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 显示加载中进度
     */
    private void showLoadingDialog() {
        // Created once with a white 5 dp rounded background on the indicator, then reused. Neither
        // back nor an outside touch can cancel it.
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    DrawableBuilder loadingIndicatorView = new DrawableBuilder(Color.parseColor("#FFFFFF"));
                    helper.setBackground(R.id.loading_view_v3, loadingIndicatorView
                            .setCornerRadii(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5)));

                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading_v3;
                }
            };
        }
        loadingDialog.show();
    }


    /**
     * 展示暂停弹窗
     */

    private void showPauseDialog(boolean isPayError){

        // ivPause is shown behind a full-screen, non-cancelable dialog. With isPayError true, the
        // resume button is hidden and a different suspended text is shown, so only closing
        // remains.
        ivPause.setVisibility(View.VISIBLE);
        new BaseDialog(mActivity) {
            /**
             * 辅助类
             */
            @Override
            public void help(ViewHelper2 helper) {
                helper.setVisible(R.id.iv_pause_sel_pay,!isPayError);
                helper.setText(R.id.tv_live, isPayError?LiveActivity.this.getString(R.string.s_has_been_suspended):LiveActivity.this.getString(R.string.s_suspended));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_pause_common_arrow:
                                showCloseLiveDialog();
                                break;
                            case R.id.iv_pause_sel_pay:
                                // Resume restores the close and pause buttons, clears the pause
                                // selection, hides ivPause, and resumes push and preview before
                                // dismissing.
                                ivCommonArrow.setVisibility(View.VISIBLE);
                                ivSelPay.setVisibility(View.VISIBLE);
                                ivSelPay.setSelected(false);
                                ivPause.setVisibility(View.GONE);
                                resumePusherAndPreview();
                                dismiss();
                                break;

                        }
                    }
                }, R.id.iv_pause_common_arrow, R.id.iv_pause_sel_pay);

            }

            /**
             * 配置dialog的通用属性
             *
             * @param dialog dialog
             */
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }

            /**
             * 获取视图布局ID
             *
             * @return 视图布局ID
             */
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pause;
            }
        }.show();
    }


    //暂停推流和预览
    private void pausePusherAndPreview(){
        // The null checks let these helpers run from lifecycle callbacks whatever state setup has
        // reached.
        if (pusherTxCloudView!= null){
            pusherTxCloudView.onPause();
        }
        if (livePusher != null){
            livePusher.pausePusher();
        }
    }
    //恢复推流和预览
    private void resumePusherAndPreview(){
        if (pusherTxCloudView!= null){
            pusherTxCloudView.onResume();
        }
        if (livePusher != null){
            livePusher.resumePusher();
        }
    }


    private void showStartLiveDialog(PlayInfoListVo.ListDTO list){


        // Shows the countdown dialog with this activity and the push-url data.
        LiveCountdownDialog liveCountdownDialog = new LiveCountdownDialog(this,this.mActivity,list);
        liveCountdownDialog.show();
    }

    /**
     * 开始推流
     */
    private void startPushStream() {


        // A return value of -5 is treated as a license check failure, with a log entry and a
        // toast. Any other value hides the preparation UI, shows the gift count only when
        // open_gift is 1, and starts the countdown.
        int ret = livePusher.startPusher(playInfo.push_url);
        if (ret == -5) {
            Log.i("devlive", "startRTMPPush: license 校验失败");
            showToast("startRTMPPush: license 校验失败");
        } else {
            //后续加载逻辑
            tvEExceptional.setVisibility(playInfo.open_gift==1 ? View.VISIBLE : View.GONE);
            rlLivePrepare.setVisibility(View.GONE);
            ivSelAn.setVisibility(View.GONE);
            llAttribute.setVisibility(View.GONE);
            //倒计时
            showStartLiveDialog(playInfo);
        }
    }


    @Override
    public void onError(ApiResult result) {
        // Base handling runs first. Only a failure whose message contains the push-url path and
        // whose code is 50005 is handled here: the pause overlay opens in its error form, push and
        // preview pause, and the preparation and control views are hidden.
        super.onError(result);

        if (result != null) {
            //判断是否是推流地址请求
            if (TextUtils.isEmpty(result.getMessage())) {
                return;
            } else {
                if (result.getMessage().contains("api/v197.live/get_push_url.html")) {
                    if (result.getCode() == 50005){
                        showPauseDialog(true);
                        pausePusherAndPreview();
                        ivCommonArrow.setVisibility(View.INVISIBLE);
                        ivSelPay.setVisibility(View.INVISIBLE);
                        rlLivePrepare.setVisibility(View.GONE);
                        ivSelAn.setVisibility(View.GONE);



                    }


                }
            }

        }

    }

    private void showShareDialog(){
        // Passes type 0 and playInfo, which stays null until the push-url reply arrives.
        LiveShareDialog rechargeFragment = LiveShareDialog.newInstance(0,playInfo,null);
        rechargeFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rechargeFragment.show(getSupportFragmentManager(), "ShareDialog");
    }

    @Override
    public void onPkStateChanged(String user_id, int status) {
        // Any state change shows the pending link-up row; the user id and status are not read.
        ll_lianmai_loding.setVisibility(View.VISIBLE);

    }


    /**
     * These static helpers take an instance and reach its private fields and methods, so anonymous
     * classes and other classes that hold a LiveActivity can use them.
     */
    public static String getGroupId(LiveActivity liveActivity) {
        return liveActivity.groupId;
    }

    public static void invokeJoinGroup(LiveActivity liveActivity, String groupId1) {
        liveActivity.joinGroup(groupId1);
    }

    public static Activity getHostActivity(LiveActivity liveActivity) {
        return liveActivity.mActivity;
    }

    public static Handler getHandler(LiveActivity liveActivity) {
        return liveActivity.handler;
    }

    /**
     * The setters in this group return the value they stored.
     */
    public static Handler setHandler(LiveActivity liveActivity, Handler handler1) {
        liveActivity.handler = handler1;
        return handler1;
    }

    public static void invokeShowCloseLiveDialog(LiveActivity liveActivity) {
        liveActivity.showCloseLiveDialog();
    }

    public static TXLivePusher getLivePusher(LiveActivity liveActivity) {
        return liveActivity.livePusher;
    }

    public static void invokeResumePusher(LiveActivity liveActivity) {
        liveActivity.resumePusherAndPreview();
    }

    /**
     * These three toast helpers differ only in name.
     */
    public static void invokeShowLinkToast(LiveActivity liveActivity, String msg) {
        liveActivity.showToast(msg);
    }

    public static void invokeShowNameToast(LiveActivity liveActivity, String msg) {
        liveActivity.showToast(msg);
    }

    public static void invokeShowToastMessage(LiveActivity liveActivity, String msg) {
        liveActivity.showToast(msg);
    }

    public static void invokeUpdateExtension(LiveActivity liveActivity) {
        liveActivity.updateExtensionInfo();
    }

    public static void invokeShowLinkDialog(LiveActivity liveActivity) {
        liveActivity.showLinkDialog();
    }

    public static WebParameterVo getWebParams(LiveActivity liveActivity) {
        return liveActivity.webParams;
    }

    public static String getLiveId(LiveActivity liveActivity) {
        return liveActivity.liveId;
    }

    public static String getLastCustomMessage(LiveActivity liveActivity) {
        return liveActivity.lastCustomMessage;
    }

    public static String setLastCustomMessage(LiveActivity liveActivity, String value) {
        liveActivity.lastCustomMessage = value;
        return value;
    }

    public static GiftShowFragment getGiftShowFragment(LiveActivity liveActivity) {
        return liveActivity.giftShowFragment;
    }

    public static LinearLayout getInputCommentsLayout(LiveActivity liveActivity) {
        return liveActivity.inputCommentsLayout;
    }

    public static BaseDialog getCommentsDialog(LiveActivity liveActivity) {
        return liveActivity.commentsDialog;
    }

    public static LinearLayout setInputCommentsLayout(LiveActivity liveActivity, LinearLayout linearLayout) {
        liveActivity.inputCommentsLayout = linearLayout;
        return linearLayout;
    }

    @Override
    public void onBackPressedSupport() {
        // Back opens the close confirmation instead of leaving directly.
        showCloseLiveDialog();
    }

    @Subscribe
    public void onBarrageEvent(BarrageEvent barrageEvent) {
        // Subscriber for join and leave events. Status 0 counts as a join and shows the nickname,
        // or the tourist string when the nickname is empty; any other status counts as a leave.
        // The local count changes at once and is replaced later when loadGroupMembers returns.
        Log.i("qweee", "aa" + barrageEvent.status_barrage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (llLiveInLive.getVisibility() == View.GONE) {
                    llLiveInLive.setVisibility(View.VISIBLE);
                }
                loadGroupMembers();
                if (barrageEvent.status_barrage == 0) {
                    if (!TextUtils.isEmpty(barrageEvent.nikeName)) {
                        tvLiveInLive.setText(barrageEvent.nikeName);
                    } else {
                        tvLiveInLive.setText(getString(R.string.s_tourists));
                    }
                    onlineCount++;
                    Log.i("qweee", "+++++");

                } else {
                    onlineCount--;
                    Log.i("qweee", "----");


                }
                Log.i("qweee", "onLineNum" + onlineCount);


                // This label uses a fixed format, while loadGroupMembers uses the s_on_line
                // resource.
                tvOnline.setText(String.format("在线 %1$s", onlineCount));
            }
        });
    }

    public static void invokeLoadGroupMembers(LiveActivity liveActivity) {
        liveActivity.loadGroupMembers();
    }

    public static int setOnlineCount(LiveActivity liveActivity, int value) {
        liveActivity.onlineCount = value;
        return value;
    }

    public static int getOnlineCount(LiveActivity liveActivity) {
        return liveActivity.onlineCount;
    }

    /**
     * Post-increment, so it returns the count before the change. Example: from 3 it returns 3 and
     * leaves 4.
     */
    public static int incrementOnlineCount(LiveActivity liveActivity) {
        return liveActivity.onlineCount++;
    }

    /**
     * Post-decrement, so it returns the count before the change. Example: from 3 it returns 3 and
     * leaves 2.
     */
    public static int decrementOnlineCount(LiveActivity liveActivity) {
        return liveActivity.onlineCount--;
    }

    public static PromoteVo getPromoteVo(LiveActivity liveActivity) {
        return liveActivity.promoteVo;
    }

    /**
     * 获取滤镜图片
     *
     * @return Bitmap
     */
    private Bitmap getFilterBitmap() {
        // Maps filterIndex 1 to 17 to a filter image. Index 0 and any other value keep resourceId
        // at 0 and return null.
        int resourceId = 0;
        switch (filterIndex) {
            case 1:
                resourceId = R.mipmap.beauty_filter_biaozhun;
                break;
            case 2:
                resourceId = R.mipmap.beauty_filter_yinghong;
                break;
            case 3:
                resourceId = R.mipmap.beauty_filter_yunshang;
                break;
            case 4:
                resourceId = R.mipmap.beauty_filter_chunzhen;
                break;
            case 5:
                resourceId = R.mipmap.beauty_filter_bailan;
                break;
            case 6:
                resourceId = R.mipmap.beauty_filter_yuanqi;
                break;
            case 7:
                resourceId = R.mipmap.beauty_filter_chaotuo;
                break;
            case 8:
                resourceId = R.mipmap.beauty_filter_xiangfen;
                break;
            case 9:
                resourceId = R.mipmap.beauty_filter_white;
                break;
            case 10:
                resourceId = R.mipmap.beauty_filter_langman;
                break;
            case 11:
                resourceId = R.mipmap.beauty_filter_qingxin;
                break;
            case 12:
                resourceId = R.mipmap.beauty_filter_weimei;
                break;
            case 13:
                resourceId = R.mipmap.beauty_filter_fennen;
                break;
            case 14:
                resourceId = R.mipmap.beauty_filter_huaijiu;
                break;
            case 15:
                resourceId = R.mipmap.beauty_filter_landiao;
                break;
            case 16:
                resourceId = R.mipmap.beauty_filter_qingliang;
                break;
            case 17:
                resourceId = R.mipmap.beauty_filter_rixi;
                break;
        }
        return resourceId != 0 ? decodeBitmapResource(resourceId) : null;
    }

    /**
     * 滤镜等级刷新
     */
    private void refreshFilterLevel(boolean isReset) {

        // A reset zeroes both the level and the progress for the current filter. The bar and label
        // then show the saved progress, and the SDK receives the filter image and the level
        // divided by 10 as strength.
        if (isReset) {
            filterStrengths[filterIndex] = 0;
            filterLevels[filterIndex] = 0;
        }
        tvProgress.setText(String.valueOf(filterLevels[filterIndex]));
        // setProgress also fires onProgressChanged when the value changes, and that stores the
        // clamped level. After a reset to 0 the stored level therefore becomes 1, and the strength
        // applied below is 0.1.
        mSeekBarLevel.setProgress(filterLevels[filterIndex]);


        beautyManager.setFilter(getFilterBitmap());
        beautyManager.setFilterStrength(filterStrengths[filterIndex] / 10f);
    }

    public static void invokeSetupSearchEditor(LiveActivity liveActivity, EditText editText) {
        liveActivity.setupSearchEditor(editText);
    }

    public static FilterAdapter getFilterAdapter(LiveActivity liveActivity) {
        return liveActivity.filterAdapter;
    }

    public static BeautyAdapter getBeautyAdapter(LiveActivity liveActivity) {
        return liveActivity.beautyAdapter;
    }

    public static int setCurrentMode(LiveActivity liveActivity, int value) {
        liveActivity.currentMode = value;
        return value;
    }

    public static ReadyInfoVo getReadyInfo(LiveActivity liveActivity) {
        return liveActivity.readyInfo;
    }

    public static int setFilterIndex(LiveActivity liveActivity, int filterIndex) {
        liveActivity.filterIndex = filterIndex;
        return filterIndex;
    }

    /**
     * 展示填写链接弹窗
     */
    private void showLinkDialog() {
        new BaseDialog(mActivity) {
            /**
             * 辅助类
             */
            @Override
            public void help(ViewHelper2 helper) {

                // Both fields are required: an empty link or name shows a toast and keeps the
                // dialog open. Saving sets mode 2 with the name as title and the link as url, then
                // posts the extension update.
                EditText tv_input_name_link = helper.getView(R.id.et_input_link);
                EditText tv_input_link_name = helper.getView(R.id.et_input_link_name);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();

                                break;
                            case R.id.tv_save_link_name:
                                String link = tv_input_name_link.getText().toString();
                                if (TextUtils.isEmpty(link)) {
                                    invokeShowLinkToast(LiveActivity.this, LiveActivity.this.getString(R.string.s_linkss));
                                    return;
                                }
                                String name = tv_input_link_name.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    invokeShowNameToast(LiveActivity.this, LiveActivity.this.getString(R.string.s_name_link));
                                    return;
                                }
                                getPromoteVo(LiveActivity.this).extend_mode = 2;
                                getPromoteVo(LiveActivity.this).extend_title = name;

                                getPromoteVo(LiveActivity.this).extend_url = link;
                                invokeUpdateExtension(LiveActivity.this);

                                dismiss();
                                break;


                        }
                    }
                }, R.id.iv_close, R.id.tv_save_link_name);
            }


            /**
             * 配置dialog的通用属性
             *
             * @param dialog dialog
             */
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Both the width and the height go through DimenUtils scaling, unlike the other
                // dialogs, which use WRAP_CONTENT height.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(460), Gravity.CENTER);
            }

            /**
             * 获取视图布局ID
             *
             * @return 视图布局ID
             */
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_fill_in_link_name_v2;
            }
        }.show();
    }

    public static void invokeSendMessage(LiveActivity liveActivity, String text, boolean isSystemMes) {
        liveActivity.sendMessage(text, isSystemMes);
    }

    public static String getSearchKeyword(LiveActivity liveActivity) {
        return liveActivity.searchKeyword;
    }

    public static String setSearchKeyword(LiveActivity liveActivity, String value) {
        liveActivity.searchKeyword = value;
        return value;
    }

    public static Activity getDialogActivity(LiveActivity liveActivity) {
        return liveActivity.mActivity;
    }

    public static BarrageAdapter getBarrageAdapter(LiveActivity liveActivity) {
        return liveActivity.barrageAdapter;
    }

    public static void invokeRefreshFilterLevel(LiveActivity liveActivity, boolean isReset) {
        liveActivity.refreshFilterLevel(isReset);
    }

    public static int setBeautyType(LiveActivity liveActivity, int value) {
        liveActivity.beautyType = value;
        return value;
    }

    public static SpecialEffectsAdapter getSpecialEffectsAdapter(LiveActivity liveActivity) {
        return liveActivity.specialEffectsAdapter;
    }

    public static Activity getContextActivity(LiveActivity liveActivity) {
        return liveActivity.mActivity;
    }

    public static void invokeRefreshBeautyLevel(LiveActivity liveActivity, boolean isReset) {
        liveActivity.refreshBeautyLevel(isReset);
    }

    public static OnLineDialog getOnlineDialog(LiveActivity liveActivity) {
        return liveActivity.onlineDialog;
    }

    public static void invokeReportError(LiveActivity liveActivity, int type) {
        liveActivity.reportError(type);
    }

    public static void invokeShowCantLiveDialog(LiveActivity liveActivity) {
        liveActivity.showCantLiveDialog();
    }


    /**
     * 无法开播提示弹窗
     */
    private void showCantLiveDialog(){
        // A non-cancelable notice with its cancel button hidden. Its confirm button finishes the
        // activity, so after these push errors the only way out is to leave.
        new BaseDialog(mActivity) {
            /**
             * 辅助类
             */
            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, LiveActivity.this.getString(R.string.s_cant_live));
                helper.setVisible(R.id.tv_cancel,false);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_determine){
                            LiveActivity.this.finish();

                        }
                    }
                },R.id.tv_determine);

            }

            /**
             * 配置dialog的通用属性
             *
             * @param dialog dialog
             */
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(650),  WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            /**
             * 获取视图布局ID
             *
             * @return 视图布局ID
             */
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_being_kicked;
            }
        }.show();
    }
}
