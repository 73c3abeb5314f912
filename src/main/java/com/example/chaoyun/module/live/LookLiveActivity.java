/*
 * Plays a vertically paged feed of live rooms, one room per RecyclerView page. When scrolling
 * settles, bindCurrentItem moves the one video view and like animation into the settled page,
 * starts its stream, gives it a new gift fragment and requests the room detail. Presenter replies
 * come back to showContentView, which dispatches on the request path; the detail reply joins the
 * room's IM group, and ImMessageListener turns that group's text and custom messages into barrage
 * entries, like counts, link updates and gifts. Paging state (page, hasMore, maxRid, loadingMore)
 * is shared with the side drawer's MoreLiveFragment. A watch-time reward runs alongside: a 20 ms
 * timer adds to a stored total in kv, and the arc shows progress toward the first unclaimed reward
 * entry.
 */
package com.example.chaoyun.module.live;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.media.cache.GpsChecker;
import app.core.CertificationNavigator;
import app.module.common.live.callback.LiveCallback;
import com.example.chaoyun.module.live.adapter.BarrageListAdapter;
import com.example.chaoyun.util.ProgressIcons;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.util.date.DateUtils;
import app.keyboard.KeyboardVisibilityObserver;
import lib.module.common.event.gift.ShowGiftEvent;
import lib.progress.draw.IconCenterDraw;
import com.gyf.immersionbar.ImmersionBar;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.BarrageEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.autolayout.AutoFrameLayout;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The dialogs and drawer fragment created below receive this activity as their callback, so gift
 * picks, top-ups, share parameters, follow changes and drawer selections all arrive back here.
 */
public class LookLiveActivity extends WrapperMvpActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, GiftDialog.GiftListener, LiveCallback {
    /**
     * Result code that makes onActivityResult reload the gift lists in the open recharge and gift
     * dialogs.
     */
    public static final int ACTIVITY_RESULT_RECHARGE = 1;
    /**
     * Page number for the next play list request; refresh sets it to 1, bindCurrentItem advances
     * it near the end of the list, and onPlayListLoaded overwrites it.
     */
    public int page = 1;
    /**
     * Equals 1 while the server reports more pages; bindCurrentItem requests further pages only in
     * that case.
     */
    public int hasMore = 1;
    /**
     * Barrage list of the bound page, looked up again on each bind.
     */
    public ListView barrageListView;

    public BarrageListAdapter barrageAdapter;
    //直播链接
    public TXLivePlayer livePlayer;
    public TXCloudVideoView playerView;

    /**
     * Paging cursor from the last play list reply, sent back as max_rid; refresh resets it to "0".
     */
    public String maxRid;
    /**
     * Adapter position of the page that holds the player, or -1 before the first bind.
     */
    public int selectedPosition = -1;
    /**
     * Page view last bound; the scroll listener rebinds only when the settled view differs from
     * it.
     */
    public View snapView;
    /**
     * Filter words from get_filter_keywords, applied to outgoing comments; null until that reply
     * arrives.
     */
    public List<String> keywords;
    /**
     * View holder of the bound page, through which every per-room view is found; null until the
     * first bind, and the custom message handler drops messages while it is null.
     */
    public BaseRecyclerHolder itemHolder;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    //直播状态
    public LinearLayout liveContainer;
    /**
     * Like the other per-room views here, these are reassigned in bindCurrentItem, so between
     * binds they point into the page last bound.
     */
    public LinearLayout inLiveLayout;
    public TextView inLiveText;
    public RelativeLayout liveStatusLayout;
    public TextView liveStatusText;
    public LinearLayout showGiftLayout;
    public LinearLayout giveLikeLayout;
    public TextView likeNumberText;
    /**
     * The single like-animation view, created in initView and moved into each bound page's like
     * layout.
     */
    public ChristmasView christmasView;

    //评论
    public EditText commentEdit;
    public LinearLayout inputCommentsLayout;
    /**
     * Current comment input dialog; the keyboard observer dismisses it when the keyboard closes.
     */
    public BaseDialog inputCommentsDialog;

    //直播间
    public ArrayMap<String, Serializable> shareParams;
    /**
     * Last play list reply; its welcome_info becomes the first barrage line of each bound page.
     */
    public PlayInfoListVo playInfo;
    public RechargeDialog rechargeDialog;
    public LiveUserDetailsDialog userDetailsDialog;
    /**
     * From the "type" extra; passed to the feed adapter and checked in the more-live click branch.
     */
    public int liveType;
    public GiftDialog giftDialog;
    /**
     * Gift display fragment hosted in the bound page's show-gift layout; a new instance replaces
     * it on every bind.
     */
    public GiftShowFragment giftShowFragment;
    /**
     * IM group of the room last joined; set before the join finishes and used to filter incoming
     * text, to send comments and to quit.
     */
    public String groupId;
    /**
     * Room id from the "live_id" extra, 0 when absent, sent with every play list request.
     */
    public int liveId;
    public String searchKeyword;
    /**
     * Times of the latest and the previous tap on a page body, compared to detect a double tap.
     */
    public long clickTime;
    public long prevClickTime;
    /**
     * Page to show first, from the "selPosition" extra; handlePlayInfo falls back to 0 when the
     * first list is too short.
     */
    public int initialPosition = 0;
    public OnLineDialog onlineDialog;
    public MoreLiveFragment moreLiveFragment;
    /**
     * True while a further page is being requested, so bindCurrentItem does not request the same
     * page twice; cleared when a list arrives.
     */
    public boolean loadingMore;
    /**
     * Guest account from get_temp_user; an empty tip means it was used to log into IM, and
     * onDestroy then logs it out.
     */
    public TempUserVo tempUser;
    public ImMessageListener msgListener;
    /**
     * Raw JSON of the last handled custom group message, compared against the next payload.
     */
    public String lastMessage = "";
    public MMKV kv;

