package com.example.chaoyun.module.news;

import app.core.AppConfig;
import app.greendao.helper.DatabaseUtils;
import lib.data.core.event.push.PushMessageEvent;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.base.fragment.BaseListFragment;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import com.google.zxing.integration.android.IntentIntegrator;
import com.gyf.immersionbar.ImmersionBar;
import brilanix.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.ScanActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.greendaos.entity.MessageVo;
import com.example.chaoyun.module.im.ImActivity;
import com.example.chaoyun.module.im.ui.ChatActivity;
import com.example.chaoyun.module.im.vo.ImFriendAsMyConfigVo;
import com.example.chaoyun.module.news.adapter.MessageAdapter;
import com.example.chaoyun.module.news.ui.PlatformMessageActivity;
import com.example.chaoyun.module.news.vo.ConversationLastTime;
import com.example.chaoyun.module.news.vo.DeleteChatVo;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

public class MessageFragmentV4 extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {
    @BindView(R.id.tv_new_friend_numbers)
    TextView tv_new_friend_numbers;
    private MessageAdapter messageAdapter;
    private List<MessageDataBean> messageList;
    @BindView(R.id.rl_iv_scan_book)
    RelativeLayout RlivSanBook;
    @BindView(R.id.iv_scan_code)
    ImageView ivSanCode;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_scan_book)
    ImageView ivSanBook;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    private int screenWidth;
    /**
     * Static, so it is shared by all instances and can be set from elsewhere through
     * setNeedRefresh.
     */
    private static boolean needRefresh = false;
    private MMKV mmkvStore;
    private EnhanceConfigVo enhanceConfig;
    private int result = 1;
    private String c2c_conversationID;
    private boolean clickEnabled = true;

    private DeleteChatVo toDeleteChatVo;
    private int deleteType;
    private long lasttime = 0;
    private static AlertDialog mAlertDialog;

    public MessageFragmentV4() {
    }

    public static MessageFragmentV4 newInstance() {
        MessageFragmentV4 fragment = new MessageFragmentV4();
        return fragment;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }


    @Override
    public void initView2(Bundle savedInstanceState) {
        mmkvStore = WrapperApplication.getDefaultMmkv();
        //获取屏幕宽度
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mNestedRefreshLayout.setOnRefreshListener(this);
        messageAdapter = new MessageAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Debounces taps: a tap opens a conversation only when none was opened in the last
                // 250 ms. Every tap, including ignored ones, posts its own reset.
                if (clickEnabled) {
                    openConversation(position);
                    clickEnabled = false;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 250);
            }
        });
        messageAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Chooses the popup x offset from the touch x. Example with screenWidth 1080: x
                // 900 is within 260 of the right edge, so 770 is used; x 200 gives 80; x 500 gives
                // 350.
                int xx = mNestedRefreshLayout.getXx();
                if (screenWidth - xx < 260) {
                    xx = screenWidth - 310;
                } else if (xx < 260) {
                    xx = 80;
                } else {
                    xx = xx - 150;
                }
                final int xxx = xx;
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.adfds, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_del:
                                // Deletion goes through removeMessageAt, which handles platform
                                // rows locally and IM rows through the SDK.
                                removeMessageAt(position);
                                return false;
                            default:
                                return false;
                        }
                    }
                });
                // Reflection on AppCompat internals forces a content width of 260 and shows the
                // popup at the computed x. It needs the private fields mPopup, mHasContentWidth
                // and mContentWidth; if any lookup fails, the exception is caught and only the
                // popupMenu.show() below runs.
                try {
                    // 反射 设置弹窗宽度和显示位置
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
                    Class<?> mPopup = null;
                    mPopup = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup");
                    // 获取我们所需要的 mHasContentWidth
                    Field mHasContentWidth = mPopup.getDeclaredField("mHasContentWidth");
                    mHasContentWidth.setAccessible(true);
                    mHasContentWidth.setBoolean(menuPopupHelper.getPopup(), true);
                    Field mContentWidth = mPopup.getDeclaredField("mContentWidth");
                    mContentWidth.setAccessible(true);
                    mContentWidth.setInt(menuPopupHelper.getPopup(), 260);
                    menuPopupHelper.show(xxx, 0);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
                popupMenu.show();
                return true;
            }
        });
        if (WrapperApplication.getConfigs().shop_mode == 1) {
            RlivSanBook.setVisibility(View.VISIBLE);
        } else {
            RlivSanBook.setVisibility(View.GONE);
        }
        if (WrapperApplication.getConfigs().im_open_status == 1) {
            ivSanCode.setVisibility(View.VISIBLE);
        } else {
            ivSanCode.setVisibility(View.GONE);
        }
    }

    /**
     * The bounds check ignores positions that are past the current data, which can happen after
     * the list was replaced between tap and call.
     */
    public void openConversation(int position) {
        if (messageAdapter.getData().size() - 1 < position) {
            return;
        }
        MessageDataBean message = messageAdapter.getData().get(position);

        ChatInfo info = new ChatInfo();
        // msgType 0 rows are platform messages. Their dot is cleared both on the row and in the
        // database so it stays cleared after the list is rebuilt from the database.
        if (message.msgType == 0) {
            message.isNewMeg = 0;
            //平台消息
            startActivity(PlatformMessageActivity.newIntent(mActivity, messageAdapter.getItem(position)));
            messageAdapter.notifyItemChanged(position);
            DatabaseUtils.updateMessageNewFlag(messageAdapter.getItem(position).platform_num, 0);//将平台消息的小圆点置成0
        } else {
            info.setType(message.type);
            info.setChatName(message.ShowName);
            // The unread count is cleared locally before the chat opens, so the badge drops at
            // once without waiting for the SDK.
            message.UnreadCount = 0;
            messageAdapter.notifyItemChanged(position);
            updateUnreadCount();
            if (message.type == V2TIMConversation.V2TIM_GROUP) {
                // The group branch reads the group id from LastMessage, so group rows need a
                // non-null LastMessage here.
                info.setId(message.LastMessage.getGroupID());
                if (!TextUtils.isEmpty(message.LastMessage.getGroupID()))
                    info.setImgUrlList(DatabaseUtils.getGroupImgUrls(message.LastMessage.getGroupID()));
                startActivity(ChatActivity.newIntent(mActivity, info, 0));
            } else {
                // Remembered so a later state-19 event can attach the clear request to this
                // conversation.
                c2c_conversationID = message.conversationID;
                // Rows built from conversations with no last message have a null LastMessage, so
                // the id comes from user_id instead.
                if (message.LastMessage == null) {
                    info.setId(message.user_id);
                } else {
                    info.setId(message.LastMessage.getUserID());
                }
                info.setImgUrl(message.FaceUrl);
                startActivity(ChatActivity.newIntent(mActivity, info, 1));
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        requestEnhanceConfig(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        requestEnhanceConfig(false);
    }

    private List<V2TIMConversation> conversationList = new ArrayList();

    /**
     * 从IM获取会话列表
     */
    private void loadConversationList() {
        WrapperApplication.getV2TIMManager();
        // Reads one page of at most 500 conversations starting at 0; no further page is requested.
        V2TIMManager.getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.i("zhbim", "getConversationList onSuccess");
                conversationList = v2TIMConversationResult.getConversationList();
                requestFriendConfigForConversations(conversationList);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getConversationList  err code = " + code + ", desc = " + desc);
                // On failure, the platform messages already in messageList are shown sorted,
                // without the friends-config request that sortMessages would send.
                if (messageList.size() != 0) {
                    Collections.sort(messageList, new DescendingTimeComparator());
                    messageAdapter.setNewInstance(messageList);
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }
            }
        });
    }

    /**
     * Newest first. Collections.sort is stable, so rows with equal times keep their previous
     * relative order.
     */
    public static class DescendingTimeComparator implements Comparator<MessageDataBean> {
        @Override
        public int compare(MessageDataBean o1, MessageDataBean o2) {
            long time1 = o1.getTime();
            long time2 = o2.getTime();

            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 时间至少10位时只比较第5到第10位，按降序排列
     */
    public static class TimestampSuffixComparator implements Comparator<MessageDataBean> {
        @Override
        public int compare(MessageDataBean o1, MessageDataBean o2) {
            long time1;
            long time2;
            if (String.valueOf(o1.getTime()).length() >= 10) {
                time1 = (Long.valueOf(String.valueOf(o1.getTime()).substring(5, 10)));
                time2 = (Long.valueOf(String.valueOf(o2.getTime()).substring(5, 10)));
            } else {
                time1 = o1.getTime();
                time2 = o2.getTime();
            }
            return Float.compare(time2, time1);
        }
    }

    private List<DeleteChatVo> deleteChats = new ArrayList<>();

    /**
     * 根据会话列表构建消息列表
     */
    private void buildMessageListFromConversations(List<V2TIMConversation> v2TIMConversationList, ImFriendAsMyConfigVo imFriendAsMyConfigVo) {

        List<ImVo> imVoDatas = DatabaseUtils.getImVos();

        List<String> userId = new ArrayList<>();

        // Walks the list backwards because a conversation may be removed at index i below; removal
        // then shifts only entries that have already been visited.
        for (int i = v2TIMConversationList.size() - 1; i >= 0; i--) {
            V2TIMConversation v2TIMConversation = v2TIMConversationList.get(i);
            // Groups whose id starts with "live_" are left out of the list; conversations with no
            // group id are always kept.
            if (TextUtils.isEmpty(v2TIMConversation.getGroupID()) || !v2TIMConversation.getGroupID().startsWith("live_")) {
                MessageDataBean messageDataBean = new MessageDataBean();
                messageDataBean.conversationID = v2TIMConversation.getConversationID();
                messageDataBean.user_id = v2TIMConversation.getUserID();
                messageDataBean.ShowName = v2TIMConversation.getShowName();
                messageDataBean.FaceUrl = v2TIMConversation.getFaceUrl();
                messageDataBean.RecvOpt = v2TIMConversation.getRecvOpt();
                messageDataBean.groupUserId = v2TIMConversation.getGroupID();
                messageDataBean.UnreadCount = v2TIMConversation.getUnreadCount();
                messageDataBean.atInfoList = v2TIMConversation.getGroupAtInfoList();

                // Friend settings apply only to C2C conversations, matched by user id; the first
                // match wins.
                for (int j = 0; j < imFriendAsMyConfigVo.data.size(); j++) {
                    ImFriendAsMyConfigVo.DataDTO dataDTO = imFriendAsMyConfigVo.data.get(j);
                    if (v2TIMConversation.getType() == V2TIMConversation.V2TIM_C2C) {
                        if (v2TIMConversation.getUserID().equals(dataDTO.user_id)) {
                            messageDataBean.is_simi = dataDTO.is_simi;
                            messageDataBean.xiaohui_mode = dataDTO.xiaohui_mode;
                            messageDataBean.jiami_mode = dataDTO.jiami_mode;
                            break;
                        }
                    }
                }

                // Every kept conversation's user id is collected, including empty ones from
                // groups, for the getFriendsInfo call below.
                userId.add(messageDataBean.user_id);
                // A conversation whose history was cleared has no last message. Its display time
                // then comes from the per-conversation time stored by loadC2CHistoryForClear, and
                // stays at the bean's default when none is stored.
                if (v2TIMConversation.getLastMessage() == null) {
                    messageDataBean.msgType = 1;
                    messageDataBean.type = 1;
                    String time = mmkvStore.decodeString("conversation_last_time", "");
                    if (!TextUtils.isEmpty(time)) {
                        ConversationLastTime conversationLastTime = new Gson().fromJson(time, ConversationLastTime.class);
                        List<ConversationLastTime.DataBean> dataBeans = conversationLastTime.dataBeans;
                        if (dataBeans.size() != 0) {
                            for (ConversationLastTime.DataBean data : dataBeans) {
                                if (!TextUtils.isEmpty(data.conversationID)) {
                                    if (data.conversationID.equals(messageDataBean.conversationID)) {
                                        messageDataBean.time = data.time;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    messageList.add(messageDataBean);
                } else {
                    if (v2TIMConversation.getLastMessage() != null) {
                        messageDataBean.time = v2TIMConversation.getLastMessage().getTimestamp();
                    } else {
                        messageDataBean.time = System.currentTimeMillis() / 1000;
                    }

                    // A last message with timestamp 0 makes the conversation be deleted from IM
                    // (position -1, so no adapter row is touched) and dropped from both lists.
                    if (v2TIMConversation.getLastMessage().getTimestamp() == 0) {
                        deleteConversation(-1, v2TIMConversation.getConversationID());
                        v2TIMConversationList.remove(i);
                        continue;
                    }

                    messageDataBean.LastMessage = v2TIMConversation.getLastMessage();
                    messageDataBean.LastMessage.getElemType();

                    messageDataBean.msgType = 1;
                    messageDataBean.groupRecvMsgOpt = v2TIMConversation.getRecvOpt();
                    messageDataBean.type = v2TIMConversation.getType();
                    // Posts an ImGroupEvent for each group row that has a group id in its last
                    // message.
                    if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP && messageDataBean.LastMessage != null && !TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID())) {
                        EventBus.getDefault().post(new ImGroupEvent(messageDataBean.LastMessage.getGroupID(), v2TIMConversation.getShowName(), 1));
                    }

                    // Pin and do-not-disturb settings come from the local ImVo table, matched by
                    // group id for type 2 rows and by the last message's user id otherwise.
                    for (int j = 0; j < imVoDatas.size(); j++) {
                        int results;
                        if (messageDataBean.type == 2) {
                            if ((messageDataBean.LastMessage != null) && !TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID())) {
                                if (messageDataBean.LastMessage.getGroupID().equals(imVoDatas.get(j).groupId)) {
                                    results = imVoDatas.get(j).placedTop ? 1 : 0;
                                    messageDataBean.placedTop = results;

                                    messageDataBean.placedTopTime = imVoDatas.get(j).placedTopTime;

                                    messageDataBean.messageNoDisturb = imVoDatas.get(j).messageNoDisturb;
                                }
                            }
                        } else if ((messageDataBean.LastMessage != null) && !TextUtils.isEmpty(messageDataBean.LastMessage.getUserID())) {
                            if (messageDataBean.LastMessage.getUserID().equals(imVoDatas.get(j).userId)) {
                                results = imVoDatas.get(j).placedTop ? 1 : 0;
                                messageDataBean.placedTop = results;

                                messageDataBean.placedTopTime = imVoDatas.get(j).placedTopTime;

                                messageDataBean.messageNoDisturb = imVoDatas.get(j).messageNoDisturb;
                            }
                        }
                    }
                    messageList.add(messageDataBean);
                }
            }
        }
        // Round-trip through a HashSet drops entries that compare equal and also throws away the
        // list order, so the list must be sorted again before display; sortMessages does that in
        // both friend-info callbacks below.
        ArrayList<MessageDataBean> distinctList = new ArrayList<>(new HashSet<>(messageList));
        messageList.clear();
        messageList.addAll(distinctList);
        // Friend profile levels are copied into isYinsi. Both success and failure end by showing
        // whatever messageList holds, or the empty view when it is empty.
        V2TIMManager.getFriendshipManager().getFriendsInfo(userId, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(final List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", " 搜索好友成功" + v2TIMFriendInfoResults.size());
                if (v2TIMFriendInfoResults.size() != 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        MessageDataBean messageDataBeans = messageList.get(i);
                        for (int j = 0; j < v2TIMFriendInfoResults.size(); j++) {
                            V2TIMUserFullInfo userProfile = v2TIMFriendInfoResults.get(j).getFriendInfo().getUserProfile();
                            if (messageDataBeans.LastMessage != null && !TextUtils.isEmpty(messageDataBeans.LastMessage.getUserID())) {
                                if (messageDataBeans.LastMessage.getUserID().equals(userProfile.getUserID())) {
                                    messageDataBeans.isYinsi = userProfile.getLevel();
                                }
                            }
                        }
                    }
                }
                if (messageList.size() != 0) {
                    sortMessages();
                    messageAdapter.setNewInstance(messageList);
                    messageAdapter.notifyDataSetChanged();
                    updateUnreadCount();
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "搜索好友失败 错误");
                if (messageList.size() != 0) {
                    sortMessages();
                    messageAdapter.setNewInstance(messageList);
                    messageAdapter.notifyDataSetChanged();
                    updateUnreadCount();
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }
            }
        });
    }

    /**
     * 按时间排序后请求好友对话设置
     */
    private void sortMessages() {
        if (messageList != null) {
            Collections.sort(messageList, new DescendingTimeComparator());
            requestFriendConfigForMessages();
        }
    }

    /**
     * 请求删除功能
     */
    private void postClearAllChats(DeleteChatVo deleteChatVo) {
        deleteType = 3;
        CategoryRequest mCategoryRequest = new CategoryRequest();
        presenter.postData("api/im/receive_clear_msg.html", mCategoryRequest.build(), new ParamsBuilder().put("from_user_id", deleteChatVo.from_user_id).put("to_user_id", deleteChatVo.to_user_id).build(), BaseVo.class);
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            MessageDataBean messageDataBean = messageAdapter.getData().get(i);
            if (messageDataBean.msgType == 1 && messageDataBean.type == V2TIMConversation.V2TIM_C2C) {
                messageDataBean.user_id.equals(deleteChatVo.from_user_id);
            }
        }
    }

    private void postClearChat(DeleteChatVo deleteChatVo) {
        deleteType = 1;
        CategoryRequest mCategoryRequest = new CategoryRequest();
        presenter.postData("api/im/receive_clear_msg.html", mCategoryRequest.build(), new ParamsBuilder().put("from_user_id", deleteChatVo.from_user_id).put("to_user_id", deleteChatVo.to_user_id).build(), BaseVo.class);
    }

    private void postClearChatByIds(String fromUserID, String toUserID) {
        deleteType = 2;
        CategoryRequest mCategoryRequest = new CategoryRequest();
        presenter.postData("api/im/receive_clear_msg.html", mCategoryRequest.build(), new ParamsBuilder().put("from_user_id", fromUserID).put("to_user_id", toUserID).build(), BaseVo.class);
    }

    private void startClearChatHistory(DeleteChatVo deleteChatVo) {
        Log.i("zhbim", "删除会画 开始");
        loadC2CHistoryForClear(deleteChatVo, null);
    }

    ImVo vo;

    /**
     * 切换群聊会话置顶
     */
    private void togglePinGroup(MessageDataBean messageDataBean) {
        vo = DatabaseUtils.getImVoByGroupId(messageDataBean.LastMessage.getGroupID());
        if (vo != null) {
            vo.placedTop = (messageDataBean.placedTop != 1);
            DatabaseUtils.updateImVoNoDisturb(vo);
        }
        if (vo == null) {
            vo = new ImVo();
            vo.placedTop = true;
            vo.saveBook = false;
            vo.type = 2;
            vo.groupId = messageDataBean.conversationID;
            DatabaseUtils.insertImVo(vo);
        }
        // The row's placedTop is kept as 1 or 0 to mirror the stored boolean.
        messageDataBean.placedTop = (messageDataBean.placedTop != 1 ? 1 : 0);
        sortMessages();
    }

    /**
     * 切换单聊会话置顶
     */
    private void togglePinC2C(MessageDataBean messageDataBean) {
        vo = DatabaseUtils.getImVoByUserId(messageDataBean.LastMessage.getUserID());
        if (vo != null) {
            vo.placedTop = (messageDataBean.placedTop != 1);
            DatabaseUtils.updateImVoSaveBook(vo);
        }
        if (vo == null) {
            vo = new ImVo();
            vo.placedTop = true;
            vo.saveBook = false;
            vo.type = 1;
            vo.userId = messageDataBean.conversationID;
            DatabaseUtils.insertImVo(vo);
        }
        messageDataBean.placedTop = (messageDataBean.placedTop != 1 ? 1 : 0);
        sortMessages();
    }

    /**
     * 切换平台消息置顶
     */
    private void togglePlatformTop(MessageDataBean messageDataBean) {
        vo = DatabaseUtils.getImVoByPlatform(messageDataBean.platform_num);
        if (vo != null) {
            vo.placedTop = messageDataBean.placedTop != 1;
            DatabaseUtils.updateImVoTop(vo);
        }
        if (vo == null) {
            vo = new ImVo();
            vo.placedTop = true;
            vo.saveBook = false;
            vo.type = 1000;
            vo.platform_num = messageDataBean.platform_num;
            DatabaseUtils.insertImVo(vo);
        }
        messageDataBean.placedTop = (messageDataBean.placedTop != 1 ? 1 : 0);
        sortMessages();
    }

    /**
     * While clears are pending, the list is not rebuilt here. The rebuild follows when
     * postClearChat's reply arrives with deleteType 1.
     */
    private void handleFriendConfig(ImFriendAsMyConfigVo imFriendAsMyConfigVo) {
        Log.i("zhbccccc", "imFriendAsMyConfigVo.data===  " + imFriendAsMyConfigVo.data.size() + "messageDataBeans.size()=" + messageList.size());
        Log.i("zhbccccc", "conversationList===   " + conversationList.size() + "messageDataBeans.size()=" + messageList.size());
        Log.i("zhbim", "删除会画 deleteConversationID  数组长度=" + deleteChats.size());
        if (deleteChats.size() != 0) {
            for (int j = 0; j < deleteChats.size(); j++) {
                Log.i("zhbim", "删除会画 deleteConversationID=" + j);
                startClearChatHistory(deleteChats.get(j));
            }
        } else {
            Log.i("zhbccccc", "2222222 conversationList.size()==" + conversationList.size());
            buildMessageListFromConversations(conversationList, imFriendAsMyConfigVo);
        }
    }

    /**
     * Merges newly fetched platform messages into the database, then reloads messageList from it;
     * IM conversations are appended on top of this list later.
     */
    private void handleNewMessageRecord(MessageVo messageVo) {
        mNestedRefreshLayout.finishRefresh();
        messageList = DatabaseUtils.getMessages();
        if (messageVo != null && messageVo.data != null && messageVo.data.size() != 0) {
            // An empty table takes the whole batch at once. Otherwise messages are saved one by
            // one from the last to the first.
            if (messageList.size() != 0) {
                for (int i = messageVo.data.size() - 1; i >= 0; i--) {
                    DatabaseUtils.saveMessage(messageVo.data.get(i));
                }
            } else {
                DatabaseUtils.saveMessagesBatch(messageVo.data);
            }
        }

        messageList.clear();
        messageList = DatabaseUtils.getMessages();
        loadConversationList();
    }

    /**
     * Deletes a C2C history page by page, 20 messages at a time, starting before lastMsg (null
     * starts from the newest). After each page it records a per-conversation time in MMKV under
     * "conversation_last_time"; buildMessageListFromConversations and onImEvent read it back for
     * conversations that have no last message.
     */
    public void loadC2CHistoryForClear(final DeleteChatVo deleteChatVo, final V2TIMMessage lastMsg) {
        lasttime = 0;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(deleteChatVo.from_user_id, 20, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(final List<V2TIMMessage> v2TIMMessages) {
                Log.i("zhbcc", "222   " + v2TIMMessages.size());
                // The third argument is true only for a full page of 20, which is when another
                // page may remain; deleteHistoryBatchRetry then fetches again and only a shorter
                // page ends with postClearChat.
                deleteHistoryBatchRetry(v2TIMMessages, deleteChatVo, v2TIMMessages.size() == 20);
                // A page of 0 or 1 messages returns before the stored time is touched, so the
                // size()==0 test below is never reached with an empty list.
                if (v2TIMMessages.size() <= 1) {
                    return;
                }
                if (v2TIMMessages.size() == 0 || lasttime != 0) {
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    lasttime = nowSeconds;
                } else {
                    // Takes the timestamp of the last message in the page as returned by the SDK.
                    // Any earlier non-zero lasttime from an overlapping call switches to the
                    // current time in seconds instead.
                    lasttime = v2TIMMessages.get(v2TIMMessages.size() - 1).getTimestamp();
                }
                String time = mmkvStore.decodeString("conversation_last_time", "");
                if (!TextUtils.isEmpty(time)) {
                    ConversationLastTime conversationLastTime = new Gson().fromJson(time, ConversationLastTime.class);
                    List<ConversationLastTime.DataBean> dataBeans = conversationLastTime.dataBeans;
                    boolean hasData = false;
                    // When a stored object exists but its list is empty, nothing is added and
                    // nothing is written back. Only a missing or empty string creates a fresh
                    // object below.
                    if (dataBeans.size() != 0) {
                        for (ConversationLastTime.DataBean data : dataBeans) {
                            // Updates the entry for this conversation if one exists; otherwise a
                            // new entry is appended, so the list holds at most one entry per
                            // conversation written here.
                            if (data.conversationID.equals(deleteChatVo.conversationID)) {
                                data.time = lasttime;
                                hasData = true;
                                break;
                            }
                        }
                        if (!hasData) {
                            ConversationLastTime.DataBean dataBean = new ConversationLastTime.DataBean();
                            dataBean.conversationID = deleteChatVo.conversationID;
                            dataBean.time = lasttime;
                            dataBeans.add(dataBean);
                        }
                        String json = new Gson().toJson(conversationLastTime);
                        Log.i("zhbcleartime", "data2=data");
                        mmkvStore.encode("conversation_last_time", json);
                    }
                } else {
                    ConversationLastTime conversationLastTime = new ConversationLastTime();
                    ConversationLastTime.DataBean dataBean = new ConversationLastTime.DataBean();
                    dataBean.conversationID = deleteChatVo.conversationID;
                    dataBean.time = lasttime;
                    conversationLastTime.dataBeans.add(dataBean);
                    String json = new Gson().toJson(conversationLastTime);
                    Log.i("zhbcleartime", "data1=" + json);
                    mmkvStore.encode("conversation_last_time", json);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbcc", "222   " + code + desc);
            }
        });
    }

    public void loadC2CHistoryForClearSimple(final DeleteChatVo deleteChatVo, final V2TIMMessage lastMsg) {
        lasttime = 0;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(deleteChatVo.from_user_id, 20, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(final List<V2TIMMessage> v2TIMMessages) {
                Log.i("zhbcc", "222   " + v2TIMMessages.size());
                deleteHistoryBatch(v2TIMMessages, deleteChatVo, v2TIMMessages.size() == 20);
                if (v2TIMMessages.size() <= 1) {
                    return;
                }
                if (v2TIMMessages.size() == 0 || lasttime != 0) {
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    lasttime = nowSeconds;
                } else {
                    lasttime = v2TIMMessages.get(v2TIMMessages.size() - 1).getTimestamp();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbcc", "222   " + code + desc);
            }
        });
    }

    /**
     * position -1 means there is no adapter row to remove. Since the callback is asynchronous, the
     * position is checked against the current data size before removing.
     */
    private void deleteConversation(final int position, final String data) {
        //删除当前点击会话
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getConversationManager().deleteConversation(data, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "删除会画 成功");
                if (position != -1 && messageAdapter.getData().size() - 1 >= position) {
                    messageAdapter.getData().remove(position);
                    messageAdapter.notifyDataSetChanged();
                }
                updateUnreadCount();

                // A pending clear from a state-19 event is also sent to the server after any
                // successful conversation delete.
                if (toDeleteChatVo != null) {
                    postClearChat(toDeleteChatVo);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "删除会画 失败" + code + desc);
                // Even when the SDK delete fails, a valid row is removed from the list.
                if (position == -1) {
                    return;
                }
                if (messageAdapter.getData().size() - 1 < position) {
                    return;
                }
                messageAdapter.getData().remove(position);
                messageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same paging loop as deleteHistoryBatchRetry, but it re-enters loadC2CHistoryForClearSimple,
     * which stores no time in MMKV.
     */
    private void deleteHistoryBatch(List list, DeleteChatVo deleteChatVo, boolean retry) {
        final List<V2TIMMessage> mList = list;
        final boolean finalPage = retry;
        final DeleteChatVo finaldeleteChatVo = deleteChatVo;
        Log.i("zhbcc", "4444   " + mList.size() + retry);
        V2TIMManager.getMessageManager().deleteMessages(mList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbcc", "5555成功+分页页码=   " + mList.size() + finalPage);
                if (!finalPage) {
                    postClearAllChats(finaldeleteChatVo);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadC2CHistoryForClearSimple(finaldeleteChatVo, mList.get(0));
                        }
                    }, 300);
                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbdel", "失败+分页页码=" + desc + "==code=" + code);
                if (!finalPage) {
                    postClearAllChats(finaldeleteChatVo);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadC2CHistoryForClearSimple(finaldeleteChatVo, mList.get(0));
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Unlike deleteHistoryBatch, this variant ends with postClearChat (deleteType 1), and that
     * reply reloads the whole list. deleteHistoryBatch ends with postClearAllChats (deleteType 3)
     * instead.
     */
    private void deleteHistoryBatchRetry(List list, DeleteChatVo deleteChatVo, boolean retry) {
        final List<V2TIMMessage> mList = list;
        final boolean finalPage = retry;
        final DeleteChatVo finaldeleteChatVo = deleteChatVo;
        Log.i("zhbcc", "4444   " + mList.size() + retry);
        V2TIMManager.getMessageManager().deleteMessages(mList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbcc", "5555成功+分页页码=   " + mList.size() + finalPage);
                // Success and failure take the same path, so a batch that fails to delete does not
                // stop the chain.
                if (!finalPage) {
                    postClearChat(finaldeleteChatVo);
                } else {
                    // Waits 300 ms before the next page. mList.get(0) is the paging anchor, and it
                    // always exists because this branch needs a page of 20.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadC2CHistoryForClear(finaldeleteChatVo, mList.get(0));
                        }
                    }, 300);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbdel", "失败+分页页码=" + desc + "==code=" + code);
                if (!finalPage) {
                    postClearChat(finaldeleteChatVo);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadC2CHistoryForClear(finaldeleteChatVo, mList.get(0));
                        }
                    }, 300);
                }
            }
        });

    }

    /**
     * Platform rows are checked first because they are identified by msgType 0 whatever their
     * type.
     */
    public void togglePinConversation(MessageDataBean messageDataBean) {
        if (messageDataBean.msgType == 0) {
            togglePlatformTop(messageDataBean);
        } else if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            togglePinGroup(messageDataBean);
        } else {
            togglePinC2C(messageDataBean);
        }
    }

    /**
     * Platform rows are deleted from the database and the list right away. IM rows are removed
     * only from inside the deleteConversation callbacks.
     */
    public void removeMessageAt(int position) {
        if (messageAdapter.getItem(position).msgType == 0) {
            DatabaseUtils.deleteMessage(messageAdapter.getItem(position).id);
            messageAdapter.getData().remove(position);
            messageAdapter.notifyDataSetChanged();
        } else {
            MessageDataBean messageDataBean = messageAdapter.getItem(position);
            deleteConversation(position, messageAdapter.getItem(position).conversationID);
        }
    }

    /**
     * Recomputes the total badge from every adapter row; the counting rules per row type follow.
     */
    private void updateUnreadCount() {
        int unreadCount = 0;
        List<MessageDataBean> list = messageAdapter.getData();
        for (int i = 0; i < list.size(); i++) {

            MessageDataBean messageDataBean = messageAdapter.getItem(i);
            if (messageDataBean.getMsgType() == 0) {
                // Platform rows add isNewMeg, which openConversation resets to 0.
                unreadCount = unreadCount + messageDataBean.isNewMeg;
            } else {
                if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
                    // A stored messageNoDisturb other than -1 takes priority: the group counts
                    // only when it is 0. Without a stored value, the group counts unless
                    // groupRecvMsgOpt is 2.
                    if (messageDataBean.messageNoDisturb != -1) {
                        if (messageDataBean.messageNoDisturb == 0) {
                            unreadCount = unreadCount + messageDataBean.UnreadCount;
                        }
                    } else {
                        if (messageDataBean.groupRecvMsgOpt != 2) {
                            unreadCount = unreadCount + messageDataBean.UnreadCount;
                        }
                    }
                } else {
                    // C2C rows are skipped only when both the row's is_simi and the config's
                    // im_simi_open are 1. enhanceConfig is set by the get_enhance_config reply,
                    // which every refresh requests first.
                    if (messageDataBean.is_simi == 1 && enhanceConfig.im_simi_open == 1) {
                        // 该类会话的未读数不累计
                    } else {
                        unreadCount = unreadCount + messageDataBean.UnreadCount;
                    }
                }
            }
        }

        int new_friend_number = WrapperApplication.getDefaultMmkv().decodeInt("new_friend_number", 0);
        Log.i("zhbim", "未读1 消息" + unreadCount);
        // The stored value excludes new friends; the posted event includes them. Example: 3 unread
        // messages and 2 new friends store 3 and post 5.
        mmkvStore.encode("all_Unread_Number", unreadCount);
        if (tv_new_friend_numbers != null) {
            if (new_friend_number != 0) {
                tv_new_friend_numbers.setText(String.valueOf(new_friend_number));
                tv_new_friend_numbers.setVisibility(View.VISIBLE);
            } else {
                tv_new_friend_numbers.setVisibility(View.GONE);
            }
            Log.i("zhbim", "未读2 新朋友" + new_friend_number);
        }
        unreadCount = unreadCount + new_friend_number;
        Log.i("zhbim", "未读3 新朋友+消息" + unreadCount);
        EventBus.getDefault().post(new ImEvent(11, unreadCount));
    }

    @Subscribe
    public void onImEvent(ImEvent event) {
        if (event.im_State == 8) {
            // State 8 is only processed while needRefresh is set; either way needRefresh is set at
            // the end, so a skipped event arms the next one.
            if (needRefresh) {
                deleteChats.clear();
                Log.i("zhbim", "有新的列表-1==" + event.conversationList.size());
                List<ImVo> imVoDatas = DatabaseUtils.getImVos();
                // Iterates the event list backwards so event.conversationList.remove(i) does not
                // skip entries. Each removal is followed by a break, so the removed index is never
                // read again.
                for (int i = event.conversationList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < messageAdapter.getData().size(); j++) {
                        if (event.conversationList.get(i).getConversationID().equals(messageAdapter.getData().get(j).conversationID)) {
                            V2TIMConversation v2TIMConversation = event.conversationList.get(i);

                            if (v2TIMConversation.getLastMessage().getCustomElem() != null && v2TIMConversation.getLastMessage().getCustomElem().getData() != null) {
                                String customElemStr = new String(v2TIMConversation.getLastMessage().getCustomElem().getData());
                                Log.i("zhbaddmsg", "onImEvent 单个" + j + "===" + customElemStr);

                                DeleteChatRecordVo customClass = new Gson().fromJson(customElemStr, DeleteChatRecordVo.class);
                                // A C2C custom message whose businessID is "clear_msg" and whose
                                // from_user_id is the peer queues a history clear for that row.
                                // The conversation is not refreshed in place.
                                if (customClass != null && "clear_msg".equals(customClass.businessID) && !TextUtils.isEmpty(customClass.to_user_id) && !TextUtils.isEmpty(customClass.from_user_id)
                                        && v2TIMConversation.getType() == V2TIMConversation.V2TIM_C2C
                                        && customClass.from_user_id.equals(v2TIMConversation.getUserID())) {
                                    DeleteChatVo mToDeleteChatVo = new DeleteChatVo();
                                    mToDeleteChatVo.to_user_id = customClass.to_user_id;
                                    mToDeleteChatVo.from_user_id = customClass.from_user_id;
                                    mToDeleteChatVo.conversationID = messageAdapter.getData().get(j).conversationID;
                                    deleteChats.add(mToDeleteChatVo);
                                    event.conversationList.remove(i);
                                    break;
                                }
                            } else {
                                // Falls back to ids left in MMKV. The three keys are blanked after
                                // one match, so each stored pair triggers only one clear.
                                String from_user_id = mmkvStore.decodeString("from_user_id");
                                if (!TextUtils.isEmpty(from_user_id) && from_user_id.equals(v2TIMConversation.getUserID())) {
                                    DeleteChatVo mToDeleteChatVo = new DeleteChatVo();
                                    String to_user_id = mmkvStore.decodeString("to_user_id");
                                    mToDeleteChatVo.to_user_id = to_user_id;
                                    mToDeleteChatVo.from_user_id = from_user_id;
                                    mToDeleteChatVo.conversationID = messageAdapter.getData().get(j).conversationID;
                                    deleteChats.add(mToDeleteChatVo);
                                    event.conversationList.remove(i);
                                    mmkvStore.encode("from_user_id", "");
                                    mmkvStore.encode("to_user_id", "");
                                    mmkvStore.encode("businessID", "");
                                    break;
                                }
                            }

                            MessageDataBean messageDataBean = messageAdapter.getItem(j);
                            messageDataBean.conversationID = v2TIMConversation.getConversationID();
                            messageDataBean.ShowName = v2TIMConversation.getShowName();
                            messageDataBean.FaceUrl = v2TIMConversation.getFaceUrl();
                            messageDataBean.groupUserId = v2TIMConversation.getGroupID();
                            messageDataBean.RecvOpt = v2TIMConversation.getRecvOpt();
                            messageDataBean.UnreadCount = v2TIMConversation.getUnreadCount();
                            if (v2TIMConversation.getLastMessage() != null) {
                                if (v2TIMConversation.getLastMessage() != null) {
                                    messageDataBean.time = v2TIMConversation.getLastMessage().getTimestamp();
                                } else {
                                    messageDataBean.time = System.currentTimeMillis() / 1000;
                                }
                                messageDataBean.LastMessage = v2TIMConversation.getLastMessage();
                                messageDataBean.atInfoList = v2TIMConversation.getGroupAtInfoList();
                                messageDataBean.msgType = 1;
                                messageDataBean.type = v2TIMConversation.getType();
                                messageDataBean.groupRecvMsgOpt = v2TIMConversation.getRecvOpt();
                                if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP && messageDataBean.LastMessage != null && !TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID())) {
                                }
                                for (int k = 0; k < imVoDatas.size(); k++) {
                                    if (messageDataBean.type == 2 && (messageDataBean.LastMessage != null) && !TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID())) {
                                        if (messageDataBean.LastMessage.getGroupID().equals(imVoDatas.get(k).groupId)) {

                                            int result = imVoDatas.get(k).placedTop ? 1 : 0;
                                            messageDataBean.placedTop = result;

                                            messageDataBean.placedTopTime = imVoDatas.get(k).placedTopTime;

                                            messageDataBean.messageNoDisturb = imVoDatas.get(k).messageNoDisturb;
                                        }
                                    }
                                }
                                // Conversations matched here are updated in place and removed from
                                // the event list, so only unknown ones reach
                                // requestFriendConfigForConversations below.
                                event.conversationList.remove(i);
                                break;
                            } else {
                                // With no last message the row is marked msgType 1 / type 1 and
                                // takes its time from the stored clear times. The conversation
                                // stays in the event list, so it is also passed on to the full
                                // rebuild below.
                                messageDataBean.msgType = 1;
                                messageDataBean.type = 1;
                                String time = mmkvStore.decodeString("conversation_last_time", "");
                                if (!TextUtils.isEmpty(time)) {
                                    ConversationLastTime conversationLastTime = new Gson().fromJson(time, ConversationLastTime.class);
                                    List<ConversationLastTime.DataBean> dataBeans = conversationLastTime.dataBeans;
                                    if (dataBeans.size() != 0) {
                                        for (ConversationLastTime.DataBean data : dataBeans) {
                                            if (data.conversationID.equals(messageDataBean.conversationID)) {
                                                messageDataBean.time = data.time;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Besides sorting, this sends the type-1 friends-config request (its reply a
                // MessageFriendConfigVo); the pending deleteChats collected above are started from that reply.
                sortMessages();
                Log.i("zhbim", "有新的列表2==" + event.conversationList.size());
                if (event.conversationList.size() != 0) {
                    conversationList.clear();
                    conversationList.addAll(event.conversationList);
                    requestFriendConfigForConversations(conversationList);
                }
                updateUnreadCount();
            }
            needRefresh = true;
        } else if (event.im_State == 12) {
            onRefresh();
        } else if (event.im_State == 7) {
            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                if (messageAdapter.getItem(i).LastMessage != null) {
                    if (!TextUtils.isEmpty(messageAdapter.getItem(i).LastMessage.getUserID()) && messageAdapter.getItem(i).LastMessage.getUserID().equals(event.groupId)) {
                        removeMessageAt(i);
                        return;
                    }
                }
            }
        } else if (event.im_State == 19) {
            toDeleteChatVo = null;
            // Clearing needRefresh here makes the next state-8 event skip in-place processing.
            needRefresh = false;
            if (!TextUtils.isEmpty(event.to_user_id) && !TextUtils.isEmpty(event.from_user_id)) {
                toDeleteChatVo = new DeleteChatVo();
                toDeleteChatVo.to_user_id = event.to_user_id;
                toDeleteChatVo.from_user_id = event.from_user_id;
                // Uses the conversation id recorded by the last openConversation of a C2C row.
                toDeleteChatVo.conversationID = c2c_conversationID;
            }
            startClearChatHistory(toDeleteChatVo);
        } else if (event.im_State == 20) {
            postClearChatByIds(event.from_user_id, event.to_user_id);
        } else if (event.im_State == 13) {
            onRefresh();
        } else if (event.im_State == 15) {
            onRefresh();
        } else if (event.im_State == 21) {

        } else if (event.im_State == 24) {
            EventBus.getDefault().post(new ImEvent(11, 0));

        } else if (event.im_State == 6) {
            updateUnreadCount();
        } else if (event.im_State == 25) {
            // State 25 clears LastMessage on the first group row whose group_id matches, without
            // notifying the adapter.
            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                MessageDataBean messageDataBean = messageAdapter.getItem(i);
                if (messageDataBean.msgType == 1 && messageDataBean.type == 2) {
                    if (!TextUtils.isEmpty(messageDataBean.group_id)) {
                        if (messageDataBean.group_id.equals(event.groupId)) {
                            messageDataBean.LastMessage = null;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        if (event.imGroup_state == 2) {
            onRefresh();
        } else if (event.imGroup_state == 4 || event.imGroup_state == 5) {
            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                MessageDataBean messageDataBean = messageAdapter.getItem(i);
                if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
                    // Removes at most one row, then sorts, which also sends the friends-config
                    // request.
                    if (messageDataBean.LastMessage.getGroupID().equals(event.groupID)) {
                        ToastUtil.toastLongMessage(getContext().getString(R.string.s_kicked_out_group) + messageDataBean.ShowName);
                        removeMessageAt(i);
                        break;
                    }
                }
            }
            sortMessages();
        } else if (event.imGroup_state == 6) {
            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                if (messageAdapter.getItem(i).LastMessage != null) {
                    if (!TextUtils.isEmpty(messageAdapter.getItem(i).LastMessage.getGroupID()) && messageAdapter.getItem(i).LastMessage.getGroupID().equals(event.groupID)) {
                        removeMessageAt(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 登录成功后刷新，否则跳转登录
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            onRefresh();
        } else {
            startActivity(LoginActivity.createLoginIntent(mActivity));
        }
    }

    @Subscribe
    public void onMessageEvent(PushMessageEvent event) {
        Log.i("zhbyou", "messge1");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
                Log.i("zhbyou", "messge2");
            }
        });
    }


    @OnClick({R.id.iv_scan_code, R.id.rl_iv_scan_book, R.id.tv_temperature})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_code:
                requestCameraPermission();//查询是否有相机 权限
                break;
            case R.id.rl_iv_scan_book:
                startActivity(ImActivity.newIntent(mActivity));

                break;
            case R.id.tv_temperature:
                DatabaseUtils.checkDatabase();
                break;
        }
    }

    private void requestCameraPermission() {
        PermissionUtils.checkPermissions(getActivity().getPackageManager(), 37, this, Manifest.permission.CAMERA);
    }

    private int pendingRequestType;

    private void requestEnhanceConfig(boolean isShow) {
        if (presenter != null) {
            presenter.setNeedDialog(isShow);
            presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(), null, EnhanceConfigVo.class);
        }
    }

    private void requestNewMessageRecord(boolean isShow) {
        if (presenter != null) {
            presenter.setNeedDialog(isShow);
            CategoryRequest mCategoryRequest = new CategoryRequest();
            presenter.postData("api/message/get_new_message_record.html", mCategoryRequest.build(),
                    new ParamsBuilder().withDefaults().build(), MessageVo.class);
        }
    }


    /**
     * beans and userIDList come from the same loop, so their entries match one to one. The adapter
     * is refreshed only on success.
     */
    private void fetchFriendProfiles(final List<MessageDataBean> beans, List<String> userIDList) {
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIDList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResultList) {
                Log.i("zhgim", "AddFriendActivity 搜索好友成功" + v2TIMFriendInfoResultList.size());
                if (v2TIMFriendInfoResultList.size() != 0) {
                    for (int i = 0; i < beans.size(); i++) {
                        MessageDataBean messageDataBeans = beans.get(i);
                        for (int j = 0; j < v2TIMFriendInfoResultList.size(); j++) {
                            V2TIMUserFullInfo userProfile = v2TIMFriendInfoResultList.get(j).getFriendInfo().getUserProfile();
                            if (messageDataBeans.LastMessage.getUserID().equals(userProfile.getUserID())) {
                                messageDataBeans.isYinsi = userProfile.getLevel();
                            }
                        }
                    }

                }
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "AddFriendActivity 搜索好友失败 错误");
            }
        });
    }

    /**
     * 好友对话设置
     */
    private void requestFriendConfigForMessages() {
        // Builds a comma-separated id list from type 1 rows, e.g. "u1,u2,u3". With no such rows an
        // empty string is sent.
        StringBuffer friendIds = null;
        for (int j = 0; j < messageList.size(); j++) {
            if (messageList.get(j).type == 1) {
                if (friendIds == null) {
                    friendIds = new StringBuffer();
                    friendIds.append(messageList.get(j).user_id);
                } else {
                    friendIds.append(",");
                    friendIds.append(messageList.get(j).user_id);
                }
            }
        }
        pendingRequestType = 1;
        presenter.setNeedDialog(false);
        CategoryRequest mCategoryRequest = new CategoryRequest();
        presenter.postData("api/im/get_im_my_as_friends_config_list.html", mCategoryRequest.build(),
                new ParamsBuilder()
                        .put("to_user_id", friendIds == null ? "" : friendIds.toString())
                        .build(), MessageFriendConfigVo.class);
    }

    /**
     * The reply to requestFriendConfigForMessages, parsed into its own class so that
     * showContentView can tell it from requestFriendConfigForConversations' reply of the same URL.
     */
    public static class MessageFriendConfigVo extends ImFriendAsMyConfigVo {
    }

    /**
     * Same request as requestFriendConfigForMessages but built from SDK conversations; the reply
     * goes on to handleFriendConfig.
     */
    private void requestFriendConfigForConversations(List<V2TIMConversation> ConversationList) {
        StringBuffer friendIds = null;
        for (int j = 0; j < ConversationList.size(); j++) {
            V2TIMConversation v2TIMConversation = ConversationList.get(j);
            if (v2TIMConversation.getType() == V2TIMConversation.V2TIM_C2C) {
                if (friendIds == null) {
                    friendIds = new StringBuffer();
                    friendIds.append(v2TIMConversation.getUserID());
                } else {
                    friendIds.append(",");
                    friendIds.append(v2TIMConversation.getUserID());
                }
            }
        }
        presenter.setNeedDialog(false);
        pendingRequestType = 2;
        CategoryRequest mCategoryRequest = new CategoryRequest();
        presenter.postData("api/im/get_im_my_as_friends_config_list.html", mCategoryRequest.build(),
                new ParamsBuilder()
                        .put("to_user_id", friendIds != null ? friendIds.toString() : "")
                        .build(), ImFriendAsMyConfigVo.class);
    }


    @Override//通过请求码调用的
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
            return;
        }
        // When app_verify is not 0, a denial recorded less than AppConfig.logRetentionMillis ago
        // shows a toast instead of asking again. When app_verify is 0, the system request is
        // always made.
        boolean permissionStatus = mmkvStore.decodeBool("CAMERA_STR", false);
        long permissionStatusTime = mmkvStore.decodeLong("CAMERA_STR_TIME", 0);
        if (permissionStatus) {
            if (System.currentTimeMillis() - permissionStatusTime > AppConfig.logRetentionMillis) {
                new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
            } else {
                showToast(getString(R.string.s_camera_permissions));
            }
        } else {
            new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
        }
    }


    @Override//通过请求码调用的
    public void havePermission(int requestCode) {
        openScanActivity();
    }

    private void openScanActivity() {
        WrapperApplication.getDefaultMmkv().encode("QR_TYPE", 0);
        IntentIntegrator scanIntentBuilder = new IntentIntegrator(mActivity);
        scanIntentBuilder.setOrientationLocked(true);
        scanIntentBuilder.setCaptureActivity(ScanActivity.class);
        scanIntentBuilder.initiateScan();
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAll = true;
        // A null or empty result array leaves isAll true.
        if (grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isAll = false;
                    break;
                }
            }
        }
        if (requestCode == 37) {
            if (isAll) {//获取到权限
                // A grant clears the recorded denial so the next request is not held back.
                mmkvStore.encode("CAMERA_STR", false);
                mmkvStore.encode("CAMERA_STR_TIME", 0);
                havePermission(37);
            } else {//是否能够再申请权限
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showCameraPermissionDialog();
                }else {
                    if (System.currentTimeMillis() - mmkvStore.decodeLong("CAMERA_STR_TIME", 0) > AppConfig.logRetentionMillis) {
                        showCameraPermissionDialog();
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    // Every denial when app_verify is not 0 restarts the waiting period from now.
                    mmkvStore.encode("CAMERA_STR", true);
                    mmkvStore.encode("CAMERA_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    private void showCameraPermissionDialog() {
        mAlertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.s_camera_permission))
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.cancel();
                        //跳转到应用设置详情页面
                        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.cancel();
                    }
                }).create();
        // The dialog is only shown while the host activity is not finishing.
        if (!getActivity().isFinishing()) {
            mAlertDialog.show();
        }
    }

    /**
     * 处理接口返回
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are routed by URL substring, so each endpoint path must stay distinct from the
        // others.
        if (url.contains("api/message/get_new_message_record.html")) {
            MessageVo messageVo = (MessageVo) vo;
            handleNewMessageRecord(messageVo);
        } else if (url.contains("api/im/get_im_my_as_friends_config_list.html")) {
            // The same friends-config URL serves two callers, and the reply's class routes it:
            // MessageFriendConfigVo comes from requestFriendConfigForMessages, any other from
            // requestFriendConfigForConversations.
            if (vo instanceof MessageFriendConfigVo) {
                ImFriendAsMyConfigVo imFriendAsMyConfigVo = (ImFriendAsMyConfigVo) vo;
                for (int i = 0; i < messageList.size(); i++) {
                    MessageDataBean messageDataBean = messageList.get(i);
                    for (int j = 0; j < imFriendAsMyConfigVo.data.size(); j++) {
                        ImFriendAsMyConfigVo.DataDTO dataDTO = imFriendAsMyConfigVo.data.get(j);
                        if (!TextUtils.isEmpty(messageDataBean.user_id) && messageDataBean.user_id.equals(dataDTO.user_id)) {
                            messageDataBean.is_simi = dataDTO.is_simi;
                            messageDataBean.xiaohui_mode = dataDTO.xiaohui_mode;
                            messageDataBean.jiami_mode = dataDTO.jiami_mode;
                            break;
                        }
                    }
                }
                Log.i("zhbim", "删除会画 deleteConversationID  数组长度=" + deleteChats.size());
                if (deleteChats.size() != 0) {
                    for (int j = 0; j < deleteChats.size(); j++) {
                        Log.i("zhbim", "删除会画 deleteConversationID=" + j);
                        startClearChatHistory(deleteChats.get(j));
                    }
                }
                List<MessageDataBean> fetchProfileBeans = new ArrayList<>();
                List<String> userIDList = new ArrayList<>();

                // Profiles are fetched only for C2C rows with a last message, leaving out private
                // rows while the private feature is on.
                for (int i = messageAdapter.getData().size() - 1; i >= 0; i--) {
                    MessageDataBean messageDataBean = messageAdapter.getItem(i);
                    if (messageDataBean.LastMessage != null) {
                        if (messageDataBean.msgType == 1 && messageDataBean.type == 1) {
                            if (!(messageDataBean.is_simi == 1 && enhanceConfig.im_simi_open == 1)) {
                                fetchProfileBeans.add(messageDataBean);
                                userIDList.add(messageDataBean.LastMessage.getUserID());
                            }
                        }
                    }
                }

                fetchFriendProfiles(fetchProfileBeans, userIDList);
            } else {
                ImFriendAsMyConfigVo imFriendAsMyConfigVo = (ImFriendAsMyConfigVo) vo;
                handleFriendConfig(imFriendAsMyConfigVo);
            }
        } else if (url.contains("api/im/receive_clear_msg.html")) {
            // deleteType records which clear call went out last: 1 reloads the list, 3 shows a
            // toast, and 2 (postClearChatByIds) does nothing on reply.
            if (deleteType == 1) {
                messageList.clear();
                messageList = DatabaseUtils.getMessages();
                loadConversationList();
            } else if (deleteType == 3) {
                showToast("");
            }
        } else if (url.contains("api/im/get_enhance_config.html")) {
            // First step of every refresh: it stores the config globally, sets the adapter privacy
            // mode, then requests the platform message record.
            enhanceConfig = (EnhanceConfigVo) vo;
            WrapperApplication.setEnhanceConfig(enhanceConfig);
            messageAdapter.setPrivacyMode(enhanceConfig.im_yinshen_open);
            requestNewMessageRecord(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    public static void setNeedRefresh(boolean isNeedRefresh) {
        needRefresh = isNeedRefresh;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on becoming visible only when needRefresh is set; any other call arms it for
        // next time.
        if (isVisibleToUser && needRefresh) {
            requestEnhanceConfig(false);
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the result code equals result (1) and needRefresh is set; otherwise
        // it arms needRefresh.
        if (result == resultCode && needRefresh) {
            requestEnhanceConfig(false);
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        mNestedRefreshLayout.finishRefresh();
        // The error message is matched against the platform record URL. The empty view is shown
        // only when the adapter has no rows, so existing rows stay on screen.
        if (result != null && !TextUtils.isEmpty(result.getMessage())
                && result.getMessage().contains("api/message/get_new_message_record.html")) {
            if (messageAdapter.getData() == null || messageAdapter.getData().size() == 0) {
                messageAdapter.setNewInstance(null);
                messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
            }
        }
    }
}
