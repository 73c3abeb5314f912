/*
 * Runs the anchor side of a live broadcast. It loads the room's ready info, sets up a camera
 * pusher with beauty and filter controls, and starts pushing once the server returns a push URL.
 * Every server response comes back through showContentView, which picks its follow-up by the
 * request URL, so each request method only posts and its result is handled there. Group IM
 * messages feed the barrage list and drive likes, gifts, promotion links and pinned text. Link-mic
 * (PK) state is shared between the fields linkMicVo, pkMethod, pkState and pkInfo and the MMKV
 * keys live_lianmai_status and live_lianmai_user_id_ben_di. A PK runs as: peer agrees,
 * get_zb_pk_info returns the peer's play URL, the player connects, then a side-by-side mix config
 * is set on the pusher.
 */
package com.example.chaoyun.module.live;

import app.net.request.ApiResult;
import com.example.chaoyun.util.ImageLoader;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.media.cache.GpsChecker;
import app.media.cache.ResourceUtils;
import app.base.kit.tools.DrawableBuilder;
import app.model.LianMaiWrapper;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.ui.view.span.GradientSpan;
import app.keyboard.KeyboardVisibilityObserver;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.alibaba.fastjson.JSON;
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
import com.example.chaoyun.module.im.vo.LianMaiVo;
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
import com.example.chaoyun.module.live.vo.LiveDetailVo;
import com.example.chaoyun.module.live.vo.MessageVo;
import com.example.chaoyun.module.live.vo.OtherVo;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;
import com.example.chaoyun.module.live.vo.PromoteBaseVo;
import com.example.chaoyun.module.live.vo.PromoteVo;
import com.example.chaoyun.module.live.vo.ReadyInfoVo;
import com.example.chaoyun.module.live.vo.SearchLiveListVo;
import com.example.chaoyun.module.live.vo.SpecialEffectsVo;
import com.example.chaoyun.widget.ChristmasView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.BarrageEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 直播
 */