    /**
     * The group id is stored before the join result arrives, so sends and incoming-text filtering
     * use the new room at once. A successful join refreshes the audience count; failures are only
     * logged.
     */
    private void joinGroup(String groupId) {
        this.groupId = groupId;
        WrapperApplication.getV2TIMManager().joinGroup(groupId, getString(R.string.s_is_me), new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String desc) {
                Log.i("klyim", "加群失败" + errorCode + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("klyim", "成功");
                updateMemberCount();
            }
        });
    }

    /**
     * Leaves the group held in groupId. Error code 10009 shows the s_dissolution_group toast;
     * every other result is only logged.
     */
    private void quitGroup() {
        WrapperApplication.getV2TIMManager().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("klyim", "退群成功");
            }

            @Override
            public void onError(int code, String desc) {
                if (code == 10009) {
                    showToast(getString(R.string.s_dissolution_group));
                }
                Log.i("klyim", "退群失败" + code + desc);
            }
        });
    }

    /**
     * Relabels the IME action and makes any editor action send the typed text as a group comment,
     * regardless of actionId.
     */
    private void initSearchInput() {
        commentEdit.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        //监听软键盘 回车搜索
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                searchKeyword = commentEdit.getText().toString();
                // Dropping focus and hiding the keyboard lets the keyboard observer close the
                // comment dialog after sending.
                commentEdit.setFocusable(false);
                commentEdit.setFocusableInTouchMode(false);
                commentEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘
                sendGroupMessage(searchKeyword);
                return true;
            }
        });
    }

    /**
     * Receives IM messages for the session; initView registers it and onDestroy removes it. Group
     * text feeds the barrage, group custom JSON updates likes, link info and gifts, and one-to-one
     * custom messages are only logged.
     */
    public class ImMessageListener extends V2TIMSimpleMsgListener {

        public ImMessageListener() {
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            super.onRecvC2CCustomMessage(msgID, sender, customData);

            Log.i("klyimLive", "RecvC2CCustom msgID=" + msgID + " sender=" + sender.toString() + " text" + new String(customData));
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            // The bytes are decoded with the platform default charset before being parsed as JSON.
            String jsonStr = new String(customData);

            Log.i("klyimLive", "GroupCustom msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + new String(customData));
            // Without a bound page there are no views to update, so the message is dropped.
            if (itemHolder == null) {
                Log.i("klyimLive", "baseRecyclerHolderv == null");
                return;
            }
            // the same custom message may arrive more than once
            if (lastMessage.equals(jsonStr)) {
                Log.i("klyimLive", "GroupCustom return");
                return;
            }
            LiveCustomMessageVo liveCustomMessageVo;
            // Malformed JSON is dropped without any other effect.
            try {
                liveCustomMessageVo = new Gson().fromJson(jsonStr, LiveCustomMessageVo.class);
            } catch (JsonParseException e) {
                return;
            }
            // Payloads without a method, or for a room other than the current page, are dropped
            // without updating lastMessage.
            if (liveCustomMessageVo == null || liveCustomMessageVo.method == null
                    || !liveCustomMessageVo.live_id.equals(liveAdapter.getItem(selectedPosition).live_id)) {
                Log.i("klyimLive", "GroupCustom return 不是同一个直播间");
                return;
            }
            // The method field selects the update; unknown methods do nothing but still become the
            // dedupe key below.
            switch (liveCustomMessageVo.method) {
                case "update_agree_count":
                    // agree_count is shown as the bound page's like count.
                    likeNumberText.setText(liveCustomMessageVo.agree_count);

                    if (christmasView != null) {
                        Log.i("klyimLiveaa", "christMasView" + christmasView.getId());
                    }

                    break;
                case "update_live_extension_info":
                    // Extension fields are written into the bound item so the link click and later
                    // binds use them, then the link row is redrawn.
                    PlayInfoListVo.ListDTO currentLive = liveAdapter.getItem(selectedPosition);
                    currentLive.platform_name = liveCustomMessageVo.platform_name;
                    currentLive.platform_num = liveCustomMessageVo.platform_num;
                    currentLive.platform_picture = liveCustomMessageVo.platform_picture;
                    currentLive.extend_title = liveCustomMessageVo.extend_title;
                    currentLive.extend_url = liveCustomMessageVo.extend_url;
                    currentLive.extend_icon = liveCustomMessageVo.extend_icon;
                    bindLinkInfo(currentLive);

                    break;
                case "send_gift":
                    if (!liveCustomMessageVo.live_id.equals(liveAdapter.getItem(selectedPosition).live_id)) {
                        return;
                    }
                    // The message goes to the gift fragment through its onActivityResult with zero
                    // codes and the "liveCustomMessageVo" extra, and paihangban replaces the
                    // ranking avatars.
                    giftShowFragment.onActivityResult(0, 0, new Intent().putExtra("liveCustomMessageVo", liveCustomMessageVo));
                    bindOnlineList(liveCustomMessageVo.paihangban);
                    break;
                default:
                    break;
            }
            lastMessage = jsonStr;
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, sender, text);
            Log.i("klyimLive", "msgID=" + msgID + " groupID=" + groupID + " sender=" + sender.toString() + " text" + text);
            // Text for any other group is ignored; the barrage adapter is changed on the main
            // thread.
            if (groupId != null && groupId.equals(groupID)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sender id is kept so tapping this line opens that user's card.
                        MessageVo messageVo = new MessageVo(groupID, sender.getUserID(), sender.getNickName(), text);
                        if (barrageAdapter != null) {
                            barrageAdapter.add(messageVo);
                            if (barrageAdapter.getCount() != 0) {
                                // Keeps the newest line in view.
                                barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies a get_play_list reply: ends the pull-to-refresh, stores the cursor and has_more_data
     * and clears loadingMore. Page 1 replaces the data and schedules the first bind; later pages
     * only append.
     */
    private void handlePlayInfo(PlayInfoListVo playInfo) {
        mNestedRefreshLayout.finishRefresh();
        this.maxRid = playInfo.max_rid;
        hasMore = playInfo.has_more_data;
        loadingMore = false;
        if (page == 1) {

            liveAdapter.setNewInstance(playInfo.list);
            // The empty view appears only when the list is empty; its back button closes the
            // activity.
            liveAdapter.setEmptyView(getNoLiveView(mRecyclerView, ""));
            if (playInfo.list.size() == 0) {
                return;
            }
            // The scroll is posted so it runs after the new items are laid out, and the bind is
            // posted again so findSnapView sees the scrolled position.
            mRecyclerView.post(new Runnable() {

                @Override
                public void run() {

                    // Example: with 5 items, initialPosition 3 scrolls to 3, while initialPosition
                    // 7 scrolls to 0.
                    if (playInfo.list.size() > initialPosition) {
                        mRecyclerView.scrollToPosition(initialPosition);
                    } else {
                        if (initialPosition > playInfo.list.size() - 1) {
                            mRecyclerView.scrollToPosition(0);
                        } else {
                            mRecyclerView.scrollToPosition(initialPosition);
                        }
                    }
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            bindCurrentItem();
                        }
                    });

                }
            });
        } else {
            // Appending leaves the bound page and its player untouched.
            liveAdapter.addData(playInfo.list);
        }


    }

    /**
     * Applies a list handed over through onPlayListLoaded, whose paging state is already stored.
     * Page 1 replaces the data and binds the top item after two posted steps; later pages append.
     * The refresh layout and the cursor are not touched here.
     */
    private void handlePlayList(List<PlayInfoListVo.ListDTO> list) {
        loadingMore = false;
        if (page == 1) {

            liveAdapter.setNewInstance(list);
            liveAdapter.setEmptyView(getNoLiveView(mRecyclerView, ""));
            if (playInfo.list.size() == 0) {
                return;
            }
            mRecyclerView.post(new Runnable() {

                @Override
                public void run() {

                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            bindCurrentItem();
                        }
                    });

                }
            });
        } else {
            liveAdapter.addData(list);
        }


    }

    /**
     * Moves playback and the per-room UI to the page the snap helper settled on. It resets the old
     * page, reads the new position, may prefetch the next page, reparents the shared player and
     * like views, starts the stream, replaces the gift fragment, seeds the barrage and requests
     * the room detail, whose reply joins the group.
     */
    private void bindCurrentItem() {
        if (liveAdapter.getData().size() == 0) {
            return;
        }
        // With a page already bound, its messages, gifts and cover image are reset, so it looks
        // idle if the user scrolls back to it.
        if (selectedPosition != -1) {
            liveAdapter.clearMessages(selectedPosition);
            if (itemHolder != null) {
                itemHolder.getView(R.id.iv_default_live).setVisibility(View.VISIBLE);
            }
            if (giftShowFragment != null) {
                giftShowFragment.clearGifts();
            }
        }
        // If nothing has settled, the method stops here, after the old page was already reset.
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) {
            return;
        }
        selectedPosition = layoutManager.getPosition(view);
        // Prefetch near the end: with 10 items, positions 8 and 9 exceed 10 - 3 = 7, so the next
        // page is requested once, and only while hasMore is 1.
        if (selectedPosition > liveAdapter.getData().size() - 3) {
            if (!loadingMore) {
                if (hasMore == 1) {
                    loadingMore = true;
                    page++;
                    loadPlayList();
                }
            }
        }

        if (selectedPosition < 0) {
            return;
        }
        snapView = view;
        // A view can have only one parent, so the shared player and like views are removed from
        // the old page's containers before being added to the new ones.
        if (liveContainer != null) {
            liveContainer.removeAllViews();
        }
        if (giveLikeLayout != null) {
            giveLikeLayout.removeAllViews();
        }
        if (barrageAdapter != null) {
            barrageAdapter.clear();
        }
        itemHolder = (BaseRecyclerHolder) mRecyclerView.getChildViewHolder(snapView);
        liveContainer = itemHolder.getView(R.id.ll_look_live);
        liveContainer.addView(playerView);

        livePlayer.startLivePlay(liveAdapter.getPlayUrl(selectedPosition), 1);
        inLiveLayout = itemHolder.getView(R.id.ll_in_live);
        inLiveText = itemHolder.getView(R.id.tv_in_live);
        liveStatusLayout = itemHolder.getView(R.id.rl_live_status);
        liveStatusText = itemHolder.getView(R.id.tv_live_status);
        // The status overlay starts hidden; the detail reply shows it for a suspended or ended
        // room.
        liveStatusLayout.setVisibility(View.GONE);
        showGiftLayout = itemHolder.getView(R.id.ll_show_gift_item);
        showGiftLayout.removeAllViews();
        Log.i("klyf", "aaa" + showGiftLayout.getId());
        // The old gift fragment is removed and a new one added to this page's layout in one
        // transaction; commitAllowingStateLoss lets this run even after state was saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (giftShowFragment != null) {
            transaction.remove(giftShowFragment);
        }
        giftShowFragment = GiftShowFragment.newInstance();
        transaction.add(showGiftLayout.getId(), giftShowFragment);//第一个是父布局的id  第二个子Fragment
        transaction.commitAllowingStateLoss();
        giveLikeLayout = itemHolder.getView(R.id.ll_give_like_stars);
        giveLikeLayout.addView(christmasView);
        likeNumberText = itemHolder.getView(R.id.tv_lik_number);
        barrageListView = itemHolder.getView(R.id.barrageRecyclerView);
        barrageAdapter = (BarrageListAdapter) barrageListView.getAdapter();
        // The first barrage line is the welcome text with empty ids, so tapping it opens nothing.
        MessageVo messageVo = new MessageVo("", "", "", playInfo.welcome_info);
        if (barrageAdapter != null) {
            barrageAdapter.clear();
            barrageAdapter.add(messageVo);
            if (barrageAdapter.getCount() != 0) {
                barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
            }
            // Tapping a line that has a user id opens that user's card without the follow button.
            barrageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (!TextUtils.isEmpty(barrageAdapter.getItem(position).userID)) {
                        openUserDetails(barrageAdapter.getItem(position).userID, false);
                    }
                }
            });
        }
        reloadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
    }

    /**
     * Steps needed for the entry being timed; one step is one 20 ms tick, so this is the entry's
     * time in ms divided by 20.
     */
    public int progressMax = 200;
    /**
     * Steps already counted toward the entry being timed.
     */
    public int watchProgress;
    @BindView(R.id.myProgress_live)
    public ArcProgress arcProgress;
    public UserInfoVo userInfo;
    @BindView(R.id.rl_reward_pro_live)
    public RelativeLayout rlRewardPro;
    public Timer watchTimer;
    public RewardVo rewardVo;
    /**
     * True when no entry is being timed; the arc then shows a completed icon and no progress.
     */
    public boolean rewardPending = true;
    /**
     * Number of unfinished entries whose time is already covered by the stored total; it indexes
     * both icon arrays, so it has to stay within their length.
     */
    public int finishedRewardCount = 0;
    public Integer[] progressIcons = ProgressIcons.PROGRESS_ICONS;
    public Integer[] finishedIcons = ProgressIcons.COMPLETE_ICONS;
    /**
     * Picks the centre icon at finishedRewardCount, from the completed set when pending and from
     * the progress set otherwise. A pending arc is emptied with max 0; otherwise only the colours
     * change, because max and progress come from updateRewardProgress.
     */
    public void updateArcProgress() {
        arcProgress.setOnCenterDraw(new IconCenterDraw(mActivity, rewardPending ? finishedIcons[finishedRewardCount] : progressIcons[finishedRewardCount]));
        if (rewardPending) {
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        } else {
            arcProgress.setProgressColors("#EEB026", "#80000000");
        }
    }

    /**
     * Index in live_see_reward_list of the entry being timed, or -1 when none is.
     */
    public int unfinishedIndex = 0;
    public boolean allRewardsFinished = true;
    /**
     * Places the stored watch time among the unfinished entries. total_time (seconds) becomes time
     * in ms, and unfinished entries are summed in order until the sum passes the stored time.
     * Example: unfinished entries of 60 s and 120 s with 75000 ms stored: the first sum, 60000, is
     * covered, so finishedRewardCount becomes 1. The second sum, 180000, is not, so that entry is
     * timed with watchProgress (75000 - 60000) / 20 = 750 of progressMax 120000 / 20 = 6000.
     */
    private void updateRewardProgress() {
        if (rewardVo == null) {
            return;
        }
        rewardPending = true;
        // Zero is used when no time has been stored yet.
        Long current_time = kv.decodeLong("THIS_LOOK_live_TIME", 0L);

        unfinishedIndex = -1;
        finishedRewardCount = 0;
        int totalTime = 0;
        for (int i = 0; i < rewardVo.live_see_reward_list.size(); i++) {
            // time is rebuilt from total_time on every call, so it follows the latest reward
            // reply.
            rewardVo.live_see_reward_list.get(i).time = (int) (rewardVo.live_see_reward_list.get(i).total_time * 1000L);
            if (rewardVo.live_see_reward_list.get(i).is_finished == 0) {
                totalTime = totalTime + rewardVo.live_see_reward_list.get(i).time;
                if (current_time - totalTime < 0) {
                    int temp = (int) (current_time - (totalTime - rewardVo.live_see_reward_list.get(i).time));
                    watchProgress = temp;
                    watchProgress = temp < 0 ? 0 : temp / 20;
                    unfinishedIndex = i;
                    rewardPending = false;
                    break;
                } else {
                    finishedRewardCount++;
                }
            }
        }
        // Only with an entry being timed is the arc configured and the timer restarted.
        if (unfinishedIndex != -1) {
            progressMax = rewardVo.live_see_reward_list.get(unfinishedIndex).time / 20;
            arcProgress.setProgress(watchProgress < 0 ? 0 : watchProgress);
            arcProgress.setMax(progressMax);
            startWatchTimer();
        }
        // Restates rewardPending from the search result before updateArcProgress reads it.
        rewardPending = unfinishedIndex != -1 ? false : true;
        updateArcProgress();
    }

    /**
     * Handles the reward arc, the tv_ssss toggle and the drawer's close button.
     */
    @OnClick({R.id.ll_close_rlght, 2131298271, R.id.rl_reward_pro_live, R.id.tv_ssss})

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_reward_pro_live:
                // Logged-out taps open login. If every entry is finished, or the first unfinished
                // entry is not yet reached, the task center opens. Otherwise the reward is
                // claimed, which first needs auth_status 1 when the config's system_auth_must is
                // 1.
                if (CertificationNavigator.isLogin()) {
                    allRewardsFinished = true;
                    if (rewardVo == null) {
                        return;
                    }
                    for (int i = 0; i < rewardVo.live_see_reward_list.size(); i++) {
                        if (rewardVo.live_see_reward_list.get(i).is_finished == 0) {
                            allRewardsFinished = false;
                            break;
                        }
                    }
                    if (allRewardsFinished) {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                        return;
                    }
                    // Only the first unfinished entry's own duration is compared with the stored
                    // time, since postSeeReward claims that entry. If it is not reached, the task
                    // center opens instead.
                    boolean shouldShowDialog = false;
                    for (int i = 0; i < rewardVo.live_see_reward_list.size(); i++) {
                        rewardVo.live_see_reward_list.get(i).time = (int) (rewardVo.live_see_reward_list.get(i).total_time * 1000L);
                        if (rewardVo.live_see_reward_list.get(i).is_finished == 0) {
                            // Example: a first unfinished entry of 60 s becomes claimable once the
                            // stored total reaches 60000 ms.
                            if (rewardVo.live_see_reward_list.get(i).time <= kv.decodeLong("THIS_LOOK_live_TIME")) {
                                shouldShowDialog = true;
                            }
                            break;
                        }
                    }
                    if (shouldShowDialog) {
                        if (WrapperApplication.getConfigs().system_auth_must == 1) {
                            userInfo = WrapperApplication.getUserInfo();
                            if (userInfo.auth_status == 1) {
                                postSeeReward();
                            } else {
                                // Without real-name status the authentication dialog opens and no
                                // claim is sent.
                                DialogFragment dialog = RealNameAuthenticationDialog.newInstance(getString(R.string.s_complete_real_name));
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                                dialog.show(getSupportFragmentManager(), "RewardDialog");
                            }
                        } else {
                            postSeeReward();
                        }
                    } else {
                        startActivity(TaskCenterActivity.newIntent(mActivity, TaskCenterActivity.TYPE_LIVE));
                    }
                } else {
                    CertificationNavigator.toLogin(mActivity);
                }
                break;
            case R.id.tv_ssss:
                // Flips toggleFlag and does nothing else here.
                toggleFlag = !toggleFlag;
                break;
            case R.id.ll_close_rlght:
                rlLookLive.closeDrawer(Gravity.RIGHT);
                break;
        }

    }

    /**
     * Entry claimed by the last post_see_reward request; its reply marks this index finished.
     */
    public int currentRewardIndex = 0;
    /**
     * Claims the first unfinished entry, sending its total_time in seconds and the bound room's
     * live_id, with the presenter's loading dialog on. Its only caller runs it after finding an
     * unfinished entry, so the loop always sets the index.
     */
    private void postSeeReward() {
        for (int i = 0; i < rewardVo.live_see_reward_list.size(); i++) {
            if (rewardVo.live_see_reward_list.get(i).is_finished == 0) {
                currentRewardIndex = i;
                break;
            }
        }
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("seconds", rewardVo.live_see_reward_list.get(currentRewardIndex).total_time);
        params.put("live_id", liveAdapter.getItem(selectedPosition).live_id);
        presenter.setNeedDialog(true);
        presenter.postData("api/v160.live/post_see_reward.html", CertificationNavigator.getHeaders(), params, SeeRewardVo.class);
    }

    /**
     * Shows the claimed amonut formatted by MoneyFormatter, with its unit, brief and source;
     * tv_vp_i_know closes it.
     */
    private void showRewardDialog(SeeRewardVo vo) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.show_hb_dialog;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // 682 design units wide, scaled to the screen, with the height wrapping the
                // content.
                setDialogParams(dialog, DimenUtils.scaleWidth(682), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_hb_amount, MoneyFormatter.format(vo.amonut));
                helper.setText(R.id.tv_hb_unit, vo.unit);
                helper.setText(R.id.tv_hb_str, vo.brief);
                helper.setText(R.id.tv_hb_type, vo.source);
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_vp_i_know:
                            dismiss();
                            break;
                    }

                }, R.id.tv_vp_i_know
                );
            }
        }.show();
    }

    public void startWatchTimer() {
        // Any earlier timer is cancelled first, so only one timer ever adds to the stored time.
        stopWatchTimer();

        Timer timer = new Timer();
        watchTimer = timer;
        // The Timer's own thread fires every 20 ms after a 20 ms delay and posts each tick to the
        // main thread, where views are touched. A tick from a timer stopped meanwhile is skipped.
        // Each tick advances one step and adds 20 ms to the stored watch time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (watchTimer != timer) {
                        return;
                    }
                    // At progressMax the entry is reached: the timer stops and
                    // updateRewardProgress moves on to the next entry, or to the pending state if
                    // none is left. Example: progressMax 6000 takes 6000 ticks, 120 s of watching.
                    if (watchProgress < progressMax) {
                        watchProgress++;
                        Long kvLong = kv.decodeLong("THIS_LOOK_live_TIME", 0L);
                        kv.encode("THIS_LOOK_live_TIME", kvLong + 20L);
                    } else {
                        stopWatchTimer();
                        updateRewardProgress();
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    arcProgress.setProgress(watchProgress);
                });

            }
        }, 20L, 20L);
    }

    /**
     * Cancels the timer and clears watchTimer; ticks that were already posted to the main thread
     * then see a different timer and return early.
     */
    public void stopWatchTimer() {
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_look_live;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        kv = WrapperApplication.getDefaultMmkv();
        // Screen height in pixels, used to place the touch band measured up from the bottom edge.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        setInvalidClick(false);
        liveId = getIntent().getIntExtra("live_id", 0);
        liveType = getIntent().getIntExtra("type", 0);
        initialPosition = getIntent().getIntExtra("selPosition", initialPosition);
        christmasView = new ChristmasView(mActivity);
        llRight.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        mNestedRefreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        // Keeps the screen on while watching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
        // The snap helper makes each fling settle on a single page; it is attached only once.
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);
        }
        mNestedRefreshLayout.setOnRefreshListener(this);
        liveAdapter = new LookLiveAdapter(liveType);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(liveAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, the page is rebound only if the settled view changed, so a
                // drag that snaps back does nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (snapHelper.findSnapView(layoutManager) != snapView) {
                        bindCurrentItem();
                    }
                }

            }
        });
        // Only these child ids reach the listener below.
        liveAdapter.addChildClickViewIds(R.id.tv_focus_on, R.id.iv_host_head, R.id.tv_comments, R.id.tv_countdown, R.id.tv_bai, R.id.ll_more_live, R.id.rl_lik_number, R.id.vp_ll_link, R.id.tv_audience, R.id.tv_share);
        liveAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // tv_bai, iv_host_head, ll_more_live and tv_audience are handled here without a
                // login check; tv_audience still refuses rooms that have ended.
                switch (view.getId()) {
                    case R.id.tv_bai:
                        finish();
                        break;

                    case R.id.iv_host_head:
                        openUserDetails(liveAdapter.getItem(position).user_id, true);
                        break;
                    case R.id.ll_more_live:
                        openMoreLive();
                        break;
                    case R.id.tv_audience:
                        if (liveAdapter.getItem(position).live_end) {
                            showToast(getString(R.string.s_live_over));
                            return;
                        }
                        showOnlineDialogFor(liveAdapter.getItem(position).live_id, liveAdapter.getItem(position).open_gift);
                        break;
                    default:
                        // Every other child click needs both an IM signature and a member record:
                        // otherwise login opens, and for an ended room the live-over toast is
                        // shown.
                        if (!(WrapperApplication.hasImSig() && WrapperApplication.hasMember())) {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                            return;
                        }
                        if (liveAdapter.getItem(position).live_end) {
                            showToast(getString(R.string.s_live_over));
                            return;
                        }
                        switch (view.getId()) {

                            case R.id.tv_share:
                                shareLive(liveAdapter.getItem(position));
                                break;
                            case R.id.ll_more_live:
                                if (liveType == 1) {
                                    break;
                                }
                                openMoreLive();

                                break;
                            case R.id.tv_comments:

                                openCommentDialog();
                                break;
                            case R.id.tv_countdown:

                                showGiftDialog();
                                break;
                            case R.id.iv_host_head:

                                openUserDetails(liveAdapter.getItem(position).user_id, true);
                                break;
                            case R.id.rl_lik_number:
                                // Tapping the like count plays the animation and sends one like.
                                christmasView.playLikeAnimation();
                                agreeLive(liveAdapter.getItem(position).live_id);

                                break;
                            case R.id.tv_audience:
                                showOnlineDialogFor(liveAdapter.getItem(position).live_id, liveAdapter.getItem(position).open_gift);
                                break;
                            case R.id.tv_bai:
                                finish();
                                break;
                            case R.id.tv_focus_on:
                                followUser(liveAdapter.getItem(position).user_id);
                                break;
                            case R.id.vp_ll_link:
                                // The link opens in the in-app web view with the room's
                                // extend_title and extend_url.
                                WebParameterVo wpvo = new WebParameterVo();
                                wpvo.title = liveAdapter.getItem(position).extend_title;
                                wpvo.loadUrl = liveAdapter.getItem(position).extend_url;
                                WebViewActivity.start(mActivity, wpvo);
                                break;
                        }
                        break;
                }

            }
        });
        liveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap on the page body counts as a like for anyone with an IM signature or a
                // member record. Each tap sends a like, and two taps less than 400 ms apart also
                // play the animation. Example: taps at 1000 ms and 1300 ms are 300 ms apart, so
                // the second one animates.
                if ((WrapperApplication.hasImSig() || WrapperApplication.hasMember())) {
                    if (liveAdapter.getItem(position).live_end) {
                        showToast(getString(R.string.s_live_over));
                        return;
                    }
                    clickTime = System.currentTimeMillis();
                    if ((clickTime - prevClickTime) < 400) {
                        christmasView.playLikeAnimation();
                    }
                    prevClickTime = clickTime;
                    agreeLive(liveAdapter.getItem(position).live_id);
                }
            }
        });
        // Inside a band from 20 to 570 scaled width units across and between 405 and 105 scaled
        // height units above the screen bottom, the page under the finger asks its parents, the
        // RecyclerView included, not to intercept. Drags there then stay with the page's own views
        // instead of turning pages. Example: with a 2000 px screen and scale 1, the band runs from
        // y 1595 to 1895.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                if (e != null) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    int x2 = (int) e.getX();
                    int y2 = (int) e.getY();
                    boolean inRegion = x2 >= DimenUtils.scaleWidth(20) && x2 <= DimenUtils.scaleWidth(570) && y2 < screenHeight - DimenUtils.scaleHeight(105) && y2 > screenHeight - DimenUtils.scaleHeight(405);
                    if (inRegion) {
                        ((ViewGroup) child).requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning false leaves every event to normal dispatch.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // Any exception from registering the listener is swallowed, and the screen keeps opening
        // without IM updates.
        try {
            msgListener = new ImMessageListener();
            if (msgListener != null) {
                WrapperApplication.getV2TIMManager().addSimpleMsgListener(msgListener);
            }
        } catch (Exception e) {
        }
        // When the keyboard closes, the comment dialog is dismissed and its input row hidden, so
        // the dialog lasts only while typing.
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(rlLookLive);
        keyboardVisibilityObserver.addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (inputCommentsDialog != null) {
                    inputCommentsDialog.dismiss();
                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.GONE);
                }
            }
        });
        // One video view and one player serve every page; bindCurrentItem reparents the view and
        // restarts the player with each room's URL.
        playerView = new TXCloudVideoView(mActivity);
        livePlayer = new TXLivePlayer(mActivity);
        livePlayer.setPlayerView(playerView);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int EvtID, Bundle param) {
                Log.i("klylive", "" + EvtID);
                // Event 2004 hides the cover image, marks the room live and fetches the reward
                // config. Events -2301, 2006 and 2007 re-request the room detail, whose status
                // then decides whether to restart playback or show the overlay.
                if (EvtID == 2004) {
                    itemHolder.getView(R.id.iv_default_live).setVisibility(View.GONE);
                    liveAdapter.getItem(selectedPosition).live_end = false;
                    startRewardFor();
                } else if (EvtID == -2301 || EvtID == 2006 || EvtID == 2007) {
                    reloadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
                }
            }

            @Override
            public void onNetStatus(Bundle param) {

            }
        });
        rewardPending = true;
        updateArcProgress();
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent params) {
        // A guest account is fetched first only when the user has neither a member record nor an
        // IM signature; the keyword request is sent in every case.
        if (!WrapperApplication.hasMember() && !WrapperApplication.hasImSig()) {
            loadTempUser();
        } else {
            loadPlayList();
        }
        loadKeywords();
    }

    /**
     * Empty-list view whose back button finishes the activity.
     */
    public View getNoLiveView(RecyclerView view, String text) {
        return getHelperView(view, R.layout.view_no_live, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                helper.getView(R.id.vp_ll_no_login).setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                helper.setVisible(R.id.tv_back, true);
                helper.setOnClickListener(v -> {
                    if (v.getId() == R.id.tv_back) {
                        LookLiveActivity.this.finish();
                    }
                }, R.id.tv_back);
            }
        });
    }

    /**
     * Requests a guest account; showContentView passes the reply to checkTempUser.
     */
    private void loadTempUser() {
        presenter.postData("api/im/get_temp_user.html", new CategoryRequest().build(), new ParamsBuilder().build(), TempUserVo.class);
    }

    /**
     * An empty tip lets the guest log into IM before the list loads; a non-empty tip loads the
     * list without IM login.
     */
    private void checkTempUser() {

        if (TextUtils.isEmpty(tempUser.tip)) {
            loginIm(tempUser);
        } else {
            loadPlayList();
        }

    }

    /**
     * The play list loads whether login succeeds or fails, so the feed still appears without IM.
     */
    private void loginIm(TempUserVo tempUser) {
        WrapperApplication.getV2TIMManager().login(tempUser.im_id, tempUser.usersig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("klyim", "登录失败, errCode = " + code + ", errInfo = " + desc);
                loadPlayList();
            }

            @Override
            public void onSuccess() {
                Log.i("klyim", "登录成功, ");
                loadPlayList();
            }
        });
    }

    /**
     * Sent without the presenter's loading dialog and with no query parameters.
     */
    private void loadKeywords() {
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_filter_keywords.html", new CategoryRequest().build(), null, KeywordsVo.class);


    }

    /**
     * Results are only logged.
     */
    private void logoutIm() {
        WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("klyim", "退出成功, ");
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("klyim", "退出失败, " + code + desc);
            }
        });
    }

    /**
     * Sends the cursor, page number and starting room id; handlePlayInfo applies the reply.
     */
    private void loadPlayList() {

        presenter.postData("api/v160.live/get_play_list.html", new CategoryRequest().build(), new ParamsBuilder().put("max_rid", maxRid).put("page", page).put("live_id", liveId).build(), PlayInfoListVo.class);
    }

    /**
     * The reply's is_attention_user is applied by onTabChanged.
     */
    private void followUser(String userId) {
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(), new ParamsBuilder().put("f_user_id", userId).build(), FocusUserVo.class);
    }

    /**
     * Replaces filtered words using the keywords list, then sends the text to groupId. On success
     * the filtered text is added to the barrage under the logged-in user's id. If the bound room
     * has reply_reward 1, a reply_live request follows, and its reply may show a reward tip.
     */
    private void sendGroupMessage(String string) {

        String filterText = GpsChecker.filterSensitiveWords(string, keywords);

        WrapperApplication.getV2TIMManager().sendGroupTextMessage(filterText, groupId, 2, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                Log.i("klyim", "发消息成功");
                MessageVo messageVo = new MessageVo(message.getGroupID(), WrapperApplication.getV2TIMManager().getLoginUser(), message.getNickName(), filterText);
                if (barrageAdapter != null) {
                    barrageAdapter.add(messageVo);
                    if (barrageAdapter.getCount() != 0) {
                        barrageListView.smoothScrollToPosition(barrageAdapter.getCount() - 1);
                    }
                }
                if (liveAdapter.getItem(selectedPosition).reply_reward == 1) {
                    ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
                    params.put("live_id", liveAdapter.getItem(selectedPosition).live_id);
                    params.put("m", "reply");
                    presenter.postData("api/v160.live/reply_live.html", CertificationNavigator.getHeaders(), params, ReplyLiveVo.class);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("klyim", "发消息失败" + code + desc);
            }
        });

    }

    /**
     * Shows the size of the member list returned by one request, filter 0 and next sequence 0, in
     * the bound page's audience view.
     */
    private void updateMemberCount() {

        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(groupId, 0, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                ((TextView) itemHolder.getView(R.id.tv_audience)).setText(String.format("%1$s", memberInfoList.size()));

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("klyim", "获取群成员失败" + code + desc);
            }
        });
    }

    public boolean toggleFlag = true;

    /**
     * Pull to refresh starts again from page 1 with cursor "0"; the reply replaces the list and
     * binds again.
     */
    @Override
    public void onRefresh() {
        maxRid = "0";
        page = 1;
        loadPlayList();
    }

    /**
     * A room with no share_url shows a toast instead of the share dialog.
     */
    private void shareLive(PlayInfoListVo.ListDTO ta) {
        if (TextUtils.isEmpty(ta.share_url)) {
            showToast(getString(R.string.s_ban_on_sharing));
            return;
        }
        DialogFragment shareDialog = LiveShareDialog.newInstance(1, ta, this);
        shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * The parameters are only stored here; submitShare posts them when the activity next resumes.
     */
    @Override
    public void postShareData(ArrayMap<String, Serializable> params) {
        shareParams = params;
    }

    /**
     * shareParams is cleared after posting, so each share report is sent at most once.
     */
    private void submitShare() {
        if (shareParams != null) {
            presenter.postData("api/v160.live/share_live_room.html", CertificationNavigator.getHeaders(), shareParams, ShareLiveRoomVo.class);
            shareParams = null;
        }
    }

    /**
     * Logged-in users fetch the reward config used by updateRewardProgress; everyone else sees the
     * first completed icon on an empty arc.
     */
    private void startRewardFor() {
        if (CertificationNavigator.isLogin()) {
            presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
        } else {
            arcProgress.setOnCenterDraw(new IconCenterDraw(mActivity, finishedIcons[0]));
            arcProgress.setMax(0);
            arcProgress.clearProgress();
        }
    }

    /**
     * Requests the room detail without a loading dialog; setDataFromRemote applies the reply to
     * the bound page.
     */
    private void reloadLiveDetail(String liveId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v197.live/get_live_detail_info.html", new CategoryRequest().build(), new ParamsBuilder().put("live_id", liveId).build(), LiveDetailVo.class);
    }

    /**
     * Dispatches each presenter reply by the request path its URL contains, and casts data to the
     * class that was requested with that path.
     */
    @Override
    public void showContentView(String url, BaseVo data) {
        if (url.contains("api/v160.live/get_play_list.html")) {
            playInfo = (PlayInfoListVo) data;
            handlePlayInfo(playInfo);

        } else if (url.contains("api/v197.live/get_live_detail_info.html")) {
            setDataFromRemote((LiveDetailVo) data);
        } else if (url.contains("api/user/attention_user.html")) {
            FocusUserVo setFollowVo = (FocusUserVo) data;
            onTabChanged(setFollowVo.is_attention_user);
        } else if (url.contains("api/v160.live/agree_live_room.html")) {

            GiveLikeVo baseVo = (GiveLikeVo) data;
            // Like, reply and share replies show the same reward tip when show_tip is 1, copying
            // the same four fields into a VpRewardVo.
            if (baseVo.show_tip == 1) {
                VpRewardVo vpRewardVo = new VpRewardVo();
                vpRewardVo.show_tip = baseVo.show_tip;
                vpRewardVo.icon = baseVo.icon;
                vpRewardVo.brief = baseVo.brief;
                vpRewardVo.small = baseVo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vpRewardVo);
            }
        } else if (url.contains("api/live/send_gift.html")) {
            BalanceGiftVo balanceGiftVoe = (BalanceGiftVo) data;
            // A gift reply refreshes the balance shown in the gift dialog.
            giftDialog.updateBalance(balanceGiftVoe.balance_gift);
        } else if (url.contains("api/im/get_temp_user.html")) {
            tempUser = (TempUserVo) data;
            checkTempUser();
        } else if (url.contains("api/v160.video/get_reward.html")) {
            rewardVo = (RewardVo) data;
            // The reward arc is shown and timed only when live_agree_reward_open is 1.
            if (rewardVo.live_agree_reward_open == 1) {
                rlRewardPro.setVisibility(View.VISIBLE);
                updateRewardProgress();
            } else {
                rlRewardPro.setVisibility(View.GONE);
            }
        } else if (url.contains("api/v160.live/post_see_reward.html")) {
            SeeRewardVo vo = (SeeRewardVo) data;
            showRewardDialog(vo);
            // After a claim the entry is marked finished, its time is taken off the stored total,
            // and the completed count steps back, because that entry had been counted as covered.
            // Example: 75000 ms stored minus a 60 s entry leaves 15000 ms toward the next one.
            rewardVo.live_see_reward_list.get(currentRewardIndex).is_finished = 1;
            kv.encode("THIS_LOOK_live_TIME", kv.decodeLong("THIS_LOOK_live_TIME", 0L) - rewardVo.live_see_reward_list.get(currentRewardIndex).time);
            finishedRewardCount--;
            updateArcProgress();

        } else if (url.contains("api/v160.live/reply_live.html")) {
            ReplyLiveVo vo = (ReplyLiveVo) data;
            if (vo.show_tip == 1) {
                VpRewardVo vpRewardVo = new VpRewardVo();
                vpRewardVo.show_tip = vo.show_tip;
                vpRewardVo.icon = vo.icon;
                vpRewardVo.brief = vo.brief;
                vpRewardVo.small = vo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vpRewardVo);
            }
        } else if (url.contains("api/v160.live/share_live_room.html")) {
            ShareLiveRoomVo vo = (ShareLiveRoomVo) data;
            if (vo.show_tip == 1) {
                VpRewardVo vpRewardVo = new VpRewardVo();
                vpRewardVo.show_tip = vo.show_tip;
                vpRewardVo.icon = vo.icon;
                vpRewardVo.brief = vo.brief;
                vpRewardVo.small = vo.small;
                CertificationNavigator.showRewardTip(getSupportFragmentManager(), vpRewardVo);
            }
        } else if (url.contains("api/common/get_filter_keywords.html")) {
            KeywordsVo vo = (KeywordsVo) data;
            keywords = vo.keywords;
        }
    }

    /**
     * Copies the detail into the bound item and refreshes the follow button, like count, ranking,
     * link row and gift button. Status 1 restarts playback, 2 stops it and shows the suspended
     * overlay, 3 shows the ended overlay, and other values leave playback as it is. It then joins
     * the room's IM group.
     */
    private void setDataFromRemote(LiveDetailVo data) {

        if (selectedPosition >= 0) {
            PlayInfoListVo.ListDTO liveDetailVo = liveAdapter.getItem(selectedPosition);
            String mPlatformName = data.platform_name;
            liveDetailVo.platform_name = data.platform_name;
            liveDetailVo.platform_num = data.platform_num;
            liveDetailVo.platform_picture = data.platform_picture;
            liveDetailVo.extend_title = data.extend_title;
            liveDetailVo.extend_url = data.extend_url;
            liveDetailVo.extend_icon = data.extend_icon;
            liveDetailVo.share_url = data.share_url;
            liveDetailVo.share_title = data.share_title;
            liveDetailVo.share_desc = data.share_desc;
            liveDetailVo.share_image = data.share_image;
            liveDetailVo.platform_name = mPlatformName;
            liveDetailVo.is_attention = data.is_attention;
            liveDetailVo.agree_count = data.agree_count;
            liveDetailVo.open_gift = data.open_gift;
            liveDetailVo.paihangban = data.paihangban;
            liveDetailVo.status = data.status;
            TextView mTvFocusOn = itemHolder.getView(R.id.tv_focus_on);
            likeNumberText.setText(liveDetailVo.agree_count);
            mTvFocusOn.setVisibility(data.is_attention == 1 ? View.GONE : View.VISIBLE);
            bindOnlineList(data.paihangban);
            bindLinkInfo(liveDetailVo);
            if (itemHolder != null) {
                ImageView tv_countdown = itemHolder.getView(R.id.tv_countdown);
                tv_countdown.setVisibility(liveDetailVo.open_gift == 1 ? View.VISIBLE : View.GONE);
            }
            Log.i("kly", "klylive:" + liveDetailVo.status);
            if (liveDetailVo.status == 1) {
                liveStatusLayout.setVisibility(View.GONE);
                liveAdapter.getItem(selectedPosition).live_end = false;
                livePlayer.startLivePlay(liveAdapter.getPlayUrl(selectedPosition), 1);
            } else if (liveDetailVo.status == 2) {
                livePlayer.stopPlay(true);
                liveStatusLayout.setVisibility(View.VISIBLE);
                liveStatusText.setText(getString(R.string.s_has_been_suspended));
                liveAdapter.getItem(selectedPosition).live_end = true;
            } else if (liveDetailVo.status == 3) {
                liveStatusLayout.setVisibility(View.VISIBLE);
                liveStatusText.setText(getString(R.string.s_live_over));
                if (liveAdapter.getData().size() - 1 >= selectedPosition) {
                    liveAdapter.getItem(selectedPosition).live_end = true;
                }
            }
            // The previous room's group is left when the room changes.
            if (groupId != null && !groupId.equals(liveDetailVo.room_id)) {
                quitGroup();
            }
            joinGroup(liveDetailVo.room_id);
        }
    }

    /**
     * Shows the link row when extend_url and extend_title are non-empty and extend_icon is
     * non-zero. Icon 0 hides it; 1, 2 and 3 pick the links, cheche and dianpu images; other values
     * keep the current image. The title text is set in every case.
     */
    private void bindLinkInfo(PlayInfoListVo.ListDTO liveDetailVo) {
        LinearLayout vp_ll_link = itemHolder.getView(R.id.vp_ll_link);
        ImageView vp_iv_sv_link = itemHolder.getView(R.id.vp_iv_sv_link);
        TextView vp_tv_link_name = itemHolder.getView(R.id.vp_tv_link_name);
        if (!TextUtils.isEmpty(liveDetailVo.extend_url) && !TextUtils.isEmpty(liveDetailVo.extend_title) && liveDetailVo.extend_icon != 0) {
            vp_ll_link.setVisibility(View.VISIBLE);
            vp_tv_link_name.setText(liveDetailVo.extend_title);
        }
        switch (liveDetailVo.extend_icon) {
            case 0:
                vp_ll_link.setVisibility(View.GONE);
                break;
            case 1:
                vp_iv_sv_link.setImageResource(R.mipmap.links);
                break;
            case 2:
                vp_iv_sv_link.setImageResource(R.mipmap.cheche);
                break;
            case 3:
                vp_iv_sv_link.setImageResource(R.mipmap.dianpu);
                break;
        }
        vp_tv_link_name.setText(liveDetailVo.extend_title);
    }

    /**
     * Replaces the ranking avatars with paihangban; tapping one opens that user's card without the
     * follow button. Nothing changes before a page is bound.
     */
    private void bindOnlineList(List<LiveCustomMessageVo.PaihangbanDTO> paihangban) {

        if (itemHolder != null) {
            RecyclerView monLineRecyclerView = itemHolder.getView(R.id.monLineRecyclerView);
            if (monLineRecyclerView != null) {
                OnLineFriendAdapter onLineFriendAdapter = (OnLineFriendAdapter) monLineRecyclerView.getAdapter();
                onLineFriendAdapter.setNewInstance(paihangban);
                onLineFriendAdapter.notifyDataSetChanged();
                onLineFriendAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        openUserDetails(onLineFriendAdapter.getItem(position).user_id, false);
                    }
                });

            }
        }
    }

    private void ignoreFriendList(List<FriendVo> friendVoList) {
    }

    /**
     * Sends one like for lieId with m=agree, without a loading dialog; the reply may show a reward
     * tip.
     */
    private void agreeLive(String lieId) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v160.live/agree_live_room.html", new CategoryRequest().build(), new ParamsBuilder().put("live_id", lieId).put("m", "agree").build(), GiveLikeVo.class);
    }

    @Override
    public void onAgreementClicked(String url) {
        showAgreementDialog(url);
    }

    /**
     * Lifts the gift display above an opened panel. This activity passes 1 when opening the gift
     * dialog and 2 for recharge; these lift by 240 and 160 scaled units, less 54 when the link row
     * or in-live banner shows, and any other type resets to 0. Example: type 1 with the link row
     * visible gives 186.
     */
    @Override
    public void onDismiss(int type) {
        Log.i("klyd", type + "");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        //判断有没有展示小黄车，在外部还有房间统计。
        LinearLayout vp_ll_link = itemHolder.getView(R.id.vp_ll_link);
        LinearLayout ll_in_live = itemHolder.getView(R.id.ll_in_live);
        int line = 0;
        if (vp_ll_link.getVisibility() == View.VISIBLE || ll_in_live.getVisibility() == View.VISIBLE) {
            line = 54;
        }

        if (type == 1) {
            layoutParams.setMargins(0, 0, 0, DimenUtils.scaleHeight(240 - line));
        } else if (type == 2) {
            layoutParams.setMargins(0, 0, 0, DimenUtils.scaleHeight(160 - line));
        } else {
            layoutParams.setMargins(0, 0, 0, DimenUtils.scaleHeight(0));
        }
        showGiftLayout.setLayoutParams(layoutParams);
    }

    /**
     * Swaps the gift dialog for the recharge dialog.
     */
    @Override
    public void onTopUp() {
        giftDialog.dismiss();
        openRechargeDialog();
    }

    /**
     * Sends one unit of the chosen gift to the bound room; the reply updates the gift dialog's
     * balance.
     */
    @Override
    public void onGiftSelected(GiftVo.GiftListDTO giftListDTO) {
        presenter.setNeedDialog(false);
        presenter.postData("api/live/send_gift.html", new CategoryRequest().build(), new ParamsBuilder().put("qty", 1).put("live_id", liveAdapter.getItem(selectedPosition).live_id).put("gid", giftListDTO.gid).build(), BalanceGiftVo.class);
    }

    /**
     * Teardown order: stop receiving IM messages, stop the stream and release the video view,
     * leave the group, log out a guest that logged into IM (no member record and an empty tip),
     * then stop the reward timer before the base teardown.
     */
    @Override
    public void onDestroy() {
        WrapperApplication.getV2TIMManager().removeSimpleMsgListener(msgListener);
        livePlayer.stopPlay(true);
        playerView.onDestroy();
        quitGroup();
        if (!WrapperApplication.hasMember()) {
            if (tempUser != null && TextUtils.isEmpty(tempUser.tip)) {
                logoutIm();
            }
        }
        stopWatchTimer();
        super.onDestroy();

    }

    /**
     * Pausing also stops the timer, so watch time builds up only while the screen is in front.
     */
    @Override
    public void onPause() {

        super.onPause();

        livePlayer.pause();
        stopWatchTimer();
    }

    /**
     * Resumes the stream, posts any pending share report and restarts reward timing from the
     * stored total.
     */
    @Override
    public void onResume() {
        super.onResume();
        livePlayer.resume();
        submitShare();
        updateRewardProgress();
    }

    /**
     * Applies a follow state to the bound item. When following, the follow button hides and the
     * ll_focus_on banner shows for 5 seconds.
     */
    @Override
    public void onTabChanged(int is_attention) {
        liveAdapter.getItem(selectedPosition).is_attention = is_attention;
        TextView mTvFocusOn = itemHolder.getView(R.id.tv_focus_on);
        mTvFocusOn.setVisibility(is_attention == 1 ? View.GONE : View.VISIBLE);
        LinearLayout mLlFocusOn = itemHolder.getView(R.id.ll_focus_on);
        if (is_attention == 1) {
            mLlFocusOn.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> mLlFocusOn.setVisibility(View.GONE), 5000);
        }
    }

    public int screenHeight;
    /**
     * Feed adapter; its data list is also handed to the drawer fragment when that is created.
     */
    public LookLiveAdapter liveAdapter;

    @BindView(R.id.fl_look_live)
    public AutoFrameLayout flLookLive;
    @BindView(R.id.ll_right)
    public LinearLayout llRight;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.rl_look_live)
    public DrawerLayout rlLookLive;

    /**
     * Takes over a list loaded through LiveCallback together with its paging state, so later
     * prefetches continue from the same page and cursor.
     */
    @Override
    public void onPlayListLoaded(String newMaxRid, int newPage, int newHasMore, List<PlayInfoListVo.ListDTO> list) {
        maxRid = newMaxRid;
        page = newPage;
        hasMore = newHasMore;
        handlePlayList(list);
    }

    /**
     * Choosing the bound page only closes the drawer. Any other choice scrolls there, binds after
     * layout and closes the drawer.
     */
    @Override
    public void onItemSelected(int position) {

        if (selectedPosition == position) {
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
                        bindCurrentItem();
                    }
                });
            }
        });

        rlLookLive.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Full-width bottom dialog, 825 scaled units tall, that shows the agreement HTML; iv_close
     * dismisses it.
     */
    private void showAgreementDialog(final String agreement) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                WebView mWebView = helper.getView(R.id.mWebView);
                loadWebContent(mWebView, agreement);
                helper.setOnClickListener(v -> {
                    int vId = v.getId();
                    if (vId == R.id.iv_close) {
                        dismiss();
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
     * Text zoom is the font scale times 180 percent, so scale 1.0 gives 180 and 1.2 gives 216.
     * Links open inside this WebView, and the HTML loads with no base URL.
     */
    private void loadWebContent(WebView mWebView, String agreementContext) {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        int fontPercent = (int) (DimenUtils.getFontScale() * 180f);
        webSettings.setTextZoom(fontPercent);
        mWebView.getSettings().setJavaScriptEnabled(true);   // 设置支持JavaScript脚本
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusable(true);
        /*
         * 设置在当前WebView容器中打开链接。否则系统会调用默认的浏览器打开对应的连接地址
         * */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setFocusableInTouchMode(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mWebView.loadDataWithBaseURL(null, agreementContext, "text/html", "utf-8", null);
    }

    /**
     * Both buttons dismiss the prompt; touching outside it does not.
     */
    private void showPromptDialog() {
        BaseDialog promptDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v4;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, LookLiveActivity.this.getString(R.string.s_estoppel));
                helper.setText(R.id.tv_cancel, LookLiveActivity.this.getString(R.string.s_exe));
                helper.setText(R.id.tv_determine, LookLiveActivity.this.getString(R.string.s_geng_duo));
                helper.setOnClickListener(v -> {
                    int id = v.getId();
                    if (id == R.id.tv_cancel) {
                        dismiss();
                    } else if (id == R.id.tv_determine) {
                        dismiss();
                    }

                }, R.id.tv_cancel, R.id.tv_determine
                );
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                this.setDialogParams(dialog,
                        DimenUtils.scaleWidth(620),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );
            }
        };
        promptDialog.show();
    }

    /**
     * Needs both a member record and an IM signature, otherwise login opens. The input takes focus
     * at once; 200 ms later the keyboard is shown and the send action bound, and 100 ms after that
     * the input row becomes visible.
     */
    private void openCommentDialog() {
        if (WrapperApplication.hasMember() && WrapperApplication.hasImSig()) {
            inputCommentsDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {

                    return R.layout.view_input_live_comments;
                }


                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    this.setDialogParams(dialog,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                    );
                }

                @Override
                public void help(ViewHelper2 helper) {
                    inputCommentsLayout = helper.getView(R.id.ll_input_comments_et);
                    inputCommentsLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
                    commentEdit = helper.getView(R.id.et_input_comments);
                    commentEdit.setHint(LookLiveActivity.this.getString(R.string.s_commentators));

                    commentEdit.setFocusable(true);//setFocusable(true)-可获得焦点
                    commentEdit.setFocusableInTouchMode(true);//setFocusableInTouchMode(true)-可触摸获得焦点
                    commentEdit.requestFocus();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    inputCommentsLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);


                            InputMethodManager imm = (InputMethodManager) LookLiveActivity.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(commentEdit, 0);


                            initSearchInput();
                        }
                    }, 200);
                    // tv_send_code works like the keyboard action: read the text, drop focus, hide
                    // the keyboard and send.
                    helper.setOnClickListener(v -> {
                        switch (v.getId()) {
                            case R.id.tv_send_code:

                                searchKeyword = commentEdit.getText().toString();
                                commentEdit.setFocusable(false);
                                commentEdit.setFocusableInTouchMode(false);
                                commentEdit.clearFocus();
                                InputMethodManager imm = (InputMethodManager) LookLiveActivity.this.mActivity.getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘
                                sendGroupMessage(searchKeyword);
                                break;
                        }
                    }, R.id.tv_send_code
                    );
                }

            };
            inputCommentsDialog.show();
        } else {
            startActivity(LoginActivity.createLoginIntent(mActivity));
        }
    }

    /**
     * Opens a new gift dialog each time and lifts the gift display for it through onDismiss(1).
     */
    private void showGiftDialog() {
        giftDialog = GiftDialog.newInstance(this);
        giftDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        giftDialog.show(getSupportFragmentManager(), "LookLiveActivity");
        Log.i("klyf", giftDialog.isHidden() + "");
        onDismiss(1);
    }

    /**
     * Opens the audience dialog for the given room, the current group and the room's open_gift
     * flag.
     */
    private void showOnlineDialogFor(String live_id, int open_gift) {
        onlineDialog = OnLineDialog.newInstance(live_id, groupId, open_gift, 1);
        onlineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        onlineDialog.show(getSupportFragmentManager(), "LiveActivity");
    }

    /**
     * Opens the right drawer. The fragment is created and added only once, with the paging state
     * and data of that moment.
     */
    private void openMoreLive() {
        rlLookLive.openDrawer(Gravity.RIGHT);
        if (moreLiveFragment == null) {
            moreLiveFragment = MoreLiveFragment.newInstance(page, hasMore, maxRid, liveAdapter.getData(), this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_look_live, moreLiveFragment);//第一个是父布局的id  第二个子Fragment
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Opens a new recharge dialog and lifts the gift display through onDismiss(2).
     */
    private void openRechargeDialog() {
        rechargeDialog = RechargeDialog.newInstance(this);
        rechargeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rechargeDialog.show(getSupportFragmentManager(), "LookLiveActivity");
        onDismiss(2);
    }

    /**
     * show_follow controls whether the card offers a follow button.
     */
    private void openUserDetails(String user_id, boolean show_follow) {
        userDetailsDialog = LiveUserDetailsDialog.newInstance(this, user_id, show_follow);
        userDetailsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        userDetailsDialog.show(getSupportFragmentManager(), "LookLiveActivity");
    }

    /**
     * Result code 22 reopens the recharge dialog; ACTIVITY_RESULT_RECHARGE reloads gift lists in
     * any open recharge and gift dialogs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 22) {
            if (rechargeDialog != null) {
                rechargeDialog.dismiss();
            }
            openRechargeDialog();
        } else if (resultCode == ACTIVITY_RESULT_RECHARGE) {
            if (rechargeDialog != null) {
                rechargeDialog.loadGiftList();
            }
            if (giftDialog != null) {
                giftDialog.requestGiftList();
            }

        }
    }

    /**
     * Back closes an open drawer before leaving the screen.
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
     * Opens the gift dialog when a ShowGiftEvent is posted.
     */
    @Subscribe
    public void onGiftEvent(ShowGiftEvent event) {
        showGiftDialog();
    }

    @Override
    public void onRefreshCoins() {

    }

    /**
     * Orders friends by JoinTime from newest to oldest, compared as floats: 5 sorts before 3.
     */
    public static class FriendJoinTimeComparator implements Comparator<FriendVo> {
        @Override
        public int compare(FriendVo a, FriendVo b) {


            return Float.compare(b.JoinTime, a.JoinTime);
        }
    }

    /**
     * On the main thread, shows the in-live banner with the event's nikeName, or the tourist
     * string when that is empty, and refreshes the audience count.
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
                updateMemberCount();
                int status_barrage = event.status_barrage;
            }
        });

    }

    /**
     * After a login the screen restarts through buildIntent, so it reloads with the member's
     * session.
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            finish();
            startActivity(LookLiveActivity.buildIntent(mActivity));
        }
    }

    /**
     * Group state 10 re-requests the bound room's detail.
     */
    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        if (event.imGroup_state == 10) {
            reloadLiveDetail(liveAdapter.getItem(selectedPosition).live_id);
        }
    }

    /**
     * Config is_saas 1 starts LookLiveActivityV3; any other value starts LookLiveActivityV2.
     */
    public static void startLookLive(Context context) {
        Intent intent = new Intent();

        if (WrapperApplication.getConfigs().is_saas == 1) {
            intent.setClass(context, LookLiveActivityV3.class);
        } else {
            intent.setClass(context, LookLiveActivityV2.class);
        }
        context.startActivity(intent);
    }

    public static Intent buildIntent(Context context) {
        if (WrapperApplication.getConfigs().is_saas == 1) {
            return new Intent(context, LookLiveActivityV3.class);
        } else {
            return new Intent(context, LookLiveActivityV2.class);
        }
    }

    /**
     * initView reads selPosition as initialPosition.
     */
    public static Intent buildSelPositionIntent(Context context, int selPosition) {
        if (WrapperApplication.getConfigs().is_saas == 1) {
            return new Intent(context, LookLiveActivityV3.class).putExtra("selPosition", selPosition);


        } else {
            return new Intent(context, LookLiveActivityV2.class).putExtra("selPosition", selPosition);
        }
    }

    /**
     * initView reads live_id and type as liveId and liveType.
     */
    public static Intent buildLiveIntent(Context context, int live_id, int type) {
        if (WrapperApplication.getConfigs().is_saas == 1) {
            return new Intent(context, LookLiveActivityV3.class).putExtra("live_id", live_id).putExtra("type", type);


        } else {
            return new Intent(context, LookLiveActivityV2.class).putExtra("live_id", live_id).putExtra("type", type);
        }
    }
}
