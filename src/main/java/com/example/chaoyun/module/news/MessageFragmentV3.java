package com.example.chaoyun.module.news;

import app.base.fragment.BaseListFragment;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.greendao.helper.DatabaseUtils;
import lib.data.core.event.push.PushMessageEvent;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.google.zxing.integration.android.IntentIntegrator;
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
import android.view.Display;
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

/**
 * Desc: 消息列表 主界面
 */
public class MessageFragmentV3 extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_scan_code)
    public ImageView ivSanCode;
    @BindView(R.id.iv_scan_book)
    public ImageView ivSanBook;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.rl_iv_scan_book)
    public RelativeLayout RlivSanBook;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    @BindView(R.id.tv_new_friend_numbers)
    public TextView tv_new_friend_numbers;
    public MessageAdapter messageAdapter;
    /**
     * Rows being built for the adapter. It is replaced, not only cleared, when reloaded from the
     * database.
     */
    public List<MessageDataBean> messageDataList;
    public MMKV kvStore;
    public EnhanceConfigVo enhanceConfig;
    /**
     * Set per page by the delete paging, and recorded as the conversation's clear time.
     */
    public long lastMessageTime;

    public ImVo currentImVo;

    //屏幕宽度
    public int screenWidth;

    /**
     * 是否允许点击item
     */
    public boolean itemClickEnabled = true;

    /**
     * Clear prepared by a state-19 event; it is sent after deleteConversation succeeds.
     */
    public DeleteChatVo pendingDeleteVo;
    /**
     * Conversations found to need clearing during a state-8 update. The list is emptied at the
     * start of each such update.
     */
    public List<DeleteChatVo> pendingDeleteList = new ArrayList<>();
    public String pendingConversationId;

    public static boolean refreshEnabled;

    /**
     * 会话列表
     */
    public List<V2TIMConversation> conversationList = new ArrayList<>();
    /**
     * The friend-config request sent last: 1 for requestFriendConfigsForMessages, 2 for
     * requestFriendConfigsForConversations. Replies are told apart by their class, not by this.
     */
    public int friendConfigRequestType;
    /**
     * 1, 2 or 3, by which clear method sent the receive_clear_msg request.
     */
    public int clearRequestType;
    public static AlertDialog confirmDialog;

    /**
     * 获取实例
     */
    public static MessageFragmentV3 newInstance() {
        return new MessageFragmentV3();
    }

    /**
     * 设置点击事件
     */
    @OnClick({R.id.iv_scan_code, R.id.rl_iv_scan_book,
            R.id.tv_temperature})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_code:
                //申请相机权限
                requestCameraPermission();
                break;
            case R.id.rl_iv_scan_book:
                startActivity(ImActivity.newIntent(mActivity));
                break;
            case R.id.tv_temperature:
                DatabaseUtils.checkDatabase();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

        // shop_mode 1 swaps the title text.
        if (WrapperApplication.getConfigs().shop_mode == 1) {
            tvTemperature.setText(getString(R.string.s_newsss));
        }

        kvStore = WrapperApplication.getDefaultMmkv();
        //获取屏幕宽度
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Used to keep the long-press popup inside the screen.
        screenWidth = display.getWidth();
        mNestedRefreshLayout.setOnRefreshListener(this);
        messageAdapter = new MessageAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(messageAdapter);

        /**
         * 条目点击
         */
        messageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, final int position) {
                // Opens at most one conversation per 250 ms. The delayed reset is posted on every
                // tap, including ignored ones.
                if (MessageFragmentV3.this.itemClickEnabled) {
                    openConversationAt(position);
                    MessageFragmentV3.this.itemClickEnabled = false;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageFragmentV3.this.itemClickEnabled = true;
                    }
                }, 250);
            }
        });
        /**
         * 条目长按删除
         */
        messageAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                //坐标
                int xoo = mNestedRefreshLayout.getXx();
                int xo = 0;
                // Popup x comes from mNestedRefreshLayout.getXx(), and the popup has a forced
                // width of 260. With screenWidth 1080, x 1000 leaves 80 < 260, so the offset is
                // 1080 - 310 = 770; x 200 gives 80, and x 500 gives 500 - 150 = 350.
                if ((MessageFragmentV3.this.screenWidth - xoo) < 260) {
                    xo = MessageFragmentV3.this.screenWidth - 310;
                } else {
                    if (xoo < 260) {
                        xo = 80;
                    } else {
                        xo = xoo - 150;
                    }
                }
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                //将布局加载给 popupMenu
                popupMenu.getMenuInflater().inflate(R.menu.adfds, popupMenu.getMenu());
                //监听
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_del:
                                deleteItem(position);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                // 反射设置弹窗宽度并在指定位置显示
                try {
                    Field mPopup;
                    mPopup = popupMenu.getClass().getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    MenuPopupHelper mHelper = (MenuPopupHelper) mPopup.get(popupMenu);
                    Class<?> mg = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup");
                    Field mHasContent = mg.getDeclaredField("mHasContentWidth");
                    mHasContent.setAccessible(true);
                    mHasContent.setBoolean(mHelper.getPopup(), true);
                    Field mWidth = mg.getDeclaredField("mContentWidth");
                    mWidth.setAccessible(true);
                    mWidth.setInt(mHelper.getPopup(), 260);
                    mHelper.show(xo,0);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();

                } catch (Exception e) {

                }
                popupMenu.show();
                return true;
            }
        });

        // The rl_iv_scan_book entry is visible only when im_open_status is 1 and shop_mode is 1.
        // The scan icon follows im_open_status alone.
        if (WrapperApplication.getConfigs().im_open_status == 1) {
            RlivSanBook.setVisibility(View.VISIBLE);
            if (WrapperApplication.getConfigs().shop_mode == 1) {
                RlivSanBook.setVisibility(View.VISIBLE);
            } else {
                RlivSanBook.setVisibility(View.GONE);
            }
            ivSanCode.setVisibility(View.VISIBLE);
        } else {
            RlivSanBook.setVisibility(View.GONE);
            ivSanCode.setVisibility(View.GONE);
        }


    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Loading always starts with the enhance config. Its reply triggers the message record
        // request, then the conversation list, then the friend configs, so within this chain
        // enhanceConfig is set before later steps read it.
        requestEnhanceConfig(false);
    }

    @Subscribe
    public void onImEvent(ImEvent event) {
        if (event.im_State == 8) {
            // 会话有更新

            if (refreshEnabled) {

                pendingDeleteList.clear();
                Log.i("zhbim", "有新的列表-1==" + event.conversationList.size());
                List<ImVo> imVoList = DatabaseUtils.getImVos();
                // Walks the update list from the end because matched entries are removed with
                // remove(i), and going backwards keeps the indices still to visit valid. What is
                // left after the loop is either not in the adapter yet or matched a row without a
                // last message, and it goes on to the friend-config request.
                for (int i = event.conversationList.size() - 1; i >= 0; i--) {
                    // The label lets a match leave the inner loop at once, so the removed index i
                    // is never read again.
                    circle:
                    for (int j = 0; j < messageAdapter.getData().size(); j++) {
                        if (event.conversationList.get(i).getConversationID().equals(messageAdapter.getData().get(j).conversationID)) {

                            if (event.conversationList.get(i).getLastMessage() != null && event.conversationList.get(i).getLastMessage().getCustomElem() != null
                                    && event.conversationList.get(i).getLastMessage().getCustomElem().getData() != null) {
                                byte[] data = event.conversationList.get(i).getLastMessage().getCustomElem().getData();
                                String json = new String(data);
                                Log.i("zhbaddmsg", "onImEvent 单个" + j + "===" + json);

                                DeleteChatRecordVo deleteChatRecordVo = new Gson().fromJson(json, DeleteChatRecordVo.class);
                                // A conversation is queued for clearing, and dropped from the
                                // update instead of refreshing its row, only when all of these
                                // hold: it is C2C (type 1), its custom payload has businessID
                                // clear_msg and both user IDs, and the sender equals the
                                // conversation's peer.
                                if (deleteChatRecordVo != null && deleteChatRecordVo.businessID.equals("clear_msg") && !TextUtils.isEmpty(deleteChatRecordVo.to_user_id) && !TextUtils.isEmpty(deleteChatRecordVo.from_user_id)
                                        && event.conversationList.get(i).getType() == 1
                                        && deleteChatRecordVo.from_user_id.equals(event.conversationList.get(i).getUserID())) {
                                    DeleteChatVo deleteChatVo = new DeleteChatVo();
                                    deleteChatVo.to_user_id = deleteChatRecordVo.to_user_id;
                                    deleteChatVo.from_user_id = deleteChatRecordVo.from_user_id;
                                    deleteChatVo.conversationID = messageAdapter.getData().get(j).conversationID;
                                    pendingDeleteList.add(deleteChatVo);
                                    event.conversationList.remove(i);
                                    break circle;

                                }
                            } else {
                                // With no custom payload, the peer IDs saved in MMKV under
                                // from_user_id and to_user_id act as a one-shot clear request. The
                                // first matching conversation uses them, and then all three keys
                                // are reset to empty strings.
                                String from_user_id = kvStore.decodeString("from_user_id");
                                if (!TextUtils.isEmpty(from_user_id) && from_user_id.equals(event.conversationList.get(i).getUserID())) {
                                    DeleteChatVo deleteChatVo = new DeleteChatVo();
                                    deleteChatVo.to_user_id = kvStore.decodeString("to_user_id");
                                    deleteChatVo.from_user_id = kvStore.decodeString("from_user_id");
                                    deleteChatVo.conversationID = messageAdapter.getData().get(j).conversationID;
                                    pendingDeleteList.add(deleteChatVo);
                                    event.conversationList.remove(i);
                                    kvStore.encode("from_user_id", "");
                                    kvStore.encode("to_user_id", "");
                                    kvStore.encode("businessID", "");
                                    break circle;
                                }
                            }

                            MessageDataBean conversationObj = messageAdapter.getItem(j);
                            conversationObj.conversationID = event.conversationList.get(i).getConversationID();
                            conversationObj.ShowName = event.conversationList.get(i).getShowName();
                            conversationObj.FaceUrl = event.conversationList.get(i).getFaceUrl();
                            conversationObj.groupUserId = event.conversationList.get(i).getGroupID();
                            conversationObj.RecvOpt = event.conversationList.get(i).getRecvOpt();
                            conversationObj.UnreadCount = event.conversationList.get(i).getUnreadCount();


                            if (event.conversationList.get(i).getLastMessage() != null && event.conversationList.get(i).getLastMessage().getGroupTipsElem() != null &&

                                    event.conversationList.get(i).getLastMessage().getGroupTipsElem().getType() == 2 && event.conversationList.get(i).getLastMessage().getGroupTipsElem().getOpMember().getUserID().equals("administrator")) {
                                // A group tip of type 2 whose operator is "administrator" takes
                                // one off the unread count, never going below zero: 5 becomes 4,
                                // and 1 or 0 becomes 0.
                                if (conversationObj.UnreadCount - 1 <= 0) {
                                    conversationObj.UnreadCount = 0;
                                } else {
                                    conversationObj.UnreadCount = conversationObj.UnreadCount - 1;

                                }
                            }

                            // Only a conversation with a last message gets its row fully refreshed
                            // and is removed from the update list. Without one, the row keeps type
                            // 1 and takes its time from the conversation_last_time record, and the
                            // conversation stays in the list.
                            if (event.conversationList.get(i).getLastMessage() != null) {
                                if (event.conversationList.get(i).getLastMessage() != null) {
                                    conversationObj.time = event.conversationList.get(i).getLastMessage().getTimestamp();
                                } else {
                                    conversationObj.time = System.currentTimeMillis() / 1000;
                                }
                                conversationObj.LastMessage = event.conversationList.get(i).getLastMessage();
                                conversationObj.atInfoList = (event.conversationList.get(i).getGroupAtInfoList());
                                conversationObj.msgType = 1;
                                conversationObj.type = event.conversationList.get(i).getType();
                                conversationObj.groupRecvMsgOpt = event.conversationList.get(i).getRecvOpt();
                                if (conversationObj.type == 2) {
                                    if (conversationObj.LastMessage != null) {
                                        TextUtils.isEmpty(conversationObj.LastMessage.getGroupID());
                                    }

                                }
                                // Pin flag, pin time and do-not-disturb are copied from the local
                                // ImVo whose groupId matches. Only group rows are matched here.
                                for (int m = 0; m < imVoList.size(); m++) {
                                    if (conversationObj.type == 2) {
                                        if (conversationObj.LastMessage != null && !TextUtils.isEmpty(conversationObj.LastMessage.getGroupID()) && conversationObj.LastMessage.getGroupID().equals(imVoList.get(m).groupId)) {
                                            conversationObj.placedTop = imVoList.get(m).placedTop ? 1 : 0;
                                            conversationObj.placedTopTime = imVoList.get(m).placedTopTime;
                                            conversationObj.messageNoDisturb = imVoList.get(m).messageNoDisturb;
                                        }
                                    }
                                }


                                event.conversationList.remove(i);
                                break circle;
                            } else {
                                conversationObj.msgType = 1;
                                conversationObj.type = 1;
                                String lastTimeJson = kvStore.decodeString("conversation_last_time", "");
                                if (!TextUtils.isEmpty(lastTimeJson)) {
                                    ConversationLastTime conversationLastTime = new Gson().fromJson(lastTimeJson, ConversationLastTime.class);
                                    List<ConversationLastTime.DataBean> lastTimes = conversationLastTime.dataBeans;
                                    if (lastTimes.size() != 0) {
                                        for (ConversationLastTime.DataBean bean : lastTimes) {
                                            if (bean.conversationID.equals(conversationObj.conversationID)) {
                                                conversationObj.time = bean.time;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }


                        }


                    }


                }
                sortMessageList();
                Log.i("zhbim", "有新的列表2==" + event.conversationList.size());
                if (event.conversationList.size() != 0) {
                    conversationList.clear();
                    conversationList.addAll(event.conversationList);
                    requestFriendConfigsForConversations(conversationList);
                }

                //更新未读消息总数
                updateUnreadBadge();
            }
            // Every state-8 event re-enables refresh. So while refreshEnabled is false, the first
            // update is skipped and only flips the flag back.
            refreshEnabled = true;
        } else if (event.im_State == 12 || event.im_State == 13 || event.im_State == 15) {
            onRefresh();
        } else if (event.im_State == 7) {

            // Removes only the first row whose last message's user ID equals event.groupId.
            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                V2TIMMessage lastMsg = messageAdapter.getItem(j).LastMessage;
                if (lastMsg != null && !TextUtils.isEmpty(lastMsg.getUserID()) && lastMsg.getUserID().equals(event.groupId)) {
                    deleteItem(j);
                    break;
                }
            }

        } else if (event.im_State == 19) {
            // Disabling refresh makes the next state-8 update be skipped. pendingDeleteVo stays
            // null unless both user IDs are present, and its conversation ID is the one saved when
            // the chat was opened.
            refreshEnabled = false;
            pendingDeleteVo = null;

            if (!TextUtils.isEmpty(event.to_user_id) && !TextUtils.isEmpty(event.from_user_id)) {
                DeleteChatVo deleteChatVo = new DeleteChatVo();
                pendingDeleteVo = deleteChatVo;
                pendingDeleteVo.to_user_id = event.to_user_id;
                pendingDeleteVo.from_user_id = event.from_user_id;
                pendingDeleteVo.conversationID = pendingConversationId;
                clearChatHistory(pendingDeleteVo);
            }
        } else if (event.im_State == 20) {
            requestClearMessages(event.from_user_id, event.to_user_id);
        } else if (event.im_State == 24) {
            EventBus.getDefault().post(new ImEvent(11, 0));

        } else if (event.im_State == 6) {
            updateUnreadBadge();
        } else if (event.im_State == 25) {
            // Clears the last message of the first group row with a matching group_id; the adapter
            // is not notified here.
            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                MessageDataBean item = messageAdapter.getItem(j);

                if (item.msgType == 1 && item.type == 2) {
                    if (!TextUtils.isEmpty(item.group_id) && item.group_id.equals(event.groupId)) {
                        item.LastMessage = null;
                        break;
                    }
                }
            }

        }

    }

    /**
     * 群相关的事件监听 更新列表状态
     */
    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        if (event.imGroup_state == 2) {
            onRefresh();
        } else if (event.imGroup_state == 4 || event.imGroup_state == 5) {
            // Shows the kicked-out toast and removes the first group row whose last message's
            // group ID matches, then sorts again.
            for (int j = 0; j < messageAdapter.getData().size(); j++) {

                MessageDataBean messageDataBean = messageAdapter.getItem(j);
                if (messageDataBean.type == 2) {
                    if (messageDataBean.LastMessage != null && messageDataBean.LastMessage.getGroupID().equals(event.groupID)) {
                        ToastUtil.toastLongMessage(getContext().getString(R.string.s_kicked_out_group) + messageDataBean.ShowName);
                        deleteItem(j);
                        break;
                    }
                }
            }
            sortMessageList();
        } else if (event.imGroup_state == 6) {

            // Removes the first row whose last message's group ID matches, without a toast.
            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                V2TIMMessage lastMsg = messageAdapter.getItem(j).LastMessage;
                if (lastMsg != null && !TextUtils.isEmpty(lastMsg.getGroupID()) && lastMsg.getGroupID().equals(event.groupID)) {
                    deleteItem(j);
                    break;
                }
            }
        }

    }

    /**
     * 登录状态变化
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent eventBean) {
        if (eventBean.isLogin) {
            onRefresh();
        } else {
            // A logged-out state opens the login screen.
            startActivity(LoginActivity.createLoginIntent(mActivity));
        }
    }

    @Subscribe
    public void onMessageEvent(PushMessageEvent event) {


        Log.i("zhbyou", "messge1");
        brilanix.util.ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();

                Log.i("zhbyou", "messge2");
            }
        });

    }

    /**
     * 展示视图
     *
     * @param url 请求url
     * @param vo  返回数据
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are routed by URL substring. Both friend-config calls share one URL, so a
        // reply's class tells them apart: MessageFriendConfigVo answers type 1, any other type 2.
        if (url.contains("api/message/get_new_message_record.html")) {
            handleNewMessageRecord((MessageVo) vo);
        } else if (url.contains("api/im/get_im_my_as_friends_config_list.html")) {
            if (vo instanceof MessageFriendConfigVo) {
                ImFriendAsMyConfigVo imFriendAsMyConfigVo = (ImFriendAsMyConfigVo) vo;
                for (int i = 0; i < messageDataList.size(); i++) {
                    MessageDataBean messageDataBean = messageDataList.get(i);

                    for (int j = 0; j < imFriendAsMyConfigVo.data.size(); j++) {
                        ImFriendAsMyConfigVo.DataDTO data = imFriendAsMyConfigVo.data.get(j);
                        if (!TextUtils.isEmpty(messageDataBean.user_id) && messageDataBean.user_id.equals(data.user_id)) {
                            messageDataBean.is_simi = data.is_simi;
                            messageDataBean.xiaohui_mode = data.xiaohui_mode;
                            messageDataBean.jiami_mode = data.jiami_mode;
                            break;
                        }

                    }
                }


                // Conversations queued by a state-8 update are cleared here, after the
                // friend-config reply.
                Log.i("zhbim", "删除会画 deleteConversationID  数组长度=" + pendingDeleteList.size());
                if (pendingDeleteList.size() != 0) {
                    for (int j = 0; j < pendingDeleteList.size(); j++) {
                        Log.i("zhbim", "删除会画 deleteConversationID=" + j);
                        clearChatHistory(pendingDeleteList.get(j));
                    }
                    pendingDeleteList.clear();
                }

                List<MessageDataBean> beans = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                for (int j = messageAdapter.getData().size() - 1; j >= 0; j--) {
                    MessageDataBean item = messageAdapter.getItem(j);
                    if (item.LastMessage != null && item.msgType == 1 && item.type == 1
                            && (item.is_simi != 1 || enhanceConfig.im_simi_open != 1)) {
                        beans.add(item);
                        userIds.add(item.LastMessage.getUserID());
                    }
                }
                fetchFriendInfoForMessages(beans, userIds);

            } else {
                ImFriendAsMyConfigVo imFriendAsMyConfigVo = (ImFriendAsMyConfigVo) vo;

                handleFriendConfigs(imFriendAsMyConfigVo);

            }

        } else if (url.contains("api/im/receive_clear_msg.html")) {
            // clearRequestType says which clear call this reply belongs to. Type 1 reloads the
            // platform messages from the database and then the conversation list, and type 2 does
            // nothing.
            if (clearRequestType == 1) {
                messageDataList.clear();
                messageAdapter.notifyDataSetChanged();
                List<MessageDataBean> messageDataBeans = DatabaseUtils.getMessages();
                messageDataList = messageDataBeans;
                loadConversationList();
            } else if (clearRequestType == 3) {


                showToast("123123123123123123123123");
            }

        } else if (url.contains("api/im/get_enhance_config.html")) {
            enhanceConfig = (EnhanceConfigVo) vo;
            // Saved on WrapperApplication as well as here. The message record request is sent only
            // after this reply.
            WrapperApplication.setEnhanceConfig(enhanceConfig);
            //隐身模式
            messageAdapter.setPrivacyMode(enhanceConfig.im_yinshen_open);
            requestNewMessageRecord(false);

        }

    }

    private void handleFriendConfigs(ImFriendAsMyConfigVo imFriendAsMyConfigVo) {
        Log.i("zhbccccc", "imFriendAsMyConfigVo.data===  " + imFriendAsMyConfigVo.data.size() + "messageDataBeans.size()=" + messageDataList.size());
        Log.i("zhbccccc", "conversationList===   " + conversationList.size() + "messageDataBeans.size()=" + messageDataList.size());
        Log.i("zhbim", "删除会画 deleteConversationID  数组长度=" + pendingDeleteList.size());
        // While any conversations are queued for clearing, the list is not rebuilt from this
        // reply. Each clear ends with a type-1 clear request, and the reply to that reloads the
        // conversation list.
        if (pendingDeleteList.size() != 0) {
            for (int j = 0; j < pendingDeleteList.size(); j++) {
                Log.i("zhbim", "删除会画 deleteConversationID=" + j);
                clearChatHistory(pendingDeleteList.get(j));
            }
            pendingDeleteList.clear();
        } else {
            Log.i("zhbccccc", "2222222 conversationList.size()==" + conversationList.size());

            buildMessageDataList(conversationList, imFriendAsMyConfigVo);
        }
    }

    private void clearChatHistory(DeleteChatVo deleteChatVo) {

        Log.i("zhbim", "删除会画 开始");

        //一次20条 循环获取
        deleteC2CHistoryPageAndRecordTime(deleteChatVo, null);
    }


    /**
     * Same paging as deleteC2CHistoryPageAndRecordTime, but the clear time is not recorded and the
     * last page ends with clearRequestType 3 instead of 1.
     */
    public void deleteC2CHistoryPage(DeleteChatVo deleteChatVo, V2TIMMessage lastMessage) {
        lastMessageTime = 0;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(deleteChatVo.from_user_id, 20, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                Log.i("zhbcc", "222   " + v2TIMMessages.size());
                // A full page of 20 means more may follow, so the callback fetches again; a
                // shorter page is the last one and leads to the server clear. When the count is an
                // exact multiple of 20, there is one extra fetch that returns fewer.
                deleteC2CMessagesPagedRetry(v2TIMMessages, deleteChatVo, v2TIMMessages.size() == 20);
                if (v2TIMMessages.size() > 1) {

                    if (v2TIMMessages.size() != 0 && lastMessageTime == 0) {
                        lastMessageTime = v2TIMMessages.get(v2TIMMessages.size() - 1).getTimestamp();
                    } else {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbcc", "222   " + code + desc);

            }
        });

    }

    /**
     * 分批删除C2C的消息
     */
    private void deleteC2CMessagesPagedRetry(List<V2TIMMessage> messages, DeleteChatVo deleteChatVo, boolean hasMore) {
        //一次20条 循环获取
        Log.i("zhbcc", "4444   " + messages.size() + hasMore);
        V2TIMManager.getMessageManager().deleteMessages(messages, new DeleteMessagesRetryCallback(this, messages, hasMore, deleteChatVo));
    }

    /**
     * Drives the paged delete started by deleteC2CHistoryPageAndRecordTime. After each page it
     * waits 300 ms and fetches the next page anchored at messages.get(0), on success and on error
     * alike. The last page (hasMore false) always sends the server clear with clearRequestType 1.
     */
    private static class DeleteMessagesCallback implements V2TIMCallback {
        private final MessageFragmentV3 fragment;
        private final List messages;
        private final boolean hasMore;
        private final DeleteChatVo deleteVo;

        DeleteMessagesCallback(MessageFragmentV3 fragment, List messages, boolean hasMore, DeleteChatVo deleteVo) {
            this.fragment = fragment;
            this.messages = messages;
            this.hasMore = hasMore;
            this.deleteVo = deleteVo;
        }

        @Override
        public void onSuccess() {
            Log.i("zhbcc", "5555成功+分页页码=   " + messages.size() + hasMore);

            if (!hasMore) {
                // 最后一页，通知后台清空
                fragment.sendClearChatRequest(deleteVo);
            } else {
                new Handler().postDelayed(new SuccessRetryRunnable(this), 300);
            }
        }

        @Override
        public void onError(int code, String desc) {
            Log.i("zhbdel", "失败+分页页码=" + desc + "==code=" + code);
            if (!hasMore) {
                fragment.sendClearChatRequest(deleteVo);

            } else {
                new Handler().postDelayed(new ErrorRetryRunnable(this), 300);
            }
        }

        private static class SuccessRetryRunnable implements Runnable {
            private final DeleteMessagesCallback callback;

            SuccessRetryRunnable(DeleteMessagesCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Only reached with a full page, so index 0 exists.
                callback.fragment.deleteC2CHistoryPageAndRecordTime(callback.deleteVo, (V2TIMMessage) callback.messages.get(0));
            }
        }

        private static class ErrorRetryRunnable implements Runnable {
            private final DeleteMessagesCallback callback;

            ErrorRetryRunnable(DeleteMessagesCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.fragment.deleteC2CHistoryPageAndRecordTime(callback.deleteVo, (V2TIMMessage) callback.messages.get(0));
            }
        }
    }

    /**
     * Same retry scheme for deleteC2CHistoryPage. Here the last page ends with
     * sendClearChatRequestAndUpdate, which uses clearRequestType 3.
     */
    private static class DeleteMessagesRetryCallback implements V2TIMCallback {
        private final MessageFragmentV3 fragment;
        private final List messages;
        private final boolean hasMore;
        private final DeleteChatVo deleteVo;

        DeleteMessagesRetryCallback(MessageFragmentV3 fragment, List messages, boolean hasMore, DeleteChatVo deleteVo) {
            this.fragment = fragment;
            this.messages = messages;
            this.hasMore = hasMore;
            this.deleteVo = deleteVo;
        }

        @Override
        public void onSuccess() {
            Log.i("zhbcc", "5555成功+分页页码=   " + messages.size() + hasMore);

            if (!hasMore) {
                // 最后一页，通知后台清空
                fragment.sendClearChatRequestAndUpdate(deleteVo);
            } else {
                new Handler().postDelayed(new SuccessRetryRunnable(this), 300);
            }
        }

        @Override
        public void onError(int code, String desc) {
            Log.i("zhbdel", "失败+分页页码=" + desc + "==code=" + code);
            if (!hasMore) {
                fragment.sendClearChatRequestAndUpdate(deleteVo);

            } else {
                new Handler().postDelayed(new ErrorRetryRunnable(this), 300);
            }
        }

        private static class SuccessRetryRunnable implements Runnable {
            private final DeleteMessagesRetryCallback callback;

            SuccessRetryRunnable(DeleteMessagesRetryCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.fragment.deleteC2CHistoryPage(callback.deleteVo, (V2TIMMessage) callback.messages.get(0));
            }
        }

        private static class ErrorRetryRunnable implements Runnable {
            private final DeleteMessagesRetryCallback callback;

            ErrorRetryRunnable(DeleteMessagesRetryCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.fragment.deleteC2CHistoryPage(callback.deleteVo, (V2TIMMessage) callback.messages.get(0));
            }
        }
    }

    /**
     * lastMessageTime is reset for each page. When the page holds more than one message, it takes
     * the timestamp of the last entry in the page.
     */
    public void deleteC2CHistoryPageAndRecordTime(DeleteChatVo deleteVo, V2TIMMessage lastMessage) {
        lastMessageTime = 0;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(deleteVo.from_user_id, 20, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                Log.i("zhbcc", "222   " + v2TIMMessages.size());
                deleteC2CMessagesPaged(v2TIMMessages, deleteVo, v2TIMMessages.size() == 20);
                if (v2TIMMessages.size() > 1) {

                    if (v2TIMMessages.size() != 0 && lastMessageTime == 0) {
                        lastMessageTime = v2TIMMessages.get(v2TIMMessages.size() - 1).getTimestamp();
                    } else {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                    }
                    //记录清除消息的时间
                    String lastTimeJson = kvStore.decodeString("conversation_last_time", "");
                    if (!TextUtils.isEmpty(lastTimeJson)) {
                        ConversationLastTime conversationLastTime = new Gson().fromJson(lastTimeJson, ConversationLastTime.class);
                        List<ConversationLastTime.DataBean> data = conversationLastTime.dataBeans;
                        // isHave ends true only when no entry matched, because a match sets it
                        // false and breaks; a new entry is then appended. A stored record whose
                        // list is empty is left unchanged.
                        boolean isHave = false;
                        if (data.size() != 0) {
                            for (ConversationLastTime.DataBean bean : data) {
                                if (bean.conversationID.equals(deleteVo.conversationID)) {
                                    bean.time = lastMessageTime;
                                    isHave = false;
                                    break;
                                } else {
                                    isHave = true;
                                }
                            }
                            if (isHave) {
                                ConversationLastTime.DataBean newEntry = new ConversationLastTime.DataBean();
                                newEntry.conversationID = deleteVo.conversationID;
                                newEntry.time = lastMessageTime;
                                data.add(newEntry);
                            }
                            String json = new Gson().toJson(conversationLastTime);
                            Log.i("zhbcleartime", "data2=data");
                            kvStore.encode("conversation_last_time", json);
                        }


                    } else {
                        // No record yet, so one is started with this conversation alone.
                        ConversationLastTime conversationLastTime = new ConversationLastTime();
                        ConversationLastTime.DataBean newEntry = new ConversationLastTime.DataBean();
                        newEntry.conversationID = deleteVo.conversationID;
                        newEntry.time = lastMessageTime;
                        conversationLastTime.dataBeans.add(newEntry);
                        String json = new Gson().toJson(conversationLastTime);
                        Log.i("zhbcleartime", "data1=" + json);

                        kvStore.encode("conversation_last_time", json);
                    }


                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbcc", "222   " + code + desc);

            }
        });

    }

    /**
     * 分批删除C2C的消息
     */
    private void deleteC2CMessagesPaged(List<V2TIMMessage> messages, DeleteChatVo deleteChatVo, boolean hasMore) {
        //一次20条 循环获取
        Log.i("zhbcc", "4444   " + messages.size() + hasMore);
        V2TIMManager.getMessageManager().deleteMessages(messages, new DeleteMessagesCallback(this, messages, hasMore, deleteChatVo));
    }

    /**
     * Positions past the last index are ignored.
     */
    public void openConversationAt(int position) {
        if ((messageAdapter.getData().size() - 1) < position) {
            return;
        }
        MessageDataBean message = messageAdapter.getItem(position);

        // msgType 0 is a platform message. Its new flag is cleared in memory and, by platform_num,
        // in the database.
        if (message.msgType == 0) {
            //平台信息
            message.isNewMeg = 0;
            startActivity(PlatformMessageActivity.newIntent(mActivity, messageAdapter.getItem(position)));
            messageAdapter.notifyItemChanged(position);
            DatabaseUtils.updateMessageNewFlag(messageAdapter.getItem(position).platform_num, 0);
        } else {
            ChatInfo info = new ChatInfo();
            info.setType(message.type);
            info.setChatName(message.ShowName);
            info.setUnreadCount(message.UnreadCount);
            message.UnreadCount = 0;
            messageAdapter.notifyItemChanged(position);
            updateUnreadBadge();
            if (message.type == 2) {
                String groupId = message.LastMessage != null ? message.LastMessage.getGroupID() : message.groupUserId;
                info.setId(groupId);
                if (!TextUtils.isEmpty(groupId)) {
                    info.setImgUrlList(DatabaseUtils.getGroupImgUrls(groupId));
                }
                startActivity(ChatActivity.newIntent(mActivity, info, 0));
            } else {
                // Remembered so that a later state-19 event can attach this conversation ID to its
                // clear request.
                pendingConversationId = message.conversationID;
                // Without a last message, the peer ID comes from user_id.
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

    /**
     * 删除条目
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Platform rows are removed locally and from the database at once. Conversations are
        // removed only after the SDK call returns.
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
     * 删除会话
     */
    private void deleteConversation(int position, String conversationID) {

        WrapperApplication.getV2TIMManager();
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "删除会画 成功");
                // Position -1 means there is no row to remove, and an index past the end is
                // skipped as well. The row is dropped on success and on error alike.
                if (position != -1 && messageAdapter.getData().size() - 1 >= position) {
                    messageAdapter.getData().remove(position);
                    messageAdapter.notifyDataSetChanged();
                }
                updateUnreadBadge();

                // A clear prepared by a state-19 event is sent once the conversation itself is
                // gone.
                if (pendingDeleteVo != null) {
                    sendClearChatRequest(pendingDeleteVo);
                    pendingDeleteVo = null;

                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "删除会画 失败" + code + desc);
                if (position != -1 && messageAdapter.getData().size() - 1 >= position) {
                    messageAdapter.getData().remove(position);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 在得到画像后 配置会话列表
     *
     * @param v2TIMConversations
     * @param imFriendAsMyConfigVo
     */
    private void buildMessageDataList(List<V2TIMConversation> v2TIMConversations, ImFriendAsMyConfigVo imFriendAsMyConfigVo) {
        List<ImVo> imVoList = DatabaseUtils.getImVos();
        List<String> IdList = new ArrayList<>();
        // Iterates backwards because conversations with a zero timestamp are removed from the
        // passed list.
        for (int i = v2TIMConversations.size() - 1; i >= 0; i--) {
            V2TIMConversation conversation = v2TIMConversations.get(i);
            // Groups whose ID starts with "live_" never get a row.
            if (!TextUtils.isEmpty(conversation.getGroupID()) && conversation.getGroupID().startsWith("live_")) {
                //过滤直播群
            } else {
                MessageDataBean object = new MessageDataBean();
                object.conversationID = conversation.getConversationID();
                object.user_id = conversation.getUserID();
                object.ShowName = (conversation.getShowName());
                object.FaceUrl = (conversation.getFaceUrl());
                //接受消息选项
                object.RecvOpt = (conversation.getRecvOpt());

                object.groupUserId = (conversation.getGroupID());
                object.UnreadCount = (conversation.getUnreadCount());
                object.atInfoList = (conversation.getGroupAtInfoList());


                for (int j = 0; j < imFriendAsMyConfigVo.data.size(); j++) {
                    ImFriendAsMyConfigVo.DataDTO data = imFriendAsMyConfigVo.data.get(j);
                    if (conversation.getType() == 1 && conversation.getUserID().equals(data.user_id)) {
                        object.is_simi = data.is_simi;
                        object.xiaohui_mode = data.xiaohui_mode;
                        object.jiami_mode = data.jiami_mode;


                        break;
                    }
                }

                // Every kept conversation adds its user_id, groups included, for the friend info
                // lookup below.
                IdList.add(object.user_id);
                // With no last message, the row becomes a C2C row whose time comes from
                // conversation_last_time, or stays at its default when nothing is stored.
                if (conversation.getLastMessage() == null) {
                    object.msgType = (1);
                    object.type = (1);
                    String lastTimeJson = kvStore.decodeString("conversation_last_time", "");
                    if (!TextUtils.isEmpty(lastTimeJson)) {
                        ConversationLastTime conversationLastTime = new Gson().fromJson(lastTimeJson, ConversationLastTime.class);
                        List<ConversationLastTime.DataBean> data = conversationLastTime.dataBeans;
                        if (data.size() != 0) {
                            for (ConversationLastTime.DataBean bean : data) {
                                if (!TextUtils.isEmpty(bean.conversationID) && bean.conversationID.equals(object.conversationID)) {
                                    object.time = bean.time;
                                    break;
                                }
                            }
                        }
                    }
                    messageDataList.add(object);
                } else {
                    if (conversation.getLastMessage() != null) {
                        object.time = (conversation.getLastMessage().getTimestamp());
                    } else {
                        object.time = (System.currentTimeMillis() / 1000);
                    }
                    // A last message with timestamp 0 deletes the conversation in the SDK instead
                    // of showing it; position -1 means there is no row to remove.
                    if (conversation.getLastMessage().getTimestamp() == 0) {

                        deleteConversation(-1, conversation.getConversationID());
                        v2TIMConversations.remove(i);
                    } else {

                        object.LastMessage = (conversation.getLastMessage());
                        int elemType = conversation.getLastMessage().getElemType();

                        object.msgType = (1);
                        object.groupRecvMsgOpt = (conversation.getRecvOpt());
                        //群消息类型  单聊群聊消息区分
                        object.type = (conversation.getType());
                        if (object.type == 2) {
                            if (object.LastMessage != null && !TextUtils.isEmpty(object.LastMessage.getGroupID())) {

                                // An ImGroupEvent with state 1, carrying group ID and name, is
                                // handed to MainActivity.onImGroupEvent() for each group row that
                                // has a group ID.
                                EventBus.getDefault().post(new ImGroupEvent(object.LastMessage.getGroupID(), conversation.getShowName(), 1));

                            }

                        }
                        for (int j = 0; j < imVoList.size(); j++) {
                            if (object.type == 2) {
                                if (object.LastMessage != null && !TextUtils.isEmpty(object.LastMessage.getGroupID()) && object.LastMessage.getGroupID().equals(imVoList.get(j).groupId)) {
                                    object.placedTop = (imVoList.get(j).placedTop ? 1 : 0);
                                    object.placedTopTime = (imVoList.get(j).placedTopTime);
                                    object.messageNoDisturb = (imVoList.get(j).messageNoDisturb);
                                }
                            } else {
                                if (object.LastMessage != null && !TextUtils.isEmpty(object.LastMessage.getUserID()) && object.LastMessage.getUserID().equals(imVoList.get(j).userId)) {
                                    object.placedTop = (imVoList.get(j).placedTop ? 1 : 0);
                                    object.placedTopTime = (imVoList.get(j).placedTopTime);
                                    object.messageNoDisturb = (imVoList.get(j).messageNoDisturb);
                                }
                            }
                        }
                        messageDataList.add(object);
                    }
                }
            }
        }
        // Duplicates are dropped as MessageDataBean's equals and hashCode define them. The HashSet
        // loses order, which the sort below restores.
        List<MessageDataBean> userArr = new ArrayList<>(new HashSet<>(messageDataList));
        messageDataList.clear();
        messageDataList.addAll(userArr);


        V2TIMManager.getFriendshipManager().getFriendsInfo(IdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", " 搜索好友成功" + v2TIMFriendInfoResults.size());
                // isYinsi takes the friend profile level for rows whose last message sender
                // matches. The list is shown whether this call succeeds or fails.
                if (v2TIMFriendInfoResults.size() != 0) {
                    for (int j = 0; j < messageDataList.size(); j++) {
                        MessageDataBean messageDataBean = messageDataList.get(j);

                        for (int i = 0; i < v2TIMFriendInfoResults.size(); i++) {
                            V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(i);
                            V2TIMUserFullInfo v2TIMFriendInfo = v2TIMFriendInfoResult.getFriendInfo().getUserProfile();

                            if (messageDataBean.LastMessage != null && !TextUtils.isEmpty(messageDataBean.LastMessage.getUserID()) && messageDataBean.LastMessage.getUserID().equals(v2TIMFriendInfo.getUserID())) {
                                messageDataBean.isYinsi = v2TIMFriendInfo.getLevel();
                            }
                        }
                    }
                }
                if (messageDataList.size() != 0) {

                    sortMessageList();
                    messageAdapter.setNewInstance(messageDataList);
                    messageAdapter.notifyDataSetChanged();
                    updateUnreadBadge();
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }

            }


            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "搜索好友失败 错误");

                if (messageDataList.size() != 0) {

                    sortMessageList();
                    messageAdapter.setNewInstance(messageDataList);
                    messageAdapter.notifyDataSetChanged();
                    updateUnreadBadge();
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }


            }

        });


    }

    private void fetchFriendInfoForMessages(List<MessageDataBean> beans, List<String> userIds) {
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIds, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", "AddFriendActivity 搜索好友成功" + v2TIMFriendInfoResults.size());

                // Only the rows passed in beans are patched, and the caller's filter gives each of
                // them a non-null LastMessage.
                if (v2TIMFriendInfoResults.size() != 0) {
                    for (int j = 0; j < beans.size(); j++) {
                        MessageDataBean messageDataBean = beans.get(j);

                        for (int i = 0; i < v2TIMFriendInfoResults.size(); i++) {
                            V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(i);
                            V2TIMUserFullInfo v2TIMFriendInfo = v2TIMFriendInfoResult.getFriendInfo().getUserProfile();

                            if (messageDataBean.LastMessage.getUserID().equals(v2TIMFriendInfo.getUserID())) {
                                messageDataBean.isYinsi = v2TIMFriendInfo.getLevel();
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

    /*
     * 排序
     */
    private void sortMessageList() {
        // Every sort also sends a type-1 friend-config request. Its reply refreshes secret flags
        // and friend info but does not sort again.
        if (messageDataList != null) {
            Collections.sort(messageDataList, new TimeDescComparator());

            requestFriendConfigsForMessages();
        }
    }

    private void requestNewMessageRecord(boolean isControl) {
        if (presenter != null) {
            presenter.setNeedDialog(isControl);
            presenter.postData("api/message/get_new_message_record.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().build(),
                    MessageVo.class);
        }
    }

    private void requestEnhanceConfig(boolean isControl) {
        if (presenter != null) {
            presenter.setNeedDialog(isControl);
            presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(), null,
                    EnhanceConfigVo.class);
        }
    }

    /**
     * Joins the user IDs of C2C conversations with commas, for example "u1,u2,u3". With none, an
     * empty to_user_id is sent. The reply is handled as type 2.
     */
    private void requestFriendConfigsForConversations(List<V2TIMConversation> v2TIMConversations) {
        StringBuffer buffer = null;
        for (int k = 0; k < v2TIMConversations.size(); k++) {
            V2TIMConversation conversation = v2TIMConversations.get(k);
            if (conversation.getType() == 1) {
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append(conversation.getUserID());
                } else {
                    buffer.append(",");
                    buffer.append(conversation.getUserID());
                }
            }
        }
        if (presenter != null) {
            presenter.setNeedDialog(false);
            friendConfigRequestType = 2;
            presenter.postData("api/im/get_im_my_as_friends_config_list.html", new CategoryRequest().build(), new ParamsBuilder().put("to_user_id", buffer != null ? buffer.toString() : "").build(),
                    ImFriendAsMyConfigVo.class);
        }
    }

    /**
     * Same join over the type-1 rows of messageDataList. The reply is handled as type 1.
     */
    private void requestFriendConfigsForMessages() {
        StringBuffer stringBuffer = null;
        for (int k = 0; k < messageDataList.size(); k++) {
            if (messageDataList.get(k).type == 1) {
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(messageDataList.get(k).user_id);
                } else {
                    stringBuffer.append(",");
                    stringBuffer.append(messageDataList.get(k).user_id);
                }
            }
        }
        friendConfigRequestType = 1;
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_im_my_as_friends_config_list.html", new CategoryRequest().build(), new ParamsBuilder().put("to_user_id", stringBuffer != null ? stringBuffer.toString() : "").build(),
                MessageFriendConfigVo.class);
    }

    /**
     * The reply to requestFriendConfigsForMessages, parsed into its own class so that
     * showContentView can tell it from the type-2 reply of the same URL.
     */
    public static class MessageFriendConfigVo extends ImFriendAsMyConfigVo {
    }

    /**
     * Newest first: times 300, 100, 200 sort to 300, 200, 100. Equal times keep their order, since
     * Collections.sort is stable.
     */
    public static class TimeDescComparator implements Comparator<MessageDataBean> {
        @Override
        public int compare(MessageDataBean o1, MessageDataBean o2) {
            long time1 = o1.getTime();
            long time2 = o2.getTime();
            if (time1 > time2) {
                return -1;
            }
            if (time1 < time2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * When o1's time has at least 10 decimal digits, only digits 5 to 9 are compared, so
     * 1700012345 becomes 12345. o2 must then also have 10 digits, or substring throws. The result
     * is descending.
     */
    public static class ShortTimeComparator implements Comparator<MessageDataBean> {
        @Override
        public int compare(MessageDataBean o1, MessageDataBean o2) {


            long time1 = 0;
            long time2 = 0;
            if (String.valueOf(o1.getTime()).length() >= 10) {

                time1 = Long.valueOf(String.valueOf(o1.getTime()).substring(5, 10));
                time2 = Long.valueOf(String.valueOf(o2.getTime()).substring(5, 10));
            } else {

                time1 = o1.getTime();
                time2 = o2.getTime();
            }


            return Float.compare(time2, time1);
        }
    }


    /**
     * refreshEnabled is static, so it is shared by every instance of this fragment.
     */
    public static void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * 会话列表 加载数据
     */
    private void loadConversationList() {
        WrapperApplication.getV2TIMManager();
        // Fetches up to 500 conversations from the start. The result replaces conversationList and
        // goes on to the type-2 friend-config request.
        V2TIMManager.getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.i("zhbim", "getConversationList onSuccess");

                conversationList = v2TIMConversationResult.getConversationList();
                requestFriendConfigsForConversations(conversationList);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getConversationList  err code = " + code + ", desc = " + desc);

                // On failure, only the local platform messages are shown, newest first, or else
                // the empty view.
                if (messageDataList.size() != 0) {
                    Collections.sort(messageDataList, new MessageFragmentV3.TimeDescComparator());
                    messageAdapter.setNewInstance(messageDataList);
                } else {
                    messageAdapter.setNewInstance(null);
                    messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                }


            }
        });
    }

    /**
     * clearRequestType 2, so the reply is ignored.
     */
    private void requestClearMessages(String fromUserId, String toUserId) {
        clearRequestType = 2;
        presenter.postData("api/im/receive_clear_msg.html", new CategoryRequest().build(), new ParamsBuilder().put("from_user_id", fromUserId).put("to_user_id", toUserId).build(),
                BaseVo.class);
    }

    private void sendClearChatRequest(DeleteChatVo deleteVo) {
        clearRequestType = 1;
        presenter.postData("api/im/receive_clear_msg.html", new CategoryRequest().build(), new ParamsBuilder().put("from_user_id", deleteVo.from_user_id).put("to_user_id", deleteVo.to_user_id).build(),
                BaseVo.class);
    }

    private void sendClearChatRequestAndUpdate(DeleteChatVo deleteVo) {
        clearRequestType = 3;
        presenter.postData("api/im/receive_clear_msg.html", new CategoryRequest().build(), new ParamsBuilder().put("from_user_id", deleteVo.from_user_id).put("to_user_id", deleteVo.to_user_id).build(),
                BaseVo.class);
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            MessageDataBean messageDataBean = messageAdapter.getData().get(i);
            if (messageDataBean.msgType == 1 && messageDataBean.type == 1) {
                messageDataBean.user_id.equals(deleteVo.from_user_id);
            }
        }


    }

    /**
     * Stops the refresh first, so it ends even when no data came back.
     */
    private void handleNewMessageRecord(MessageVo messageVo) {
        mNestedRefreshLayout.finishRefresh();

        messageDataList = DatabaseUtils.getMessages();
        if (messageVo != null) {


            if (messageVo.data != null && messageVo.data.size() != 0) {
                // When local rows exist, new records are saved one by one from the end; otherwise
                // they are saved in one batch. Either way the list is reloaded from the database
                // below.
                if (messageDataList.size() != 0) {
                    for (int i = messageVo.data.size() - 1; i >= 0; i--) {
                        DatabaseUtils.saveMessage(messageVo.data.get(i));
                    }
                } else {
                    DatabaseUtils.saveMessagesBatch(messageVo.data);
                }

            }
        }
        messageDataList.clear();
        List<MessageDataBean> messageDataBeans = DatabaseUtils.getMessages();
        messageDataList = messageDataBeans;

        loadConversationList();
    }

    /**
     * Toggles pinning. An existing ImVo gets the opposite of the row's flag, and a missing one is
     * created pinned and keyed by the peer's user ID. The row flips too, so placedTop 0 becomes 1.
     */
    private void pinUserItem(MessageDataBean messageDataBean) {
        currentImVo = DatabaseUtils.getImVoByUserId(messageDataBean.LastMessage.getUserID());
        if (currentImVo != null) {
            boolean isShow = false;
            isShow = messageDataBean.placedTop != 1;
            currentImVo.placedTop = (isShow);
            DatabaseUtils.updateImVoSaveBook(currentImVo);
        }

        if (currentImVo == null) {
            currentImVo = new ImVo();
            currentImVo.placedTop = (true);
            currentImVo.saveBook = (false);
            currentImVo.type = (1);
            currentImVo.userId = (messageDataBean.LastMessage.getUserID());
            DatabaseUtils.insertImVo(currentImVo);
        }
        boolean isShow = false;
        isShow = messageDataBean.placedTop != 1;
        messageDataBean.placedTop = isShow ? 1 : 0;

        sortMessageList();
    }

    /**
     * Same toggle for platform rows, looked up by platform_num.
     */
    private void pinPlatformItem(MessageDataBean messageDataBean) {
        currentImVo = DatabaseUtils.getImVoByPlatform(messageDataBean.platform_num);
        if (currentImVo != null) {
            boolean isShow = false;
            isShow = messageDataBean.placedTop != 1;
            currentImVo.placedTop = (isShow);
            DatabaseUtils.updateImVoTop(currentImVo);
        }


        if (currentImVo == null) {
            currentImVo = new ImVo();
            currentImVo.placedTop = (true);
            currentImVo.saveBook = (false);
            currentImVo.type = (1000);
            currentImVo.platform_num = (messageDataBean.platform_num);
            DatabaseUtils.insertImVo(currentImVo);
        }
        boolean isShow = false;
        isShow = messageDataBean.placedTop != 1;
        messageDataBean.placedTop = isShow ? 1 : 0;
        sortMessageList();
    }

    /**
     * Same toggle for group rows, looked up by the last message's group ID.
     */
    private void toggleGroupPinned(MessageDataBean messageDataBean) {
        currentImVo = DatabaseUtils.getImVoByGroupId(messageDataBean.LastMessage.getGroupID());
        if (currentImVo != null) {
            boolean isShow = false;
            isShow = messageDataBean.placedTop != 1;
            currentImVo.placedTop = (isShow);
            DatabaseUtils.updateImVoNoDisturb(currentImVo);

        }

        if (currentImVo == null) {
            currentImVo = new ImVo();
            currentImVo.placedTop = (true);
            currentImVo.saveBook = (false);
            currentImVo.type = (2);
            currentImVo.groupId = (messageDataBean.LastMessage.getGroupID());
            DatabaseUtils.insertImVo(currentImVo);
        }
        boolean isShow = false;
        isShow = messageDataBean.placedTop != 1;
        messageDataBean.placedTop = isShow ? 1 : 0;
        sortMessageList();
    }

    /**
     * 条目置顶切换
     *
     * @param messageDataBean
     */
    public void pinItem(MessageDataBean messageDataBean) {
        if (messageDataBean.msgType == 0) {
            pinPlatformItem(messageDataBean);
        } else {
            if (messageDataBean.type == 2) {
                //群聊
                toggleGroupPinned(messageDataBean);
            } else {
                //私聊
                pinUserItem(messageDataBean);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestEnhanceConfig(false);
    }

    @Override
    public boolean isLoadMore() {
        // The list is not paged.
        return false;
    }

    /**
     * refreshComplete runs for every error. The empty view is set only for a failed message record
     * request while the adapter is empty.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        mNestedRefreshLayout.finishRefresh();
        if (result != null && !TextUtils.isEmpty(result.getMessage()) && result.getMessage().contains("api/message/get_new_message_record.html")) {
            if (messageAdapter.getData() == null || messageAdapter.getData().size() == 0) {
                messageAdapter.setNewInstance(null);
                messageAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
            }

        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        super.onLazyInitView(bundle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // resultCode 1 refreshes only when refreshEnabled is set. Otherwise this return just
        // re-enables it, so one refresh is skipped after refresh was disabled.
        if (resultCode == 1) {
            if (refreshEnabled) {
                requestEnhanceConfig(false);

            } else {
                refreshEnabled = true;
            }
        } else {
            refreshEnabled = true;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            //  设置 状态栏文字颜色及图标为深色，需要设置状态栏颜色为白色或亮色,否则为透明色
            com.gyf.immersionbar.ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
        } catch (Exception e) {
        }
    }


    /**
     * 可见时刷新
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same rule as onActivityResult. Becoming visible refreshes only when refreshEnabled is
        // set, and becoming hidden re-enables it.
        if (isVisibleToUser) {
            if (refreshEnabled) {
                requestEnhanceConfig(false);

            } else {
                refreshEnabled = true;
            }
        } else {
            refreshEnabled = true;

        }
    }

    /*
     * 申请camera权限
     * */
    private void requestCameraPermission() {
        // 37 is the request code matched in onRequestPermissionsResult.
        PermissionUtils.checkPermissions(getActivity().getPackageManager(), 37
                , this,
                Manifest.permission.CAMERA);

    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // When app_verify is not 0, a denial recorded less than AppConfig.logRetentionMillis ago
        // shows a toast instead of asking the system again.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            PermissionRequester permissionRequester = new PermissionRequester();
            permissionRequester.requestPermissions(getActivity(), permissions, requestCode);

        } else {
            boolean cameraPermission = kvStore.decodeBool("CAMERA_STR", false);
            long cameraPermissionTime = kvStore.decodeLong("CAMERA_STR_TIME", 0);
            if (cameraPermission) {
                if (System.currentTimeMillis() - cameraPermissionTime > AppConfig.logRetentionMillis) {
                    PermissionRequester permissionRequester = new PermissionRequester();
                    permissionRequester.requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_camera_permissions));
                }
            } else {
                PermissionRequester permissionRequester = new PermissionRequester();
                permissionRequester.requestPermissions(getActivity(), permissions, requestCode);
            }

        }
    }

    @Override
    public void havePermission(int requestCode) {
        openScanner();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionFlag = true;
        // An empty result array leaves permissionFlag true, so it counts as granted.
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionFlag = false;
                    break;
                }
            }
        }
        if (requestCode == 37) {
            if (permissionFlag) {
                // A grant clears the stored denial, so the next request goes to the system.
                kvStore.encode("CAMERA_STR", false);
                kvStore.encode("CAMERA_STR_TIME", 0);
                havePermission(37);
            } else {
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showCameraPermissionDialog();
                } else {
                    long cameraPermissionTime = kvStore.decodeLong("CAMERA_STR_TIME", 0);
                    if (System.currentTimeMillis() - cameraPermissionTime > AppConfig.logRetentionMillis) {
                        showCameraPermissionDialog();
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    // Every denial under app_verify restarts the window with the current time.
                    kvStore.encode("CAMERA_STR", true);
                    kvStore.encode("CAMERA_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    private void openScanner() {
        WrapperApplication.getDefaultMmkv().encode("QR_TYPE", 0);
        IntentIntegrator mCropImage = new IntentIntegrator(mActivity);
        mCropImage.setOrientationLocked(true);
        mCropImage.setCaptureActivity(ScanActivity.class);
        mCropImage.initiateScan();

    }

    private void showCameraPermissionDialog() {
        confirmDialog = new AlertDialog.Builder(mActivity).setMessage(getString(R.string.s_camera_permission)).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.cancel();
                //去设置权限
                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                mActivity.startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                //取消
                confirmDialog.cancel();
            }
        }).create();
        // The dialog is shown only while the activity is not finishing. confirmDialog is static,
        // so each call replaces the one before.
        if (!getActivity().isFinishing()) {
            confirmDialog.show();
        }


    }

    /**
     * Badge total rules. Platform rows never count. Group rows count when messageNoDisturb is 0,
     * or, when it is -1, unless groupRecvMsgOpt is 2. C2C rows count unless is_simi is 1 while
     * im_simi_open is 1, and enhanceConfig is read only for rows with is_simi 1.
     */
    private void updateUnreadBadge() {
        //更新图标上面的未读消息数量
        int unRead = 0;
        for (int j = 0; j < messageAdapter.getData().size(); j++) {
            MessageDataBean AdapterBean = messageAdapter.getItem(j);
            if (AdapterBean.getMsgType() != 0) {
                if (AdapterBean.type == 2) {
                    if (AdapterBean.messageNoDisturb != -1) {
                        if (AdapterBean.messageNoDisturb == 0) {
                            unRead += AdapterBean.UnreadCount;
                        }

                    } else if (AdapterBean.groupRecvMsgOpt != 2) {
                        unRead += AdapterBean.UnreadCount;
                    }
                } else if (!(AdapterBean.is_simi == 1 && enhanceConfig.im_simi_open == 1)) {
                    unRead += AdapterBean.UnreadCount;
                }
            }
        }

        // new_friend_number is shown on its own label and hidden at 0.
        int newFriendCount = WrapperApplication.getDefaultMmkv().decodeInt("new_friend_number", 0);
        Log.i("zhbim", "未读1 消息" + unRead);
        kvStore.encode("all_Unread_Number", unRead);
        if (tv_new_friend_numbers != null) {
            if (newFriendCount != 0) {
                tv_new_friend_numbers.setText(String.valueOf(newFriendCount));
                tv_new_friend_numbers.setVisibility(View.VISIBLE);
            } else {
                tv_new_friend_numbers.setVisibility(View.GONE);
            }
            Log.i("zhbim", "未读2 新朋友" + newFriendCount);
        }
        // For example, 3 unread messages and 2 new friends give 5, which goes out as ImEvent state
        // 11.
        int unread = unRead + newFriendCount;
        Log.i("zhbim", "未读3 新朋友+消息" + unread);
        EventBus.getDefault().post(new ImEvent(11, unread));

    }

}