public class LiveActivityV2 extends WrapperPickerActivity<CommonPresenter> implements SeekBar.OnSeekBarChangeListener,
        PromoteDialog.OnLinkSelectListener, NetBroadcastReceiver.NetworkListener, LianMaiDialog.PkStateListener {

    /**
     * Value sent as update_field by updateLiveInfo and stored in updateField; showContentView
     * compares against this same constant to show a success toast after a cover upload.
     */
    public static final String KEY_COVER_IMAGE = "cover_image";
    /**
     * Marks a room-name update; when it succeeds, showContentView goes straight on to
     * requestPushUrl, so renaming and starting the broadcast happen in one tap.
     */
    public static final String KEY_ROOM_NAME = "room_name";

    /**
     * Values of tabType, chosen by positions 0 and 1 of the special-effects list; they decide
     * whether the shared seek bar drives the beauty entries or the filter arrays.
     */
    public static final int TAB_BEAUTY = 0;
    public static final int TAB_FILTER = 1;

    /**
     * Set from the get_open_live_ready_info response and null before it arrives; begin live,
     * initPusher, requestPushUrl, the custom-message live_id check and the link-mic apply dialog
     * all read it.
     */
    public ReadyInfoVo readyInfo;
    /**
     * Set from the get_push_url response; push_url is reused when a PK mix restarts the push, and
     * open_gift is read by the online and gift views, so those dialogs need a started broadcast.
     */
    public PlayInfoListVo.ListDTO playInfo;
    public V2TXLivePusher pusher; //推流
    public TXBeautyManager beautyManager; //美颜
    public CameraManager cameraManager;
    public String cameraId;
    public boolean isBackCamera; //摄像头类型

    /**
     * Key passed to the last updateLiveInfo call, read back when the update_live_info response
     * arrives to pick between the cover and room-name follow-ups.
     */
    public String updateField;

    /**
     * Which panel tab the seek bar currently edits; starts at TAB_BEAUTY.
     */
    public int tabType;
    /**
     * Index into beautyList and also the value given to setBeautyStyle, so entries 0 to 2 double
     * as beauty styles while 3 and 4 map to whiteness and ruddiness.
     */
    public int beautyType;

    /**
     * Filled once by toggleBeautyPanel; each entry keeps an engine level (1 to 9 after the seek
     * bar mapping) and the raw 0 to 100 progress that is shown back on the seek bar.
     */
    public List<BeautyVo> beautyList = new ArrayList<>();
    /**
     * Position in the filter list; 0 gives no filter bitmap in createFilterBitmap.
     */
    public int filterIndex;
    /**
     * Per-filter engine strength on a 0 to 9 scale, divided by 10 before being sent to the beauty
     * manager; every entry starts at 5, which is 0.5.
     */
    public Integer[] filterStrengths; //滤镜浓度百分比5
    /**
     * Per-filter raw seek bar progress, parallel to filterStrengths and starting at 50; both
     * arrays are allocated in toggleBeautyPanel.
     */
    public Integer[] filterLevels;  //滤镜浓度百分比50
    public BeautyAdapter beautyAdapter;
    public FilterAdapter filterAdapter;
    public SpecialEffectsAdapter specialEffectsAdapter;

    /**
     * Holds the promotion choice; extend_mode 1 means an external id and 2 means a custom title
     * and URL, and requestPushUrl sends the same fields when the broadcast starts.
     */
    public PromoteVo promoteVo = new PromoteVo();
    public PromoteDialog promoteDialog;
    /**
     * Viewer count shown in tvOnline; loadGroupMembers sets it from the group member list, and
     * onBarrageEvent moves it by one per join or leave.
     */
    public int onlineNum; //在线人数
    /**
     * Canvas size of the PK mix; each anchor gets half the width, so with 720 each side is 360
     * pixels wide and the full 1280 high.
     */
    public int videoWidth = 720;
    public int videoHeight = 1280;
    public String liveId;
    public LianMaiDialog linkMicDialog; //连麦
    public OnLineDialog onlineDialog; //在线用户
    public BaseDialog commentDialog;

    public V2TXLivePlayer player; //拉流
    public TXCloudVideoView playerView;
    public TXLivePushConfig pushConfig;
    //连接两端
    public LianMaiVo linkMicVo = new LianMaiVo();
    /**
     * Raw payload of the last custom group message that was fully handled; an identical payload
     * arriving next is dropped. It starts empty, so the first message is never treated as a
     * repeat.
     */
    public String lastCustomMessage = "";
    /**
     * Added into ll_show_gift in initView; send_gift messages reach it through onActivityResult
     * with the message attached as an extra.
     */
    public GiftShowFragment giftFragment;//礼物

    /**
     * Built on the first network loss and reused; shown while offline and dismissed when the
     * connection returns.
     */
    public BaseDialog loadingDialog;
    //连麦申请弹窗
    public BaseDialog linkDialog;
    /**
     * Sensitive words from the server, passed to the filter before a comment is sent; null until
     * that response arrives.
     */
    public List<String> filterKeywords;
    /**
     * Counts LianMaiWrapper events; handleLinkMicEvent acts only on every fourth one and resets
     * this to zero.
     */
    public int pkCounter = 0;

    /**
     * Barrage list adapter, created in initPusher; the send and receive paths check it for null
     * because messages can arrive before the pusher is set up.
     */
    public BarrageAdapter barrageAdapter;
    public MMKV kv;
    /**
     * Title and URL of the current promotion link, refreshed by update_live_extension_info
     * messages.
     */
    public WebParameterVo webParams = new WebParameterVo();
    public TextView tvLinkDesc; //连麦对话框中的连麦描述
    /**
     * Peer data from get_zb_pk_info: the peer's play URL, user ids and stream id. Once it is
     * non-null, the player's onConnected builds the mix layout.
     */
    public OtherVo pkInfo;
    /**
     * Last link-mic method handled or sent; "live_close_pk" marks a finished PK, and the
     * zb_pk_customer_msg response branch switches on this value.
     */
    public String pkMethod; //连麦方式
    /**
     * Set by setPkMode and sent as the method of the custom group message after each mix-config
     * callback.
     */
    public String pkState;//连麦状态
    public LinearLayout inputCommentsLayout;
    /**
     * Text captured from the comment box just before the keyboard is hidden and the message is
     * sent.
     */
    public String pendingMessage;
    /**
     * Handler owned by the countdown dialog and stored through invokeSetHandler.
     */
    public Handler handler;

    @BindView(R.id.iv_common_arrow)
    public ImageView ivCommonArrow;

    @BindView(R.id.tv_room_id)
    public TextView tvRoomId;

    @BindView(R.id.iv_cover)
    public ImageView ivCover;

    /**
     * Editable room name; begin live compares its text with readyInfo.room_name to decide whether
     * the name must be saved first.
     */
    @BindView(R.id.tv_cover_name)
    public EditText tvCoverName;

    @BindView(R.id.pusher_tx_cloud_view)
    public TXCloudVideoView pusherTxCloudView;

    @BindView(R.id.ll_online)
    public LinearLayout llOnline;

    @BindView(R.id.tv_online)
    public TextView tvOnline;

    @BindView(R.id.ll_left_corner)
    public RelativeLayout llLeftCorner;

    @BindView(R.id.ll_show_gift)
    public LinearLayout llShowGift;

    @BindView(R.id.ll_attribute)
    public LinearLayout llAttribute;

    @BindView(R.id.tv_live_in_live)
    public TextView tvLiveInLive;

    @BindView(R.id.iv_live_sv_link)
    public ImageView ivLiveSvLink;//UI下方跳B的图标

    //暂停
    @BindView(R.id.iv_Pause)
    public ImageView ivPause;

    @BindView(R.id.tv_live_comments)
    public TextView tvLiveComments;//评论

    @BindView(R.id.tv_exceptional)
    public TextView tvEExceptional;

    @BindView(R.id.iv_live_like)
    public ImageView ivLiveLike;

    @BindView(R.id.tv_live_share)
    public ImageView ivLiveShare;

    @BindView(R.id.tv_live_lik_number)
    public TextView tvLiveLikNumber;

    @BindView(R.id.ll_live_link)
    public LinearLayout llLiveLink;

    @BindView(R.id.tv_live_link_name)
    public TextView tvLiveLinkName;

    @BindView(R.id.rl_live)
    public RelativeLayout rlLive;

    @BindView(R.id.ll_live_in_live)
    public LinearLayout llLiveInLive;

    @BindView(R.id.live_barrage_RecyclerView)
    public RecyclerView liveBarrageRecyclerView;

    @BindView(R.id.ll_skin_care)
    public LinearLayout llSkinCare;

    @BindView(R.id.rv_special_effects)
    public RecyclerView rvSpecialEffects;

    @BindView(R.id.rv_beauty)
    public RecyclerView rvBeauty;

    @BindView(R.id.rv_filter)
    public RecyclerView rvFilter;

    /**
     * One seek bar shared by both tabs; refreshBeautyLevel and refreshFilterLevel move it to the
     * stored value of the selected entry.
     */
    @BindView(R.id.beauty_seek_bar_third)
    public SeekBar mSeekBarLevel;// 设置美颜等级 第三个滚动条

    @BindView(R.id.ll_live_cover)
    public LinearLayout llLiveCover;

    @BindView(R.id.tv_up_cover)
    public TextView tvUpCover;

    @BindView(R.id.ll_live_bottom)
    public LinearLayout llLiveBottom;

    @BindView(R.id.rl_live_prepare)
    public RelativeLayout rlLivePrepare;//直播准备界面

    @BindView(R.id.ll_barrage)
    public LinearLayout llBarrage;

    @BindView(R.id.iv_barrage)
    public ImageView ivBarrage;

    @BindView(R.id.tv_progress)
    public TextView tvProgress;//美型系列值

    @BindView(R.id.iv_sel_an)
    public ImageView ivSelAn;//直播属性

    //开始直播遮罩跳播
    @BindView(R.id.rl_look_live_b)
    public RelativeLayout rl_look_live_b;

    /**
     * Container that startPlayer adds the PK player view to; its parent rl_look_live_b is shown
     * only in PK mode.
     */
    @BindView(R.id.ll_look_live_b)
    public LinearLayout ll_look_live_b;

    //开始直播连麦按钮
    @BindView(R.id.ll_lianmai)
    public LinearLayout ll_lianmai;

    /**
     * Placeholder shown after the pusher reports a mix-config result and when a PK ends.
     */
    @BindView(R.id.iv_lian_mai_bc_live)
    public ImageView iv_lian_mai_bc_live;

    //连麦等待
    @BindView(R.id.ll_lianmai_loding)
    public LinearLayout ll_lianmai_loding;

    @BindView(R.id.ll_lianmai_top)
    public LinearLayout ll_lianmai_top;

    /**
     * Peer avatar and name bar, shown by setPkMode(1) from linkMicVo.
     */
    @BindView(R.id.ll_lian_mai_t_user_live)
    public LinearLayout ll_lian_mai_t_user_live;

    @BindView(R.id.iv_lian_mai_head_live)
    public ImageView iv_lian_mai_head_live;

    @BindView(R.id.tv_lian_mai_name_live)
    public TextView tv_lian_mai_name_live;

    @BindView(R.id.iv_sel_pay)
    public ImageView ivSelPay;

    @BindView(R.id.ll_flip)
    public LinearLayout llFlip;

    @BindView(R.id.iv_flash)
    public ImageView ivFlash;

    @BindView(R.id.ll_ll_online)
    public LinearLayout llllOnline;

    /**
     * Pinned-message bar; a live_set_top message shows it and hides it again after set_top_time
     * seconds.
     */
    @BindView(R.id.ll_tops)
    public LinearLayout ll_tops;//置顶文字

    @BindView(R.id.tv_top_text)
    public TextView tv_top_text;

    @BindView(R.id.christ_mas_view_live)
    public ChristmasView christ_mas_view_live;//圣诞树


    @Override
    public int getViewLayout() {
        return R.layout.activity_live;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Carries no extras; room data is fetched from the server in loadData.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, LiveActivityV2.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Link-mic status, peer id and stored peer JSON are reset at the start of each session, so
        // showLinkMicDialog and the PK handlers never see a PK left from an earlier run.
        kv = WrapperApplication.getDefaultMmkv();
        kv.encode("live_lianmai_status", 0);
        kv.encode("live_lianmai_user_id", "");
        kv.encode("live_lianmai_user_id_ben_di", "");
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        com.gyf.immersionbar.ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init();
        // Each of these views needs a background drawable in the layout, because setTranslucent
        // changes that drawable's alpha.
        setTranslucent(llLiveCover);
        setTranslucent(tvUpCover);
        setTranslucent(llLiveLink);
        setTranslucent(llLiveInLive);
        setTranslucent(ivLiveShare);
        setTranslucent(ivLiveLike);
        setTranslucent(tvLiveComments);
        setTranslucent(llOnline);
        setTranslucent(tvRoomId);
        setTranslucent(ll_lianmai_loding);
        setTranslucent(ll_tops);
        setTranslucent(ll_lian_mai_t_user_live);
        // The gift fragment is attached in the same transaction; commitAllowingStateLoss lets the
        // commit go through even if state has already been saved.
        giftFragment = GiftShowFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.ll_show_gift, giftFragment);
        transaction.commitAllowingStateLoss();
        networkChangeReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity changes are delivered to onNetworkChanged through the listener set right
        // after registering, until onDestroy unregisters the receiver.
        registerReceiver(networkChangeReceiver, intentFilter);
        //实现监听网络变化的方法
        networkChangeReceiver.setListener(this);

    }

    private void setTranslucent(View view) {
        // Alpha 100 out of 255 leaves the background about 39 percent opaque; getBackground
        // returns null for a view without a background, which this method does not allow.
        Drawable background = view.getBackground();
        background.setAlpha(100); //0~255透明度值 0为完全透明，255是不透明
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Ready info is the request that matters: its response runs initPusher, which starts the
        // camera, microphone, barrage list and IM listener.
        loadFilterKeywords();
        loadReadyInfo(); // 拉取直播间信息
        // Reports the value 1000 under the tag "live"; no branch of showContentView handles this
        // response.
        postErrorLog(1000);
    }

    @Override
    public void onBackPressedSupport() {
        // Back asks for confirmation through the close dialog, which stops the push and ends any
        // PK before finishing.
        showCloseStudioDialog();
    }

    @Override
    public void onConnectionSelected(String connection, int type) {
        // Mode 1 promotes an external id; extend_icon records the link type the dialog reported,
        // and the update is posted at once.
        promoteVo.extend_mode = 1;
        promoteVo.external_id = connection;
        promoteVo.extend_icon = type;
        updatePromoteInfo();
    }

    @Override
    public void onLinkTypeConfirmed(int linkType) {
        // Mode 2 needs a title and URL, so the name dialog opens 300 ms later and sets extend_mode
        // itself on save.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                promoteVo.extend_icon = linkType;
                showLinkNameDialog();
            }
        }, 300);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps 0 to 100 progress onto engine levels 1 to 9: progress/10, with 0 raised to 1 and 10
        // lowered to 9. For example, 0 gives 1, 57 gives 5 and 100 gives 9. The raw progress is
        // kept as well for redisplay.
        int progerInt = (progress) / 10;
        if (progerInt == 0) {
            progerInt = 1;
        }
        if (progerInt == 10) {
            progerInt = 9;
        }
        Log.i("devseek", "progress=" + progress + " progerInt=" + progerInt + "  " + "beautyType=" + beautyType);
        tvProgress.setText(String.valueOf(progress)); //设置progressText
        // Entries 0 to 2 all call setBeautyLevel because the style itself was picked by
        // setBeautyStyle when the entry was selected; 3 and 4 adjust whiteness and ruddiness
        // instead.
        if (tabType == TAB_BEAUTY) {
            switch (beautyType) {
                case 0:
                    beautyManager.setBeautyLevel(progerInt);
                    beautyList.get(beautyType).smoothLevel = progerInt;
                    beautyList.get(beautyType).smoothLevelShow = progress;
                    break;
                case 1:
                    beautyManager.setBeautyLevel(progerInt);
                    beautyList.get(beautyType).naturalLevel = progerInt;
                    beautyList.get(beautyType).naturalLevelShow = progress;
                    break;
                case 2:
                    beautyManager.setBeautyLevel(progerInt);
                    beautyList.get(beautyType).pituLevel = progerInt;
                    beautyList.get(beautyType).pituLevelShow = progress;
                    break;
                case 3:
                    beautyList.get(beautyType).whiteLevel = progerInt;
                    beautyList.get(beautyType).whiteLevelShow = progress;
                    beautyManager.setWhitenessLevel(progerInt);
                    break;
                case 4:
                    beautyList.get(beautyType).ruddyLevel = progerInt;
                    beautyList.get(beautyType).ruddyLevelShow = progress;
                    beautyManager.setRuddyLevel(progerInt);
                    break;
            }
        } else if (tabType == TAB_FILTER) {
            // The filter arrays exist here because this listener is only attached in
            // toggleBeautyPanel, which allocates them first. Progress 57 stores strength 5, which
            // is sent as 0.5.
            filterLevels[filterIndex] = progress;
            filterStrengths[filterIndex] = progerInt;
            beautyManager.setFilterStrength((float) filterStrengths[filterIndex] / 10);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player exists only after initPusher, so it is null-checked; pausing stops both the
        // peer's audio and video while the app is in the background.
        if (player != null) {
            player.pauseAudio();
            player.pauseVideo();
        }
        // pausePusher null-checks too, because onPause can run before the ready info has created
        // the pusher.
        pausePusher();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resumeAudio();
            player.resumeVideo();
        }
        resumePusher();
    }

    @Override
    public void onDestroy() {
        // Teardown undoes what initView and initPusher set up: the IM listener, the network
        // receiver, the push, the camera and the PK player.
        WrapperApplication.getV2TIMManager().removeSimpleMsgListener(msgListener);
        unregisterReceiver(networkChangeReceiver);
        if (pusher != null) {
            pusher.stopPush();
            pusher.stopCamera();
        }
        if (player != null) {
            player.stopPlay();
        }
        if (playerView != null) {
            playerView.onDestroy();
        }
        super.onDestroy();

    }

    /**
     * Taps on every bound view go to the switch below by view id; ids with no matching case do
     * nothing.
     */
    @OnClick({R.id.iv_cover, R.id.rl_iv_cover, 2131298985, R.id.tv_begin_live, 2131297182, R.id.iv_common_arrow,
            R.id.ll_flip, R.id.iv_sel_pay, R.id.ll_flash, R.id.ll_beauty, R.id.ll_lianmai, 2131298146, R.id.ll_barrage,
            R.id.iv_sel_an, R.id.tv_live_comments, R.id.tv_live_share, R.id.tv_reset, R.id.iv_close, R.id.ll_promote,
            R.id.ll_online, R.id.ll_lianmai_loding})

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_arrow: //返回 iv_common_arrow
                showCloseStudioDialog();
                break;
            case R.id.tv_begin_live: //开始直播 tv_begin_live
                // If the name is unchanged, the push URL is requested directly. Otherwise the name
                // is saved first and the update_live_info response requests the push URL.
                // readyInfo must already be loaded.
                if (tvCoverName.getText().toString().equals(readyInfo.room_name)) {
                    requestPushUrl();
                } else {
                    updateLiveInfo(KEY_ROOM_NAME, tvCoverName.getText().toString());
                }
                break;
            case R.id.ll_promote:  //点击宣传
                showPromoteDialog();
                break;

            case R.id.ll_flash:  //点击闪光灯
                // The torch only works on the back camera; isBackCamera starts false to match
                // startCamera(true) in initPusher.
                if (!isBackCamera) {
                    showToast(getString(R.string.s_lamp_flash));
                    return;
                }
                ivFlash.setSelected(!ivFlash.isSelected());
                pusher.getDeviceManager().enableCameraTorch(ivFlash.isSelected());
                break;

            case R.id.ll_flip:
                // The flag is flipped before switchCamera so that it and the flash check always
                // describe the camera now in use.
                isBackCamera = !isBackCamera;
                pusher.getDeviceManager().switchCamera(isBackCamera);
                if (!isBackCamera) { //切换到前置摄像头时取消闪光灯选中状态
                    ivFlash.setSelected(false);
                }
                break;
            case R.id.iv_close:  //关闭美颜面板
                llSkinCare.setVisibility(View.GONE);
                break;

            case R.id.tv_reset:  //重置
                if (tabType == TAB_BEAUTY) {
                    // Reset zeroes only the entry selected in the current tab and then reapplies
                    // it.
                    refreshBeautyLevel(true);
                } else if (tabType == TAB_FILTER) {
                    refreshFilterLevel(true);
                }
                break;
            case R.id.ll_beauty:  //点击美容
                toggleBeautyPanel();
                break;

            case R.id.ll_lianmai:
                showLinkMicDialog();
                break;
            case R.id.ll_lianmai_loding:
                showLinkMicDialog();
                break;
            case R.id.ll_online: //在线用户
                showOnlineDialog();
                break;

            case R.id.iv_cover://点击修改封面
            case R.id.rl_iv_cover://点击修改封面
                // The chosen image comes back through onMediaSelected, which shows it and uploads
                // it as the new cover.
                openPickerWithCrop(4, false, true, false, false);
                break;

            case R.id.tv_live_comments:
                showInputComments();
                break;
            case R.id.tv_live_share:
                showShareDialog();
                break;
            case R.id.ll_barrage:
                // A selected icon means the barrage list is hidden.
                ivBarrage.setSelected(!ivBarrage.isSelected());
                if (ivBarrage.isSelected()) {
                    liveBarrageRecyclerView.setVisibility(View.GONE);
                } else {
                    liveBarrageRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_sel_an:
                // A selected icon means the attribute panel is hidden.
                ivSelAn.setSelected(!ivSelAn.isSelected());
                llAttribute.setVisibility(ivSelAn.isSelected() ? View.GONE : View.VISIBLE);
                break;

            //暂停直播
            case R.id.iv_sel_pay:
                // Selected means paused: the pusher stops sending audio and video and the back and
                // pause buttons are hidden. The pause dialog's own resume button undoes all of
                // this.
                ivSelPay.setSelected(!ivSelPay.isSelected());
                if (ivSelPay.isSelected()) {
                    showPauseDialog(false);
                    pausePusher();
                    ivCommonArrow.setVisibility(View.INVISIBLE);
                    ivSelPay.setVisibility(View.INVISIBLE);
                } else {
                    resumePusher();
                    ivCommonArrow.setVisibility(View.VISIBLE);
                    ivSelPay.setVisibility(View.VISIBLE);
                }


                break;
        }
    }


    private void loadFilterKeywords() {
        // Loaded without a loading dialog; the response fills filterKeywords.
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_filter_keywords.html",
                new CategoryRequest().build(),
                null,
                KeywordsVo.class);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are told apart by a substring of the request URL, and each branch casts vo to
        // the type its request asked for.
        if (url.contains("api/live/update_live_info.html")) {
            // updateField holds the constant passed to updateLiveInfo, so a room-name update
            // continues into requestPushUrl to finish the begin-live tap.
            if (updateField == KEY_COVER_IMAGE) {
                showToast(getString(R.string.s_modify_success));
            } else if (updateField == KEY_ROOM_NAME) {
                requestPushUrl();
            }
        } else if (url.contains("api/live/get_open_live_ready_info.html")) {
            // liveId is taken from the ready info and later used for gift filtering, the online
            // list, PK state reports and the live detail lookup; initPusher starts the camera
            // preview from here.
            readyInfo = (ReadyInfoVo) vo;
            liveId = readyInfo.live_id;
            ImageLoader.load(mActivity, ivCover, readyInfo.cover_image);
            tvCoverName.setText(readyInfo.room_name);
            initPusher();

        } else if (url.contains("api/common/get_filter_keywords.html")) {
            filterKeywords = ((KeywordsVo) vo).keywords;

        } else if (url.contains("api/v197.live/get_push_url.html")) {
            // Starting the push must follow this response because the push URL only arrives here.
            playInfo = (PlayInfoListVo.ListDTO) vo;
            startPushWithInfo();
        } else if (url.contains("api/live/update_extension_info.html")) {
            // A successful promotion update closes the promote dialog that started it.
            if (promoteDialog != null) {
                promoteDialog.dismiss();
            }
        } else if (url.contains("api/v197.live/zb_pk_customer_msg.html")) {
            //发送pk消息

            switch (pkMethod) {
                // Only an accepted PK acts here: status becomes 2, the server is told the PK
                // started, and the peer's play info is fetched. pkMethod is always set just before
                // sendPkCustomMsg is called.
                case "live_start_pk":
                    kv.encode("live_lianmai_status", 2);
                    sendPkLiveState(1);
                    requestPkInfo();
                    break;
            }

        } else if (url.contains("api/v197.live/get_zb_pk_info.html")) {
            // Starting the peer's stream leads to the player's onConnected callback, which sets up
            // the split-screen mix.
            pkInfo = (OtherVo) vo;
            player.startLivePlay(pkInfo.t_play_url); //对方的播放
        } else if (url.contains("api/v197.live/get_live_detail_info.html")) {
            LiveDetailVo detailVo = (LiveDetailVo) vo;
            // The push is stopped for any returned status; statuses 1 and 3 mean the live has
            // ended, 2 means it was suspended, and any other value only stops the push.
            pusher.stopPush();
            int status = detailVo.status;
            if (status == 1) {
                //已经结束
                showKickedDialog(getString(R.string.s_live_over));
            } else if (status == 2) {
                //被暂停了
                showKickedDialog(getString(R.string.s_has_been_suspended));
            } else if (status == 3) {
                showKickedDialog(getString(R.string.s_live_over));
            }
        }

    }

    private void startPushWithInfo() {
        // A return code of -5 is treated as a failed license check, and the preparation screen
        // stays up.
        int startPushCode = pusher.startPush(playInfo.push_url);

        if (startPushCode == -5) {
            Log.i("devlive", "startRTMPPush: license 校验失败");
            showToast("startRTMPPush: license 校验失败");
        } else {
            // The gift total is shown only when open_gift is 1; the preparation views are then
            // hidden and the countdown dialog takes over.
            tvEExceptional.setVisibility(playInfo.open_gift == 1 ? View.VISIBLE : View.GONE);
            rlLivePrepare.setVisibility(View.GONE);
            ivSelAn.setVisibility(View.GONE);
            llAttribute.setVisibility(View.GONE);
            showPlayInfoDialog(playInfo);
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            // The URL is looked for in the error message text; code 50005 on the push-URL request
            // is handled as a suspended room, showing the pause dialog without its resume button.
            if (result.getMessage().contains("api/v197.live/get_push_url.html") && result.getCode() == 50005) {
                showPauseDialog(true);
                pausePusher();
                ivCommonArrow.setVisibility(View.INVISIBLE);
                ivSelPay.setVisibility(View.INVISIBLE);
                rlLivePrepare.setVisibility(View.GONE);
                ivSelAn.setVisibility(View.GONE);
            } else if (result.getMessage().contains("api/v197.live/get_zb_pk_info.html")) {

            }
        }
    }


    private void loadReadyInfo() {
        // Uses the loading dialog because nothing on screen works until this data arrives.
        presenter.setNeedDialog(true);
        presenter.postData("api/live/get_open_live_ready_info.html",
                new CategoryRequest().build(),
                null,
                ReadyInfoVo.class);
    }

    /**
     * 腾讯云初始化
     */
    private void initPusher() {
        // Runs once, after the ready info arrives; everything that needs the pusher or the IM
        // connection is created here.
        pushConfig = new TXLivePushConfig();
        // push_mode "0" selects RTMP and any other value selects RTC; the link-mic apply dialog
        // also reads push_mode "0" as link-mic unsupported.
        pusher = new V2TXLivePusherImpl(this, readyInfo.push_mode.equals("0") ? V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP : V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        pusher.setEncoderMirror(false);
        // Placeholder picture for paused pushing, loaded at its own density by loadBitmapResource.
        Bitmap bitmap = loadBitmapResource(R.mipmap.bg_zhubolikai);   //推流的占位图
        pushConfig.setPauseImg(bitmap);
        pushConfig.setPauseImg(600, 5);
        pushConfig.setPauseFlag(3);
        pushConfig.setVideoEncodeGop(5);
        // Observer callbacks handle network loss and the mix-config result.
        pusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onError(int code, String msg, Bundle extraInfo) {
                super.onError(code, msg, extraInfo);
            }

            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                Log.i("devonPushStatusUpdate", "status=" + status + "   msg=" + msg);
                // A disconnect time is saved under "cl" and checked on reconnect: if 120000 ms or
                // more have passed since then, the room is closed. For example, a disconnect at
                // 10:00:00 and a reconnect attempt at 10:02:10 stop the push.
                if (status.equals(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected)) {
                    //断开连接
                    kv.encode("cl", System.currentTimeMillis());
                } else if (status.equals(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting)) {
                    //重连
                    long aLong = kv.decodeLong("cl", 0L);

                    if (System.currentTimeMillis() - aLong >= 2 * 60 * 1000) {
                        showKickedDialog(getString(R.string.s_wlyc));
                        pusher.stopPush();
                    } else {
                        Log.i("devonPushStatusUpdate", "继续");
                    }
                }

            }

            @Override
            public void onSetMixTranscodingConfig(int code, String msg) {
                super.onSetMixTranscodingConfig(code, msg);
                Log.i("devmix", code + "   " + msg);
                // After a mix config is applied or cleared, the placeholder is shown and the
                // current pkState is broadcast to the group as a custom message.
                iv_lian_mai_bc_live.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(mActivity, R.mipmap.bg_kongbaiye, iv_lian_mai_bc_live);
                sendCustomMessage();
            }
        });

        // The render view is set before the camera starts so the preview has a surface to draw on.
        pusher.setRenderView(pusherTxCloudView);
        //推流
        pusher.startCamera(true); //开启摄像头,参数 true 是前置摄像头，false 是后置摄像头
        pusher.startMicrophone(); // 开启麦克风

        // Messages from the logged-in IM user are treated as the anchor's own by the adapter; the
        // id is set only when the IM manager has a logged-in user.
        barrageAdapter = new BarrageAdapter();
        if (WrapperApplication.getV2TIMManager() != null && !TextUtils.isEmpty(WrapperApplication.getV2TIMManager().getLoginUser())) {
            barrageAdapter.setAnchorUserId(WrapperApplication.getV2TIMManager().getLoginUser());
        }
        liveBarrageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        liveBarrageRecyclerView.setAdapter(barrageAdapter);
        // Registered only here, after the pusher exists; onDestroy removes the same instance.
        msgListener = new CustomMsgListener();
        WrapperApplication.getV2TIMManager().addSimpleMsgListener(msgListener);
        // When the soft keyboard closes, the comment dialog is dismissed and its input row hidden,
        // so closing the keyboard also ends comment entry.
        KeyboardVisibilityObserver observer = new KeyboardVisibilityObserver(rlLive);
        observer.addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardClosed() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (commentDialog != null) {
                    commentDialog.dismiss();
                    layoutParams.setMargins(0, 0, 0, DimenUtils.scaleHeight(0));
                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.GONE);
                    layoutParams.setMargins(0, 0, 0, DimenUtils.scaleHeight(100));
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }
        });

        // Beauty starts at 50 and the seek bar at 50, and beautyType 0 gives the initial style.
        beautyManager = pusher.getBeautyManager(); //美颜
        beautyManager.setBeautyLevel(50);
        beautyManager.setBeautyStyle(beautyType);
        beautyManager.setWhitenessLevel(50);
        beautyManager.setRuddyLevel(50);
        mSeekBarLevel.setProgress(50);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first camera id reported by the system is kept; if access fails, the error is
            // printed and cameraId stays null.
            String[] cameraIdList = cameraManager.getCameraIdList();
            cameraId = cameraIdList[0];
        } catch (CameraAccessException e1) {
            e1.printStackTrace();
        }
        // The PK player is created idle here; it only starts playing when get_zb_pk_info returns a
        // play URL.
        startPlayer();

    }

    private void startPlayer() {
        // The player view is created in code and placed inside ll_look_live_b, which stays hidden
        // until setPkMode(1).
        playerView = new TXCloudVideoView(mActivity);
        player = new V2TXLivePlayerImpl(mActivity);
        player.setRenderView(playerView);
        ll_look_live_b.addView(playerView);
        player.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onAudioLoading(V2TXLivePlayer v2TXLivePlayer, Bundle extraInfo) {
                super.onAudioLoading(v2TXLivePlayer, extraInfo);
            }

            @Override
            public void onAudioPlaying(V2TXLivePlayer v2TXLivePlayer, boolean firstPlay, Bundle extraInfo) {
                super.onAudioPlaying(v2TXLivePlayer, firstPlay, extraInfo);
            }

            @Override
            public void onConnected(V2TXLivePlayer v2TXLivePlayer, Bundle extraInfo) {
                super.onConnected(v2TXLivePlayer, extraInfo);
                // onConnected also fires for any play start, so the mix is only built when pkInfo
                // holds a PK peer.
                if (pkInfo != null) {
                    setPkMode(1);
                    // The mix canvas is videoWidth by videoHeight (720 by 1280) at 1500 kbps
                    // video, 20 fps, GOP 2, and 48 kHz stereo audio at 64 kbps.
                    V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
                    config.videoWidth = videoWidth;
                    config.videoHeight = videoHeight;
                    config.videoBitrate = 1500;//码率
                    config.videoFramerate = 20;
                    config.videoGOP = 2;
                    config.audioSampleRate = 48000;
                    config.audioBitrate = 64;
                    config.audioChannels = 2;
                    config.mixStreams = new ArrayList<>();

                    // Own stream fills the left half: x 0, width 360, full height, at the bottom
                    // layer.
                    V2TXLiveDef.V2TXLiveMixStream streamself = new V2TXLiveDef.V2TXLiveMixStream();
                    streamself.userId = pkInfo.s_user_id;
                    streamself.streamId = null;
                    streamself.x = 0;
                    streamself.y = 0;
                    streamself.width = videoWidth / 2;
                    streamself.height = videoHeight;
                    streamself.zOrder = 0;
                    config.mixStreams.add(streamself);

                    // The peer's stream, named by its stream id, fills the right half from x 360
                    // and is drawn above the own stream with zOrder 1.
                    V2TXLiveDef.V2TXLiveMixStream streamother = new V2TXLiveDef.V2TXLiveMixStream();
                    streamother.userId = pkInfo.t_user_id;
                    streamother.streamId = pkInfo.t_stream_id;
                    streamother.x = videoWidth / 2;
                    streamother.y = 0;
                    streamother.width = videoWidth / 2;
                    streamother.height = videoHeight;
                    streamother.zOrder = 1;
                    config.mixStreams.add(streamother);

                    // The push is restarted on the same URL right after the mix config is set; the
                    // config result is only logged here and handled in onSetMixTranscodingConfig.
                    int result = pusher.setMixTranscodingConfig(config);
                    pusher.startPush(playInfo.push_url);

                    Log.i("devlianmai", result + "fffff");
                }
            }

            @Override
            public void onError(V2TXLivePlayer v2TXLivePlayer, int code, String msg, Bundle extraInfo) {
                super.onError(v2TXLivePlayer, code, msg, extraInfo);
            }

            @Override
            public void onPlayoutAudioFrame(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
                super.onPlayoutAudioFrame(v2TXLivePlayer, audioFrame);
            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer v2TXLivePlayer, int volume) {
                super.onPlayoutVolumeUpdate(v2TXLivePlayer, volume);
            }

            @Override
            public void onReceiveSeiMessage(V2TXLivePlayer v2TXLivePlayer, int payloadType, byte[] data) {
                super.onReceiveSeiMessage(v2TXLivePlayer, payloadType, data);
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                super.onRenderVideoFrame(v2TXLivePlayer, videoFrame);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer v2TXLivePlayer, Bitmap image) {
                super.onSnapshotComplete(v2TXLivePlayer, image);
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(v2TXLivePlayer, statistics);
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer v2TXLivePlayer, Bundle extraInfo) {
                super.onVideoLoading(v2TXLivePlayer, extraInfo);
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer v2TXLivePlayer, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(v2TXLivePlayer, firstPlay, extraInfo);
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer v2TXLivePlayer, int width, int height) {
                super.onVideoResolutionChanged(v2TXLivePlayer, width, height);
            }

            @Override
            public void onWarning(V2TXLivePlayer v2TXLivePlayer, int code, String msg, Bundle extraInfo) {
                super.onWarning(v2TXLivePlayer, code, msg, extraInfo);
            }

        });
    }

    private void setPkMode(int mode) {
        // Mode 1 places the pusher view and the peer container side by side: width 0 with weight 1
        // each, a scaled height of 667 and a top margin of 200. Any other mode restores the
        // full-screen pusher.
        if (mode == 1) {
            pkState = "live_play_start_pk";
            rl_look_live_b.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, DimenUtils.scaleHeight(667), 1);
            layoutParams1.setMargins(0, DimenUtils.scaleHeight(200), 0, 0);
            pusherTxCloudView.setLayoutParams(layoutParams1);
            // The same LayoutParams instance is given to both views, so they always share size and
            // margins.
            rl_look_live_b.setLayoutParams(layoutParams1);
            if (linkMicVo != null) {
                ll_lian_mai_t_user_live.setVisibility(View.VISIBLE);
                ImageLoader.load(mActivity, iv_lian_mai_head_live, linkMicVo.send_header_image);
                tv_lian_mai_name_live.setText(linkMicVo.send_nick_name);
            }
        } else {
            // pkState becomes the close value that the next mix-config callback broadcasts.
            pkState = "live_play_close_pk";
            rl_look_live_b.setVisibility(View.GONE);
            ll_lian_mai_t_user_live.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams1.setMargins(0, 0, 0, 0);
            pusherTxCloudView.setLayoutParams(layoutParams1);

        }
    }

    /**
     * 美颜
     */
    private void refreshBeautyLevel(boolean reset) {
        // On reset, the stored engine level and display value of the selected entry are zeroed
        // before being applied; otherwise the stored values are only shown again.
        BeautyVo beautyVo = beautyList.get(beautyType);
        switch (beautyType) {
            case 0:
                if (reset) {
                    beautyVo.smoothLevelShow = 0;
                    beautyVo.smoothLevel = 0;
                    beautyManager.setBeautyLevel(0);
                }
                // setProgress notifies onProgressChanged when the value changes, and it reapplies
                // the level for the current tab.
                tvProgress.setText(String.valueOf(beautyList.get(beautyType).smoothLevelShow));
                mSeekBarLevel.setProgress(beautyList.get(beautyType).smoothLevelShow);
                // Entries 0 to 2 are beauty styles, so selecting one switches the style and keeps
                // the single shared beauty level.
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 1:
                if (reset) {
                    beautyVo.naturalLevelShow = 0;
                    beautyVo.naturalLevel = 0;
                    beautyManager.setBeautyLevel(0);
                }
                tvProgress.setText(String.valueOf(beautyVo.naturalLevelShow));
                mSeekBarLevel.setProgress(beautyVo.naturalLevelShow);
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 2:
                if (reset) {
                    beautyVo.pituLevelShow = 0;
                    beautyVo.pituLevel = 0;
                    beautyManager.setBeautyLevel(0);
                }
                tvProgress.setText(String.valueOf(beautyVo.pituLevelShow));
                mSeekBarLevel.setProgress(beautyVo.pituLevelShow);
                beautyManager.setBeautyStyle(beautyType);
                break;
            case 3:
                if (reset) {
                    beautyVo.whiteLevelShow = 0;
                    beautyVo.whiteLevel = 0;
                }
                tvProgress.setText(String.valueOf(beautyVo.whiteLevelShow));
                mSeekBarLevel.setProgress(beautyVo.whiteLevelShow);
                // Whiteness and ruddiness are not styles, so their stored level is applied
                // directly instead.
                beautyManager.setWhitenessLevel(beautyVo.whiteLevel);
                break;
            case 4:
                if (reset) {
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
     * 滤镜
     */
    private void refreshFilterLevel(boolean reset) {
        // filterIndex must be inside the arrays built in toggleBeautyPanel; reset zeroes both the
        // strength and the shown progress.
        if (reset) {
            filterStrengths[filterIndex] = 0;
            filterLevels[filterIndex] = 0;
        }
        tvProgress.setText(String.valueOf(filterLevels[filterIndex]));
        mSeekBarLevel.setProgress(filterLevels[filterIndex]);

        // Index 0 gives a null bitmap; the strength is then set from the stored value, for example
        // 5 becomes 0.5.
        Bitmap bitmap = createFilterBitmap();//滤镜图片
        beautyManager.setFilter(bitmap); //设置滤镜
        beautyManager.setFilterStrength((float) filterStrengths[filterIndex] / 10); //设置滤镜浓度

    }

    private Bitmap createFilterBitmap() {
        // Indices 1 to 17 each map to a filter image; 0 and any index outside that range leave
        // resId at 0, and the method then returns null.
        int resId = 0;
        switch (filterIndex) {
            case 1:
                resId = R.mipmap.beauty_filter_biaozhun;
                break;
            case 2:
                resId = R.mipmap.beauty_filter_yinghong;
                break;
            case 3:
                resId = R.mipmap.beauty_filter_yunshang;
                break;
            case 4:
                resId = R.mipmap.beauty_filter_chunzhen;
                break;
            case 5:
                resId = R.mipmap.beauty_filter_bailan;
                break;
            case 6:
                resId = R.mipmap.beauty_filter_yuanqi;
                break;
            case 7:
                resId = R.mipmap.beauty_filter_chaotuo;
                break;
            case 8:
                resId = R.mipmap.beauty_filter_xiangfen;
                break;
            case 9:
                resId = R.mipmap.beauty_filter_white;
                break;
            case 10:
                resId = R.mipmap.beauty_filter_langman;
                break;
            case 11:
                resId = R.mipmap.beauty_filter_qingxin;
                break;
            case 12:
                resId = R.mipmap.beauty_filter_weimei;
                break;
            case 13:
                resId = R.mipmap.beauty_filter_fennen;
                break;
            case 14:
                resId = R.mipmap.beauty_filter_huaijiu;
                break;
            case 15:
                resId = R.mipmap.beauty_filter_landiao;
                break;
            case 16:
                resId = R.mipmap.beauty_filter_qingliang;
                break;
            case 17:
                resId = R.mipmap.beauty_filter_rixi;
                break;
        }
        if (resId != 0) {
            return loadBitmapResource(resId);
        }
        return null;
    }

    private Bitmap loadBitmapResource(int resId) {
        // The resource is opened only to learn the density of its bucket. Decoding with that same
        // target density keeps the bitmap at its stored pixel size instead of scaling it to the
        // screen.
        TypedValue typedValue = new TypedValue();
        WrapperApplication.getAppContext().getResources().openRawResource(resId, typedValue);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = typedValue.density;
        return BitmapFactory.decodeResource(WrapperApplication.getAppContext().getResources(), resId, options);
    }

    // 拉取群成员数量作为在线人数
    private void loadGroupMembers() {
        // Lists the members of groupId, which joinGroup must have set, and uses the size of the
        // returned list as the viewer count.
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<V2TIMGroupMemberFullInfo> memberInfoList = result.getMemberInfoList();
                // This callback runs after the onBarrageEvent adjustment, so it overwrites the
                // one-step estimate with the member count.
                onlineNum = memberInfoList.size();
                tvOnline.setText(String.format(getString(R.string.s_on_line), String.valueOf(onlineNum)));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "获取群成员失败" + code + desc);
            }
        });
    }

    // 显示观众列表
    private void showOnlineDialog() {
        // playInfo must be loaded, so this only works once the broadcast has started.
        onlineDialog = OnLineDialog.newInstance(liveId, groupId, playInfo.open_gift, 0);
        onlineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        onlineDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    //连麦
    private void showLinkMicDialog() {
        // Passes the stored link-mic status (0 idle, 2 in a PK) so the dialog opens in the right
        // state.
        linkMicDialog = LianMaiDialog.newInstance(this, kv.decodeInt("live_lianmai_status", 0), liveId);
        linkMicDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        linkMicDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    //宣传
    private void showPromoteDialog() {
        promoteDialog = PromoteDialog.newInstance(this);
        promoteDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        promoteDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    //分享
    private void showShareDialog() {
        // The share dialog is built from playInfo, the push-URL response.
        DialogFragment shareDialog = LiveShareDialog.newInstance(0, playInfo, null);
        shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    // 网络断开时的加载框
    private void showLoadingDialog() {
        // Built only once; later network losses show the same instance again.
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(mActivity) {

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading_v3;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setBackground(R.id.loading_view_v3, new DrawableBuilder(Color.parseColor("#FFFFFF"))
                            .setCornerRadii(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5)));
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // It cannot be cancelled, so it stays up until onNetworkChanged reports a
                    // connection.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
            };
        }
        loadingDialog.show();
    }

    private void showPauseDialog(boolean data) {

        // The full-screen pause overlay appears together with the dialog. data true means the
        // server suspended the room; false means the anchor paused.
        ivPause.setVisibility(View.VISIBLE);
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pause;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // For a server suspension the resume button is hidden and only the close path is
                // left.
                helper.setVisible(R.id.iv_pause_sel_pay, !data);
                helper.setText(R.id.tv_live, data ? LiveActivityV2.this.getString(R.string.s_has_been_suspended) : LiveActivityV2.this.getString(R.string.s_suspended));
                helper.setOnClickListener((view -> {
                    switch (view.getId()) {
                        case R.id.iv_pause_common_arrow:
                            showCloseStudioDialog();
                            break;
                        case R.id.iv_pause_sel_pay:
                            // Resume restores the controls, clears the pause icon's selected state
                            // and resumes pushing, reversing the pause case in onClick.
                            ivCommonArrow.setVisibility(View.VISIBLE);
                            ivSelPay.setVisibility(View.VISIBLE);
                            ivSelPay.setSelected(false);
                            ivPause.setVisibility(View.GONE);
                            resumePusher();
                            dismiss();
                            break;
                        default:
                            break;
                    }
                }), R.id.iv_pause_common_arrow, R.id.iv_pause_sel_pay);

            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
        }.show();
    }

    /**
     * 评论输入框
     */
    private void showInputComments() {
        // Commenting needs both a member login and an IM signature; otherwise the login screen
        // opens instead.
        if (!WrapperApplication.hasMember() || !WrapperApplication.hasImSig()) {
            startActivity(LoginActivity.createLoginIntent(mActivity));
        } else {
            commentDialog = new BaseDialog(mActivity) {

                @Override
                public int getLayoutRes() {
                    return R.layout.view_input_live_comments;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    inputCommentsLayout = helper.getView(R.id.ll_input_comments_et);
                    inputCommentsLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                    EditText commentsEditText = helper.getView(R.id.et_input_comments);
                    // The field is made focusable and focused before the keyboard is requested,
                    // because showSoftInput needs a focused view.
                    commentsEditText.setFocusable(true);
                    commentsEditText.setFocusableInTouchMode(true);
                    commentsEditText.requestFocus();
                    // After 200 ms the keyboard opens and the editor action is wired; a further
                    // 100 ms later the input row becomes visible.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    inputCommentsLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                            InputMethodManager inputManager = (InputMethodManager) LiveActivityV2.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(commentsEditText, 0);
                            setupEditorAction(commentsEditText);
                        }

                    }, 200);

                    helper.setOnClickListener((view -> {
                        if (view.getId() == R.id.tv_send_code) {
                            // The text is captured before focus is dropped and the keyboard
                            // hidden, then sent as a filtered group message.
                            pendingMessage = commentsEditText.getText().toString();
                            commentsEditText.setFocusable(false);
                            commentsEditText.setFocusableInTouchMode(false);
                            commentsEditText.clearFocus();
                            // 隐藏键盘
                            InputMethodManager imm = (InputMethodManager)
                                    LiveActivityV2.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(commentsEditText.getWindowToken(), 0);
                            sendBarrageOrText(pendingMessage, false);
                        }
                    }), R.id.tv_send_code);

                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                }
            };
            commentDialog.show();
        }
    }

    /**
     * 键盘上的发送键发送评论
     */
    private void setupEditorAction(EditText editText) {
        // The keyboard action key shows the search label and sends the comment.
        editText.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action sends the current text, whatever actionId it carries;
                // returning true consumes the action.
                pendingMessage = editText.getText().toString();
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.clearFocus();
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(editText.getWindowToken(), 0);
                sendBarrageOrText(pendingMessage, false);
                return true;
            }
        });
    }

    /**
     * 恢复推流的画面和声音
     */
    private void resumePusher() {
        // Both parts may still be null when a lifecycle call comes before initPusher, so each is
        // checked.
        if (pusherTxCloudView != null) {
            pusherTxCloudView.onResume();
        }
        if (pusher != null) {
            pusher.resumeAudio();
            pusher.resumeVideo();
        }
    }

    /**
     * 暂停推流的画面和声音
     */
    private void pausePusher() {
        // Pausing the view and the pusher together stops both the local preview and the outgoing
        // stream.
        if (pusherTxCloudView != null) {
            pusherTxCloudView.onPause();
        }
        if (pusher != null) {
            pusher.pauseAudio();
            pusher.pauseVideo();
        }
    }

    /**
     * 美颜开关
     */
    private void toggleBeautyPanel() {
        // Shows or hides the panel; the three lists are built on the first call only, because each
        // adapter stays non-null afterwards.
        if (llSkinCare.getVisibility() == View.GONE) {
            llSkinCare.setVisibility(View.VISIBLE);
        } else {
            llSkinCare.setVisibility(View.GONE);
        }
        // The seek bar listener is attached here, so seek bar changes are ignored until the panel
        // has been opened once.
        if (specialEffectsAdapter == null) {
            mSeekBarLevel.setOnSeekBarChangeListener(this); //在onProgressChanged()方法中添加调节美颜的逻辑
            List<SpecialEffectsVo> specialEffectsVoList = new ArrayList<>();
            specialEffectsAdapter = new SpecialEffectsAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSpecialEffects.setLayoutManager(linearLayoutManager);
            rvSpecialEffects.setAdapter(specialEffectsAdapter);
            String[] specialEffectsName = ResourceUtils.getStringArray(R.array.s_arr_special_effects);
            for (int i = 0; i < specialEffectsName.length; i++) {
                specialEffectsVoList.add(new SpecialEffectsVo(specialEffectsName[i], i == 0));
            }
            specialEffectsAdapter.setNewInstance(specialEffectsVoList);
            specialEffectsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                        int position) {
                    specialEffectsAdapter.selectItem(position);
                    // Only positions 0 and 1 switch tabs; other positions change the selection
                    // highlight only.
                    if (position == 0) {
                        tabType = TAB_BEAUTY;
                        rvBeauty.setVisibility(View.VISIBLE);
                        rvFilter.setVisibility(View.GONE);
                    } else if (position == 1) {
                        tabType = TAB_FILTER;
                        rvBeauty.setVisibility(View.GONE);
                        rvFilter.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (beautyAdapter == null) {
            beautyAdapter = new BeautyAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvBeauty.setLayoutManager(linearLayoutManager);
            rvBeauty.setAdapter(beautyAdapter);
            String[] beautyName = ResourceUtils.getStringArray(R.array.s_arr_beauty);
            // Five icons, so s_arr_beauty may hold at most five names; each index also matches a
            // beautyType case in onProgressChanged.
            Integer[] beautyDrawableId = {R.mipmap.beauty_icon_miab, R.mipmap.icon_meiyan, R.mipmap.icon_huazhuang, R.mipmap.beauty_icon_whitening, R.mipmap.beauty_icon_rosy};
            for (int i = 0; i < beautyName.length; i++) {
                // beautyList is filled here and handed to the adapter, so refreshBeautyLevel reads
                // the same objects the list shows.
                beautyList.add(new BeautyVo(i, beautyDrawableId[i], beautyName[i], i == 0));
            }
            beautyAdapter.setNewInstance(beautyList);
            beautyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                        int position) {
                    beautyAdapter.selectItem(position);
                    // Selecting an entry makes it the target of the seek bar and shows its stored
                    // level.
                    beautyType = position;
                    refreshBeautyLevel(false);
                }
            });
        }

        if (filterAdapter == null) {
            List<FilterVo> filterDataList = new ArrayList<>();
            filterAdapter = new FilterAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvFilter.setLayoutManager(linearLayoutManager);
            rvFilter.setAdapter(filterAdapter);
            String[] filterName = ResourceUtils.getStringArray(R.array.s_arr_filter);
            // Eighteen icons, so s_arr_filter may hold at most eighteen names.
            Integer[] filterDrawableId = {R.mipmap.lj01, R.mipmap.lj02, R.mipmap.lj03, R.mipmap.lj04, R.mipmap.lj05,
                    R.mipmap.lj06, R.mipmap.lj07, R.mipmap.lj08, R.mipmap.lj09, R.mipmap.lj010, R.mipmap.lj011,
                    R.mipmap.lj012, R.mipmap.lj013, R.mipmap.lj014, R.mipmap.lj015, R.mipmap.lj016, R.mipmap.lj017,
                    R.mipmap.lj018};
            // Both arrays get one slot per filter name, with every filter starting at strength 5
            // and progress 50.
            filterStrengths = new Integer[filterName.length];
            filterLevels = new Integer[filterName.length];
            for (int i = 0; i < filterName.length; i++) {
                filterDataList.add(new FilterVo(i, filterDrawableId[i], filterName[i], i == 0));
                filterStrengths[i] = 5;
                filterLevels[i] = 50;
            }
            filterAdapter.setNewInstance(filterDataList);
            filterAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                        int position) {
                    filterAdapter.selectItem(position);
                    // Selecting a filter applies its image and stored strength right away.
                    filterIndex = position;
                    refreshFilterLevel(false);
                }
            });
        }
    }

    /**
     * 发送消息或者评论
     */
    private void sendBarrageOrText(String string, boolean isText) {
        // isText true only adds the text locally, with empty group, sender and name; false sends
        // it to the group first.
        if (isText) {
            MessageVo messageVo = new MessageVo("", "", "", string);
            if (barrageAdapter != null) {
                barrageAdapter.appendMessage(messageVo);
                if (barrageAdapter != null) {
                    if (barrageAdapter.getData() != null && barrageAdapter.getData().size() != 0) {
                        liveBarrageRecyclerView.smoothScrollToPosition(barrageAdapter.getData().size() - 1);
                    }
                }
            }
        } else {
            //过滤敏感词
            String content = GpsChecker.filterSensitiveWords(string, filterKeywords);
            // The sensitive-word filter uses filterKeywords from the server, and the filtered text
            // is sent at priority 2. The barrage list shows it only after the send succeeds, using
            // the sender data from the sent message.
            WrapperApplication.getV2TIMManager().sendGroupTextMessage(content, groupId, 2, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.i("devim", "发消息成功");
                    MessageVo messageVo = new MessageVo(v2TIMMessage.getGroupID(), v2TIMMessage.getSender(), v2TIMMessage.getNickName(), content);
                    if (barrageAdapter != null) {
                        barrageAdapter.appendMessage(messageVo);
                        if (barrageAdapter.getData() != null && barrageAdapter.getData().size() != 0) {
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
     * Set by joinGroup; sending, member counting and the online dialog use it, and incoming text
     * messages from any other group are ignored.
     */
    public String groupId;

    /**
     * 加入群组
     */
    private void joinGroup(String id) {
        // groupId is stored before the join request completes, so it is set even if joining fails.
        groupId = id;
        WrapperApplication.getV2TIMManager().joinGroup(id, getString(R.string.s_is_me), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "加群失败" + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("devim", "成功");
            }
        });
    }

    //发送自定义消息
    private void sendCustomMessage() {
        // Sends nothing when there is no link-mic peer.
        if (linkMicVo == null) {
            return;
        }
        // The message names this user as sender and the peer as target, with pkState as its
        // method.
        LiveCustomMessageVo vo = new LiveCustomMessageVo();
        vo.f_user_id = WrapperApplication.getUserInfo().user_id;
        vo.t_user_id = linkMicVo.send_user_id;
        vo.t_header_image = linkMicVo.send_header_image;
        vo.t_nick_name = linkMicVo.send_nick_name;
        vo.method = pkState;
        Gson gson = new Gson();
        // The payload is the JSON encoded as UTF-8 bytes and sent to the room group at high
        // priority.
        byte[] data = gson.toJson(vo).getBytes(StandardCharsets.UTF_8);
        final V2TIMManager v2TIMManager = WrapperApplication.getV2TIMManager();
        v2TIMManager.sendGroupCustomMessage(data, groupId, V2TIMMessage.V2TIM_PRIORITY_HIGH, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("dev", "成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("dev", "失败");
            }
        });
    }

    //更新推广信息
    private void updatePromoteInfo() {
        // Mode 1 sends external_id and mode 2 sends title and URL; extend_icon is sent in every
        // mode.
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("extend_mode", promoteVo.extend_mode);
        if (promoteVo.extend_mode == 1) {
            params.put("external_id", promoteVo.external_id);
        } else if (promoteVo.extend_mode == 2) {
            params.put("extend_title", promoteVo.extend_title);
            params.put("extend_url", promoteVo.extend_url);
        }
        params.put("extend_icon", promoteVo.extend_icon);
        presenter.postData("api/live/update_extension_info.html",
                new CategoryRequest().build(),
                params,
                PromoteBaseVo.class);
    }

    //更新直播信息
    private void updateLiveInfo(String key, String value) {
        // The key is stored before posting so the response can tell which field changed.
        updateField = key;
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("update_field", key);
        // A room name is sent as text; any other key sends the value as a file path for the new
        // cover image.
        if (key.equals(KEY_ROOM_NAME)) {
            params.put("update_room_name", value);
        } else {
            params.put("update_cover_image", new File(value));
        }
        presenter.postData("api/live/update_live_info.html",
                new CategoryRequest().build(),
                params,
                BaseVo.class);
    }

    private void postErrorLog(int liveStart) {
        // Reports the given number with tag "live" and the app name to a separate logging
        // endpoint.
        presenter.postData("https://log.app.example/api/message/post_errmsg.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("content", liveStart)
                        .put("tag", "live")
                        .put("app_name", getString(R.string.app_name))
                        .build(),
                BaseVo.class);
    }

    private void requestPushUrl() {
        // Sends the same promotion fields as updatePromoteInfo plus push_mode, so readyInfo must
        // be loaded first.
        presenter.setNeedDialog(true);
        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("extend_mode", promoteVo.extend_mode);
        if (promoteVo.extend_mode == 1) {
            params.put("external_id", promoteVo.external_id);
        } else if (promoteVo.extend_mode == 2) {
            params.put("extend_title", promoteVo.extend_title);
            params.put("extend_url", promoteVo.extend_url);
        }
        params.put("extend_icon", promoteVo.extend_icon);
        params.put("push_mode", readyInfo.push_mode);
        presenter.postData("api/v197.live/get_push_url.html",
                new CategoryRequest().build(),
                params,
                PlayInfoListVo.ListDTO.class);
    }


    //连麦两端
    private void sendPkCustomMsg(String userId, String pkMethod) {
        // The response branch in showContentView switches on pkMethod, so that field must be set
        // before this call.
        presenter.postData("api/v197.live/zb_pk_customer_msg.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("t_user_id", userId)
                        .put("pk_method", pkMethod)
                        .build(),
                BaseVo.class);
    }

    private void sendPkLiveState(int state) {
        // State 1 is reported when a PK starts and 0 when the room closes; with no peer,
        // t_app_number is sent as null.
        presenter.postData("api/v197.live/set_zb_pk_live_state.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("live_id", liveId)
                        .put("t_app_number", linkMicVo != null ? linkMicVo.send_app_number : null)
                        .put("state", state)
                        .build(),
                BaseVo.class);
    }

    //拉取直播详情
    private void loadLiveDetail(String id) {
        // Skipped if the activity is finishing or has no presenter, and posted without a loading
        // dialog.
        if (!isFinishing()) {
            if (presenter != null) {
                presenter.setNeedDialog(false);
                presenter.postData("api/v197.live/get_live_detail_info.html",
                        new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("live_id", id)
                                .build(),
                        LiveDetailVo.class);
            }
        }
    }

    /**
     * 填写外链地址和名称
     */
    private void showLinkNameDialog() {
        // Both the URL and the title are required; each empty field shows its own toast and keeps
        // the dialog open.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_fill_in_link_name_v2;
            }

            @Override
            public void help(ViewHelper2 helper) {
                final EditText linkEditText = helper.getView(R.id.et_input_link);
                final EditText linkNameEditText = helper.getView(R.id.et_input_link_name);
                helper.setOnClickListener((view) -> {
                    switch (view.getId()) {
                        case R.id.iv_close:
                            dismiss();
                            break;
                        case R.id.tv_save_link_name:
                            String linkUrl = linkEditText.getText().toString();
                            if (TextUtils.isEmpty(linkUrl)) {
                                LiveActivityV2.this.showToast(LiveActivityV2.this.getString(R.string.s_linkss));
                                return;
                            }
                            String linkTitle = linkNameEditText.getText().toString();
                            if (TextUtils.isEmpty(linkTitle)) {
                                LiveActivityV2.this.showToast(LiveActivityV2.this.getString((R.string.s_name_link)));
                                return;
                            }
                            // extend_mode 2 is set only after both fields pass, so a cancelled
                            // dialog leaves the earlier promotion mode in place.
                            promoteVo.extend_mode = 2;
                            promoteVo.extend_title = linkTitle;
                            promoteVo.extend_url = linkUrl;
                            updatePromoteInfo();
                            dismiss();
                            break;
                        default:
                            break;
                    }

                }, R.id.iv_close, R.id.tv_save_link_name);


            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true); //设置点击外部空白处对话框消失
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(460), Gravity.CENTER);

            }
        }.show();

    }

    private void showCloseStudioDialog() {
        // Confirm ends the room: it stops the peer stream, restores the layout, notifies the peer,
        // clears the mix, stops the push and camera, reports state 0 and finishes.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, LiveActivityV2.this.getString(R.string.s_warm_prompt));
                helper.setText(R.id.tv_prompt_name, LiveActivityV2.this.getString(R.string.s_close_studio));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                // Peer playback stops before the layout is reset to the single
                                // full-screen view.
                                if (player != null) {
                                    player.stopPlay();
                                }
                                setPkMode(0);
                                // The peer is told the PK ended only when a PK method was set and
                                // it was not already a close.
                                if (pkMethod != null && !pkMethod.equals("live_close_pk")) {
                                    pkMethod = "live_close_pk";
                                    if (linkMicVo != null) {
                                        sendPkCustomMsg(linkMicVo.send_user_id, pkMethod);
                                    }
                                }
                                if (pusher != null) {
                                    // The mix config is cleared before stopping, so the push ends
                                    // with no mix still set.
                                    pusher.setMixTranscodingConfig(null);
                                    pusher.stopPush();
                                    pusher.stopCamera();
                                }

                                // State 0 is posted before finish so the request is sent while the
                                // presenter still exists.
                                sendPkLiveState(0);
                                LiveActivityV2.this.finish();
                                dismiss();
                                break;

                        }

                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true); //设置点击外部空白处对话框消失
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            }
        }.show();

    }

    private void showPlayInfoDialog(PlayInfoListVo.ListDTO playInfo) {
        // The countdown dialog gets this activity so it can use the static accessors below.
        new LiveCountdownDialogV2(this, mActivity, playInfo).show();
    }

    // Accessors for LiveCountdownDialogV2, which drives the countdown on this screen's handler and
    // then opens the room.
    public static void invokeSetHandler(LiveActivityV2 activity, Handler handler) {
        // These static hooks let the countdown dialog store its handler, join the room group,
        // refresh the viewer count and post messages through the private methods.
        activity.handler = handler;
    }

    public static Handler invokeGetHandler(LiveActivityV2 activity) {
        return activity.handler;
    }

    public static void invokeJoinGroup(LiveActivityV2 activity, String groupId) {
        activity.joinGroup(groupId);
    }

    public static void refreshGroupMembers(LiveActivityV2 activity) {
        activity.loadGroupMembers();
    }

    public static void sendMessage(LiveActivityV2 activity, String text, boolean isText) {
        activity.sendBarrageOrText(text, isText);
    }


    private void showKickedDialog(String prompt) {
        // Used when the room is ended, suspended or the network stays down; it cannot be
        // dismissed, and its only button finishes the activity.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_being_kicked;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, prompt);
                helper.setVisible(R.id.tv_cancel, false);
                helper.setOnClickListener(v -> {
                    if (v.getId() == R.id.tv_determine) {
                        LiveActivityV2.this.finish();
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(650), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }

    /**
     * 直播间群消息监听
     */
    public class CustomMsgListener extends V2TIMSimpleMsgListener {
        /**
         * Group custom messages arrive off the UI thread, so all handling is posted to the UI
         * thread.
         */
        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            runOnUiThread(() -> {
                Log.i("devimLive", "GroupCustom msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + new String(customData));
                String data = new String(customData);
                // A payload equal to the last handled one is dropped. lastCustomMessage only
                // changes at the end, so payloads that return early can be handled again.
                if (lastCustomMessage.equals(data)) {
                    return;
                }
                Gson gson = new Gson();
                LiveCustomMessageVo vo;
                try {
                    // Malformed JSON is dropped without any change.
                    vo = gson.fromJson(data, LiveCustomMessageVo.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Messages for another live room, or without a method, are ignored; readyInfo must
                // already be loaded.
                if (vo == null || TextUtils.isEmpty(vo.live_id) || vo.method == null || !vo.live_id.equals(readyInfo.live_id)) {
                    Log.i("devimLive", "不是同一个live_id");
                    return;
                }
                // Each method updates one part of the room UI; unknown methods are still recorded
                // as the last handled payload.
                switch (vo.method) {
                    case "update_agree_count": //点赞数量
                        tvLiveLikNumber.setText(vo.agree_count);
                        break;
                    case "send_gift": //打赏
                        // A gift for a different liveId is ignored; the check is skipped when
                        // either id is empty.
                        if (vo != null && !TextUtils.isEmpty(vo.live_id) && !TextUtils.isEmpty(liveId)) {
                            if (!vo.live_id.equals(liveId)) {
                                return;
                            }
                        }
                        // The gift message reaches the fragment as an Intent extra through
                        // onActivityResult, then the gift total text is updated.
                        giftFragment.onActivityResult(0, 0, new Intent().putExtra("liveCustomMessageVo", vo));
                        tvEExceptional.setText(String.format(getString(R.string.s_exceptional), vo.gift_count));
                        //用户列表正在显示时刷新数据
                        if (onlineDialog != null) {
                            // The online list refreshes only when its dialog is on screen.
                            if (onlineDialog.getDialog() != null && onlineDialog.getDialog().isShowing()) {
                                onlineDialog.onRefresh();
                            }
                        }
                        break;
                    case "update_live_extension_info":
                        //LL_live_link 外链接显示
                        //iv_live_sv_link外链图标
                        //tv_live_link_name 外链名字

                        int extend_icon = vo.extend_icon;
                        // Icon 0 hides the link bar. Any other icon shows it when both URL and
                        // title are present, and icons 1 to 3 choose the image.
                        if (extend_icon == 0) {
                            llLiveLink.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(vo.extend_url) && !TextUtils.isEmpty(vo.extend_title) && vo.extend_icon != 0) {
                                llLiveLink.setVisibility(View.VISIBLE);
                                tvLiveLinkName.setText(vo.extend_title);
                            }
                            switch (extend_icon) {
                                case 1://其他
                                    ivLiveSvLink.setImageResource(R.mipmap.links);
                                    break;
                                case 2://车车
                                    ivLiveSvLink.setImageResource(R.mipmap.cheche);
                                    break;
                                case 3://店铺
                                    ivLiveSvLink.setImageResource(R.mipmap.dianpu);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Title and URL are saved whatever the icon, so they always match the
                        // latest update.
                        webParams.title = vo.extend_title;
                        webParams.loadUrl = vo.extend_url;
                        tvLiveLinkName.setText(vo.extend_title);
                        break;
                    case "live_set_top"://置顶
                        ll_tops.setVisibility(View.VISIBLE);
                        String name = vo.nick_name + " :";
                        String pinnedText = String.format("置顶%1$s%2$s", name, vo.content);
                        SpannableString spannableString = new SpannableString(pinnedText);
                        // pinnedText is "置顶" + name + content, so 0..2 is the two-character tag
                        // and the name follows it. For nick_name "Ann", name is "Ann :" (length
                        // 5): the name span is 2..7 and the content span runs from 7 to the end.
                        spannableString.setSpan(new GradientSpan(Color.parseColor(ColorUtil.getThemeColor()), Color.parseColor("#FEFEFE")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7FE5FF")), 2, name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), name.length() + 2, pinnedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_top_text.setText(spannableString);
                        // set_top_time is in seconds; for example, 10 hides the pinned bar after
                        // 10000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_tops.setVisibility(View.GONE);
                            }
                        }, vo.set_top_time * 1000);
                        break;
                    case "live_cancel_set_top"://取消置顶
                        ll_tops.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Recorded only after handling completes.
                lastCustomMessage = data;
            });
        }


        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, sender, text);
            Log.i("devimLive", "msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + text);
            // Only text from the joined room group is shown; the append and scroll run on the UI
            // thread.
            if (TextUtils.equals(groupId, groupID)) {
                LiveActivityV2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each received message is appended and the list scrolls to its last item.
                        MessageVo messageVo = new MessageVo(groupID, sender.getUserID(), sender.getNickName(), text);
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

    }

    /**
     * 观众进出及群解散事件
     */
    @Subscribe
    public void onBarrageEvent(BarrageEvent barrageEvent) {
        // Status 0 is a viewer joining, 1 a viewer leaving and 2 the group being dismissed; the
        // work runs on the UI thread.
        Log.i("qweee", "aa" + barrageEvent.status_barrage);
        runOnUiThread(new Runnable() {
            public void run() {
                if (llLiveInLive.getVisibility() == View.GONE) {
                    llLiveInLive.setVisibility(View.VISIBLE);
                }
                // Requests a fresh count in the background; the one-step change below shows first
                // and is then overwritten by the member-list result.
                loadGroupMembers();

                // A join shows the viewer's nickname in the entry bar, or a guest label when the
                // name is empty.
                if (barrageEvent.status_barrage == 0) {
                    if (!TextUtils.isEmpty(barrageEvent.nikeName)) {
                        tvLiveInLive.setText(barrageEvent.nikeName);
                    } else {
                        tvLiveInLive.setText(getString(R.string.s_tourists));
                    }
                    onlineNum++;
                    Log.i("qweee", "+++++");
                } else if (barrageEvent.status_barrage == 1) {
                    onlineNum--;
                    Log.i("qweee", "----");
                } else if (barrageEvent.status_barrage == 2) {
                    Log.i("dev", "group" + barrageEvent.nikeName + "解散");
                    // When the group is dismissed, the live status is looked up to choose the
                    // closing prompt; without liveId, the id is taken after the first underscore
                    // in the name, so "group_123" gives "123".
                    if (!TextUtils.isEmpty(liveId)) {
                        loadLiveDetail(liveId);
                    } else {
                        if (barrageEvent.nikeName.contains("_")) {
                            String id = barrageEvent.nikeName.substring(barrageEvent.nikeName.indexOf("_") + 1);
                            loadLiveDetail(id);
                        }
                    }
                }

                Log.i("qweee", "onLineNum" + onlineNum);
                // Shows the local estimate straight away.
                tvOnline.setText(String.format("在线 %1$s", onlineNum));
            }
        });
    }

    public CustomMsgListener msgListener;
    public NetBroadcastReceiver networkChangeReceiver;

    /**
     * Connection loss shows a blocking loading dialog and a reconnect dismisses it; any exception
     * is ignored.
     */
    @Override
    public void onNetworkChanged(boolean connectionStatus) {
        Log.i("devnetContent", connectionStatus + "");
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
            if (connectionStatus) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                showLoadingDialog();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPkStateChanged(String method, int pkStatus) {
        // Status 1 means waiting for the peer and shows the waiting indicator; every other status
        // hides it.
        if (pkStatus == 1) {
            ll_lianmai_loding.setVisibility(View.VISIBLE);
        } else {
            ll_lianmai_loding.setVisibility(View.GONE);

        }
        // Status -1 ends the PK on this side: the mix is cleared, the peer stream stops and the
        // single layout returns.
        if (pkStatus == -1) {
            pkMethod = "live_close_pk";
            pusher.setMixTranscodingConfig(null);
            player.stopPlay();
            setPkMode(0);
            ll_lianmai_loding.setVisibility(View.GONE);
            iv_lian_mai_bc_live.setVisibility(View.VISIBLE);
        } else if (pkStatus == 2) {
            // Status 2 starts the PK from the peer stored in MMKV, which must hold its JSON; the
            // link-mic confirm writes it before calling here.
            pkMethod = "live_start_pk";
            Gson gson = new Gson();
            MMKV defaultMmkv = WrapperApplication.getDefaultMmkv();
            String androidJson = defaultMmkv.decodeString("live_lianmai_user_id_ben_di", "");
            SearchLiveListVo.UserListDTO userListDTO = gson.fromJson(androidJson, SearchLiveListVo.UserListDTO.class);
            if (linkMicVo == null) {
                linkMicVo = new LianMaiVo();
            }
            // The peer's id, avatar, name and app number are copied into linkMicVo, which the PK
            // requests and setPkMode read.
            linkMicVo.send_user_id = userListDTO.user_id;
            linkMicVo.send_header_image = userListDTO.header_image;
            linkMicVo.send_nick_name = userListDTO.nick_name;
            linkMicVo.send_app_number = userListDTO.app_number;
            // Status 2 marks an active PK; the info request then starts the peer stream.
            kv.encode("live_lianmai_status", 2);
            requestPkInfo();
        }
    }

    //请求另一端的PK之间信息
    private void requestPkInfo() {
        // linkMicVo must be set; the response's play URL starts the peer stream.
        presenter.postData("api/v197.live/get_zb_pk_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("to_user_id", linkMicVo.send_user_id).build(),
                OtherVo.class);
    }


    @Override
    public void onMediaSelected(List<LocalMedia> result) {
        for (int i = 0; i < result.size(); i++) {
            LocalMedia media = result.get(0);
            // The compressed path is used when present, otherwise the real path; the image is
            // shown and then uploaded as the cover.
            String path = media.getCompressPath();
            if (TextUtils.isEmpty(path)) {
                path = media.getRealPath();
            }
            File uploadImage = new File(path);
            ImageLoader.load(mActivity, ivCover, path);
            updateLiveInfo(KEY_COVER_IMAGE, path);
        }
    }

    /**
     * im消息
     */
    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper event) {
        // Link-mic IM events come through the event bus and are passed to the handler.
        handleLinkMicEvent(event.vo);
    }

    // 每收到第4次事件才处理一次连麦消息
    private void handleLinkMicEvent(LianMaiVo vo) {
        // Events one to three are logged and dropped, and the fourth resets the counter and is
        // handled; so only events 4, 8, 12 and so on reach the switch.
        pkCounter += 1;
        if (pkCounter != 4) {
            Log.i("devaaa", "showShowApplyIndex=" + pkCounter);
            return;
        } else {
            pkCounter = 0;
        }
        // The handled event replaces the current peer and method.
        linkMicVo = vo;
        pkMethod = linkMicVo.method;
        switch (pkMethod) {
            case "live_cancel_pk": //取消了连麦
                // A cancel is ignored when the stored peer is a different user; otherwise, or with
                // no stored peer, the status resets and the apply dialog closes.
                SearchLiveListVo.UserListDTO userListDTO = JSON.parseObject(kv.decodeString("live_lianmai_user_id_ben_di"), SearchLiveListVo.UserListDTO.class);
                if (userListDTO != null) {
                    if (!userListDTO.user_id.equals(linkMicVo.send_user_id)) {
                        return;
                    }
                    kv.encode("live_lianmai_status", 0);
                    showToast("对方取消");
                    if (linkDialog != null) {
                        linkDialog.dismiss();
                        linkDialog = null;
                    }
                } else {
                    kv.encode("live_lianmai_status", 0);
                    showToast("对方取消");
                    if (linkDialog != null) {
                        linkDialog.dismiss();
                        linkDialog = null;
                    }
                }
                break;
            case "live_refuse_pk"://拒绝了连麦
                // A refusal clears the status and the stored peer id.
                showToast("对方拒绝");
                kv.encode("live_lianmai_status", 0);
                kv.encode("live_lianmai_user_id", "");
                break;
            case "live_start_pk"://同意了连麦
                // Acceptance hides the waiting indicator and fetches the peer's play info to start
                // the PK.
                showToast("对方同意");
                kv.encode("live_lianmai_status", 2);
                ll_lianmai_loding.setVisibility(View.GONE);
                requestPkInfo();
                break;
            case "live_close_pk"://结束了连麦
                // A peer close clears the status and stored peer, restores the layout, stops the
                // peer stream and clears the mix.
                showToast("对方结束连麦");
                pkMethod = "live_close_pk";
                iv_lian_mai_bc_live.setVisibility(View.VISIBLE);
                kv.encode("live_lianmai_status", 0);
                kv.encode("live_lianmai_user_id_ben_di", "");
                ll_lianmai_loding.setVisibility(View.GONE);
                setPkMode(0);
                player.stopPlay();
                pusher.setMixTranscodingConfig(null);
                break;
            case "live_send_pk"://发送了申请
                // The description text uses HTML fonts to color the requester's nickname.
                String text = String.format("<font color='#333333'>主播：</font><font color='#929292'>\"%1$s\"</font><font color='#333333'>申请连麦</font>", linkMicVo.send_nick_name);
                // Only one apply dialog is built; later requests while it is open only refresh its
                // description.
                if (linkDialog == null) {
                    linkDialog = new BaseDialog(mActivity) {

                        @Override
                        public int getLayoutRes() {
                            return R.layout.dialog_delete_address;
                        }

                        @Override
                        public void help(ViewHelper2 helper) {
                            helper.setText(R.id.tv_common_title, "连麦申请");
                            tvLinkDesc = helper.getView(R.id.tv_common_des);
                            // RTMP rooms (push_mode "0") cannot link-mic, so the agree button is
                            // hidden and cancel is relabelled; RTC rooms show agree.
                            if (readyInfo.push_mode.equals("0")) {
                                helper.setText(R.id.tv_cancel, LiveActivityV2.this.getString(R.string.s_osss));
                                helper.setGone(R.id.tv_confirm);
                            } else {
                                helper.setText(R.id.tv_confirm, LiveActivityV2.this.getString(R.string.s_agree));
                            }
                            helper.setOnClickListener(v -> {
                                switch (v.getId()) {
                                    case R.id.tv_cancel:
                                        // Declining drops the peer and closes the dialog.
                                        linkMicVo = null;
                                        linkDialog.dismiss();
                                        linkDialog = null;
                                        break;
                                    case R.id.tv_confirm:
                                        linkDialog.dismiss();
                                        linkDialog = null;
                                        // Agreeing sends live_start_pk to the peer; its response
                                        // branch then reports state 1 and fetches PK info.
                                        pkMethod = "live_start_pk";
                                        sendPkCustomMsg(linkMicVo.send_user_id, pkMethod);

                                        SearchLiveListVo.UserListDTO dto = new SearchLiveListVo.UserListDTO();
                                        dto.user_id = linkMicVo.send_user_id;
                                        dto.header_image = linkMicVo.send_header_image;
                                        dto.nick_name = linkMicVo.send_nick_name;
                                        dto.app_number = linkMicVo.send_app_number;
                                        // The peer is saved as JSON under
                                        // live_lianmai_user_id_ben_di, because onPkStateChanged
                                        // reads it back from there.
                                        kv.encode("live_lianmai_user_id_ben_di", new Gson().toJson(dto));
                                        // Runs the same start path as a PK accepted through the
                                        // link-mic dialog.
                                        onPkStateChanged("", 2);
                                        break;
                                }
                            }, R.id.tv_cancel, R.id.tv_confirm);

                        }

                        @Override
                        public void setDialogParams(Dialog dialog) {
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        }
                    };
                    linkDialog.show();
                    if (linkMicDialog != null) {
                        linkMicDialog.dismiss();
                    }
                }
                // tvLinkDesc is set when the dialog binds its views; the null check skips the text
                // until then.
                if (tvLinkDesc != null) {
                    if (readyInfo.push_mode.equals("0")) {
                        tvLinkDesc.setText("主播发起连麦申请,当前直播不支持连麦功能,请关闭直播间后重新开播");
                    } else {
                        tvLinkDesc.setText(Html.fromHtml(text));
                    }
                }
                break;
        }
    }

}
