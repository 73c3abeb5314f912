/*
 * Lets the user pick one or more IM groups from the local database and sends them the payload that
 * the launching screen chose by sendType: a share card, consulting items, friend cards, image or
 * video favorites, forwarded chat messages, a video card or text favorites. initView reads the
 * Intent extras and loads the groups. A tap in normal mode, or the selected-count button in
 * multi-select mode, fills selectedGroups, resets sentCount and opens a SendFriendDialog. When the
 * dialog calls back onConfirm, the matching send path builds one V2TIM message per item and group.
 * Every send callback goes through onSendFinished, which counts completions against
 * expectedSendCount before closing the screen. The search box filters allGroups into
 * filteredGroups by name.
 */
package com.example.chaoyun.module.im.ui;

import com.example.chaoyun.util.MediaCache;
import app.greendao.helper.DatabaseUtils;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.im.adapter.GroupChatAdapter;
import com.example.chaoyun.module.im.vo.MessageInfoV2;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Implements SendFriendDialog.Listener so the confirmation dialog reports back through onConfirm
 * and onCancel.
 */
public class PickGroupActivity extends WrapperStatusActivity<CommonPresenter> implements SendFriendDialog.Listener {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private String path;
    private GroupChatAdapter adapter;
    private ShareFriendVo shareData;
    private List<ShareFriendVo> shareFriendList;
    private int sendType = 1;    //1分享数据  5咨询内容  6分享好友数据  7收藏  8转发消息  9视频  10文本收藏
    private List<ConsultingVo> consultingList;
    private List<ImFavoriteVo.ListDTO> imFavoriteList;
    private VideoListVo.ListBean videoBean;
    /**
     * Target groups for the current send; replaced on every send attempt, and its size is the
     * group factor in expectedSendCount.
     */
    private List<GroupInfoVo> selectedGroups = new ArrayList<>();
    /**
     * For sendType 8 only, the chat messages to forward, taken from the static
     * ChatFragment.forwardMessages when the screen opens, so that list must be filled before this
     * activity starts.
     */
    private List<MessageInfo> messageInfos;
    /**
     * Number of send callbacks received for the current batch; reset to 0 just before each dialog
     * is shown and compared with expectedSendCount in onSendFinished.
     */
    private int sentCount;
    private List<TextFavoriteListVo.ListDTO> textFavoriteList;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * Full group list loaded once from DatabaseUtils; the search filter always starts again from
     * this list, never from the previous filtered result.
     */
    private List<GroupInfoVo> allGroups = new ArrayList<>();
    /**
     * Reused list holding the groups whose name contains the keyword; cleared and refilled on
     * every text change and then handed to the adapter.
     */
    private List<GroupInfoVo> filteredGroups = new ArrayList<>();
    @BindView(R.id.iv_all_selected)
    ImageView ivAllSelected;
    @BindView(R.id.ll_multi_select)
    LinearLayout llMultiSelect;
    private static final int MODE_NORMAL = 0;          // 正常模式
    private static final int MODE_MULTI_SELECT = 1;    // 多选模式
    private int selectMode = MODE_NORMAL;           // 当前选择模式
    @BindView(R.id.et_search)
    EditText etSearch;
    private String searchKeyword = "";          // 当前搜索关键词
    @Override
    public int getViewLayout() {
        return R.layout.activity_pick_group;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_select_group_chat));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getString(R.string.s_multi_select));
        // Every extra is read, but a factory method below fills only the one that matches its
        // sendType, so the lists for other types stay null and are only touched when sendType
        // selects them.
        path = getIntent().getStringExtra("path");
        shareData = (ShareFriendVo) getIntent().getSerializableExtra("shareDataVo");
        // Defaults to 1, the share-card type, when the extra is absent.
        sendType = getIntent().getIntExtra("sendType", 1);
        consultingList = (List<ConsultingVo>) getIntent().getSerializableExtra("consultingVoList");
        shareFriendList = (List<ShareFriendVo>) getIntent().getSerializableExtra("shareFriendVoList");
        imFavoriteList = (List<ImFavoriteVo.ListDTO>) getIntent().getSerializableExtra("ListDTO");
        videoBean = (VideoListVo.ListBean) getIntent().getSerializableExtra("mainVideoBean");
        textFavoriteList = (List<TextFavoriteListVo.ListDTO>) getIntent().getSerializableExtra("textFavoriteList");
        // Forwarded messages do not travel in the Intent; they are read from a static field on
        // ChatFragment.
        if (sendType == 8) {
            messageInfos = ChatFragment.forwardMessages;
        }
        adapter = new GroupChatAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // In multi-select mode a tap only toggles that row, and the select-all icon takes
                // the boolean that toggleSelect returns.
                if(selectMode==MODE_MULTI_SELECT){
                    ivAllSelected.setSelected(PickGroupActivity.this.adapter.toggleSelect(position));
                }else {
                    // Normal mode sends to the tapped row at once: getSelectedItems(position)
                    // supplies the targets (the multi-select button passes -1 instead), and the
                    // count is reset so onSendFinished starts from zero for this batch.
                    selectedGroups = PickGroupActivity.this.adapter.getSelectedItems(position);
                    sentCount = 0;
                    // Loading stays on while the dialog is open; it is stopped by onCancel, by a
                    // favorite download failure, or by onSendFinished once every send has
                    // reported.
                    onLoading();
                    // Each case previews only the first item (get(0)), so the chosen list must be
                    // non-empty. Case 8 shows a count instead: 3 forwarded messages fill the
                    // s_total_messages text with 3.
                    switch (sendType) {
                        case 1:
                            showTitleDialog();
                            break;
                        case 5:
                            showTextDialog(consultingList.get(0).title);
                            break;
                        case 6:
                            showTextDialog(shareFriendList.get(0).title);
                            break;
                        case 7:
                            showImFavoriteDialog(imFavoriteList);
                            break;
                        case 8:
                            showTextDialog(String.format(getString(R.string.s_total_messages), messageInfos.size()));
                            break;
                        case 9:
                            showVideoDialog(videoBean);
                            break;
                        case 10:
                            showTextFavoriteDialog(textFavoriteList, "");
                            break;
                    }
                }
            }
        });
        allGroups = DatabaseUtils.getGroups();
        // With groups present they are shown directly; with none, the adapter is cleared and an
        // empty view prompting the user to join a group takes its place.
        if (allGroups.size() != 0) {
            adapter.setNewInstance(allGroups);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewInstance(null);
            adapter.removeAllFooterView();
            adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou_g, getString(R.string.s_go_join_group)));
        }
        // Attached after allGroups is loaded, because the text watcher filters that list.
        setupSearchListeners();
    }

    @OnClick({R.id.tv_title_right, R.id.iv_all_selected, R.id.tv_selected_number, R.id.et_search})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // The editor-action listener removes focusability after a search is submitted, so a
            // tap here restores it and requests focus, which in turn raises the keyboard through
            // the focus listener.
            case R.id.et_search:
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                break;
            case R.id.tv_selected_number:
                onLoading();
                // Passing -1 asks the adapter for the whole multi-select set rather than one row;
                // the dialog dispatch that follows is the same as for a single tap.
                selectedGroups = adapter.getSelectedItems(-1);
                sentCount = 0;
                switch (sendType) {
                    case 1:
                        showTitleDialog();
                        break;
                    case 5:
                        showTextDialog(consultingList.get(0).title);
                        break;
                    case 6:
                        showTextDialog(shareFriendList.get(0).title);
                        break;
                    case 7:
                        showImFavoriteDialog(imFavoriteList);
                        break;
                    case 8:
                        showTextDialog(String.format(getString(R.string.s_total_messages), messageInfos.size()));
                        break;
                    case 9:
                        showVideoDialog(videoBean);
                        break;
                    case 10:
                        showTextFavoriteDialog(textFavoriteList, "");
                        break;
                }
                break;
            case R.id.iv_all_selected:
                // The adapter is given the inverse of the icon's current state before the icon
                // itself is flipped, so both end up in the same new state.
                adapter.selectAll(!ivAllSelected.isSelected());
                ivAllSelected.setSelected(!ivAllSelected.isSelected());
                break;
            case R.id.tv_title_right:
                // Toggles between the two modes: entering multi-select relabels the button as
                // cancel, shows the bottom bar and clears the select-all icon; leaving restores
                // the label and hides the bar.
                if (selectMode == MODE_NORMAL) {
                    selectMode = MODE_MULTI_SELECT;
                    tvTitleRight.setText(getString(R.string.s_cancel));
                    adapter.setSelectMode(true);
                    llMultiSelect.setVisibility(View.VISIBLE);
                    ivAllSelected.setSelected(false);
                } else {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    selectMode = MODE_NORMAL;
                    adapter.setSelectMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * The dialog previews only the first favorite; onConfirm still sends every entry in
     * imFavoriteList.
     */
    private void showImFavoriteDialog(List<ImFavoriteVo.ListDTO> images) {
        DialogFragment sendFriendFragment = SendFriendDialog.newGroupFavoriteInstance(this, selectedGroups, images.get(0), 2, sendType);
        sendFriendFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sendFriendFragment.show(getSupportFragmentManager(), "SendFriendActivity");
    }

    private void showTitleDialog() {
        // Reads shareData.title, so sendType 1 needs the shareDataVo extra set by
        // createShareIntent.
        DialogFragment sendFriendFragment = SendFriendDialog.newGroupTitleTypeInstance(this, selectedGroups, shareData.title, 2);
        sendFriendFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sendFriendFragment.show(getSupportFragmentManager(), "HomeFragment");
    }

    private void showTextDialog(String title) {
        DialogFragment sendFriendFragment = SendFriendDialog.newGroupTitleTypeInstance(this, selectedGroups, title, 2);
        sendFriendFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sendFriendFragment.show(getSupportFragmentManager(), "HomeFragment");
    }

    private void showTextFavoriteDialog(List<TextFavoriteListVo.ListDTO> images, String title) {
        // The preview text is the contents of the first text favorite.
        DialogFragment sendFriendFragment = SendFriendDialog.newGroupTitleInstance(this, selectedGroups, images.get(0).contents, 2, sendType);
        sendFriendFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sendFriendFragment.show(getSupportFragmentManager(), "SendFriendActivity");
    }

    private void showVideoDialog(VideoListVo.ListBean videoBean) {
        DialogFragment sendFriendFragment = SendFriendDialog.newGroupVideoInstance(this, selectedGroups, videoBean, 2, sendType);
        sendFriendFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sendFriendFragment.show(getSupportFragmentManager(), "SendFriendActivity");
    }

    @Override
    public void onConfirm() {
        // Each message is rebuilt once with buildForwardMessage, marked as own and read, then sent
        // to every group, so 2 messages to 3 groups make 6 sends and 6 callbacks, which matches
        // expectedSendCount.
        if (sendType == 8) {
            for (int i = 0; i < messageInfos.size(); i++) {
                MessageInfo messageInfo = MessageInfoUtil.buildForwardMessage(messageInfos.get(i).getTimMessage());
                messageInfo.setSelf(true);
                messageInfo.setRead(true);
                for (int j = 0; j < selectedGroups.size(); j++) {
                    forwardMessageToGroup(selectedGroups.get(j), messageInfo);
                }
            }
        } else if (sendType == 7) {
            // Favorites are downloaded to local files first, because image and video messages are
            // built from local paths; downloads complete asynchronously, so sends for different
            // items may interleave.
            for (int i = 0; i < imFavoriteList.size(); i++) {
                // Captures the loop index for the callbacks, which run after the loop has already
                // moved on.
                int finalI = i;
                if (imFavoriteList.get(i).type.equals("video")) {
                    // 先下载视频，再下载封面，然后发送视频消息
                    MediaCache.getInstance().downloadMp4(imFavoriteList.get(i).url, new MediaCache.DownloadCallback() {

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("zhbvideo", "进度=" + progress);
                        }

                        @Override
                        public void onDownloadSuccess(String path) {
                            // Keeps the downloaded video path so the nested cover callback can
                            // build the message from it.
                            String mMd5 = path;
                            Log.i("zhbvideo", "mMd5=" + path);
                            // Holds the outer callback so a failed cover download can delegate to
                            // its failure handling.
                            MediaCache.DownloadCallback videoCallback = this;
                            MediaCache.getInstance().downloadImage(imFavoriteList.get(finalI).cover_image, new MediaCache.DownloadCallback() {

                                @Override
                                public void onDownloading(int progress) {
                                    Log.i("zhbvideo", "进度=" + progress);
                                }

                                @Override
                                public void onDownloadSuccess(String mimgPath) {
                                    Log.i("zhbvideo", "成功=");
                                    // Once both the video and its cover are local, one video
                                    // message per group is built from the video path, the cover
                                    // path, the fixed "mp4" type and the favorite's video_time.
                                    for (int j = 0; j < selectedGroups.size(); j++) {
                                        MessageInfoV2 messageInfoV2 = new MessageInfoV2();
                                        messageInfoV2.dataurl = mMd5;
                                        messageInfoV2.datapath = mimgPath;
                                        messageInfoV2.videoType = "mp4";
                                        messageInfoV2.duration = imFavoriteList.get(finalI).video_time;

                                        sendVideoToGroup(selectedGroups.get(j), messageInfoV2);
                                    }
                                }

                                @Override
                                public void onDownloadFailed() {
                                    Log.i("zhbvideo", "失败=");
                                    // A missing cover ends the item as a failed mp4 download does.
                                    videoCallback.onDownloadFailed();
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {
                            // The toast is shown only when a single favorite was chosen, and it
                            // goes through runOnUiThread because the download callback is not
                            // assumed to run on the main thread; loading is stopped either way.
                            if (imFavoriteList.size() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PickGroupActivity.this.showToast(getString(R.string.s_please_select_again));
                                    }
                                });
                            }

                            onStopLoading();
                        }
                    });
                } else {
                    MediaCache.getInstance().downloadImage(imFavoriteList.get(i).url, new MediaCache.DownloadCallback() {

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("zhbvideo", "进度=" + progress);
                        }

                        @Override
                        public void onDownloadSuccess(String imgPath) {
                            Log.i("zhbvideo", "成功=");
                            // The local image path is sent as an image message to every selected
                            // group.
                            for (int j = 0; j < selectedGroups.size(); j++) {
                                sendImageToGroup(selectedGroups.get(j), imgPath);
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.i("zhbvideo", "失败=");
                            if (imFavoriteList.size() == 1) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PickGroupActivity.this.showToast(getString(R.string.s_selection_contains));
                                    }
                                });
                            }
                            onStopLoading();
                        }
                    });
                }

            }
        } else if (sendType == 10) {
            // Each text favorite's contents goes out as a plain text message to every group,
            // giving entries × groups sends.
            for (int i = 0; i < textFavoriteList.size(); i++) {
                String content = textFavoriteList.get(i).contents;
                for (int j = 0; j < selectedGroups.size(); j++) {
                    sendTextToGroup(selectedGroups.get(j), content);
                }
            }
        } else {
            // Types 1, 5, 6 and 9 are handled per group by sendShareToGroup, which itself loops
            // over consulting or friend items.
            for (int j = 0; j < selectedGroups.size(); j++) {
                sendShareToGroup(selectedGroups.get(j));
            }
        }
    }

    /**
     * Sends content as a custom message whose bytes come from getBytes(), to the conversation
     * given by groupId; success and failure both count as one finished send.
     */
    private void sendCustomMessage(String receiver, String groupId, String content) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(content.getBytes());
        V2TIMManager.getMessageManager().sendMessage(message, receiver, groupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("zhbim", "progress   " + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onSendFinished(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                onSendFinished(getString(R.string.s_send_failure));
            }
        });
    }

    // 所有群都发送完成后提示并关闭页面
    public void onSendFinished(String msg) {
        // Failures increment the count too, so the screen still closes when some sends fail. The
        // toast shows the text of whichever callback arrives last: 5 successes followed by 1
        // failure show the failure text.
        sentCount++;
        if (sentCount == expectedSendCount()) {
            // Reports result code 23 to the caller and posts ImEvent(17) on EventBus before
            // finishing.
            setResult(23);
            showToast(msg, R.mipmap.chenggon);
            onStopLoading();
            EventBus.getDefault().post(new ImEvent(17));
            finish();
        }
    }

    private int expectedSendCount() {
        // Single-payload types (1 and 9) count as one item, and list types count their list size.
        // For example, sendType 5 with 2 consulting items to 3 groups expects 2 × 3 = 6 callbacks.
        int items = 1;
        if (sendType == 8) {
            items = messageInfos.size();
        } else if (sendType == 5) {
            items = consultingList.size();
        } else if (sendType == 6) {
            items = shareFriendList.size();
        } else if (sendType == 7) {
            items = imFavoriteList.size();
        } else if (sendType == 10) {
            items = textFavoriteList.size();
        }
        return items * selectedGroups.size();
    }

    private void forwardMessageToGroup(GroupInfoVo model, MessageInfo messageInfo) {
        // Group sends use the group id as the conversation, with a null receiver.
        String conversationId = model.groupId;
        String receiver = null;
        // Builds offline push data: the message extra, sender, nickname and the configured face
        // URL go into a container bean, which Gson serializes into the push info's ext bytes along
        // with the OPPO channel id.
        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        entity.content = messageInfo.getExtra().toString();
        entity.sender = messageInfo.getFromUser();
        entity.nickname = "哈哈";
        entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setExt(new Gson().toJson(containerBean).getBytes());
        info.setAndroidOPPOChannelID("tuikit");
        // Sends the V2TIM message held by the rebuilt MessageInfo; both outcomes report to
        // onSendFinished.
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, receiver, conversationId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, info, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.i("zhbim", "转发成功");
                        onSendFinished(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendFinished(getString(R.string.s_send_failure));
                        Log.i("zhbim", "转发失败" + code + "=desc=" + desc);
                    }
                });
    }

    /**
     * Sets only sendType, which suits type 8, whose payload comes from
     * ChatFragment.forwardMessages rather than from an extra.
     */
    public static Intent createIntent(Context context, int sendType) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createVideoIntent(Context context, VideoListVo.ListBean videoBean, int sendType) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        intent.putExtra("mainVideoBean", videoBean);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createShareIntent(Context context, ShareFriendVo data, int sendType) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this Intent be started from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("shareDataVo", data);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createConsultingIntent(Context context, List<ConsultingVo> data, int sendType) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        // The list is cast to Serializable to travel as an extra, so the list passed in must
        // actually be serializable, such as an ArrayList, or the cast fails.
        intent.putExtra("consultingVoList", (Serializable) data);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createShareFriendIntent(Context context, List<ShareFriendVo> data, int sendType, String f_share_local_friend) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        intent.putExtra("shareFriendVoList", (Serializable) data);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createImFavoriteIntent(Context context, List<ImFavoriteVo.ListDTO> data, int sendType, String time, String mode) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        intent.putExtra("ListDTO", (Serializable) data);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    public static Intent createTextFavoriteIntent(Context context, List<TextFavoriteListVo.ListDTO> data, int sendType, String time, String mode, String mode1) {
        Intent intent = new Intent(context, PickGroupActivity.class);
        intent.putExtra("textFavoriteList", (Serializable) data);
        intent.putExtra("sendType", sendType);
        return intent;
    }

    /**
     * Serializes the payload with Gson and sends it as custom messages. Types 1 and 9 send one
     * message and types 5 and 6 send one per list entry, which is the item count expectedSendCount
     * assumes.
     */
    public void sendShareToGroup(GroupInfoVo model) {
        String conversationId = model.groupId;
        if (sendType == 1) {
            sendCustomMessage(null, conversationId, new Gson().toJson(shareData));
        } else if (sendType == 5) {
            for (int j = 0; j < consultingList.size(); j++) {
                sendCustomMessage(null, conversationId, new Gson().toJson(consultingList.get(j)));
            }
        } else if (sendType == 6) {
            for (int j = 0; j < shareFriendList.size(); j++) {
                sendCustomMessage(null, conversationId, new Gson().toJson(shareFriendList.get(j)));
            }
        } else if (sendType == 9) {
            sendCustomMessage(null, conversationId, new Gson().toJson(videoBean));
        }
    }

    public void sendTextToGroup(GroupInfoVo model, String content) {
        String conversationId = model.groupId;
        // Plain text message to the group conversation; every outcome is counted through
        // onSendFinished.
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);
        V2TIMManager.getMessageManager().sendMessage(message, null, conversationId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("zhbim", "progress   " + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onSendFinished(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                onSendFinished(getString(R.string.s_send_failure));
            }
        });
    }

    public void sendImageToGroup(GroupInfoVo model, String content) {
        String conversationId = model.groupId;
        // content is the local image path produced by the favorite download. On error a toast is
        // shown at once, in addition to counting the send.
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(content);
        V2TIMManager.getMessageManager().sendMessage(message, null, conversationId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("zhbim", "progress   " + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onSendFinished(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                showToast(getString(R.string.s_send_failure));
                onSendFinished(getString(R.string.s_send_failure));
            }
        });
    }

    public void sendVideoToGroup(GroupInfoVo model, MessageInfoV2 videoMessageInfo) {
        String conversationId = model.groupId;
        // dataurl carries the downloaded video file path and datapath the downloaded cover path,
        // in the order createVideoMessage takes them.
        V2TIMMessage message = V2TIMManager.getMessageManager().
                createVideoMessage(videoMessageInfo.dataurl,
                        videoMessageInfo.videoType, videoMessageInfo.duration,
                        videoMessageInfo.datapath);
        Log.i("zhbvideo", videoMessageInfo.dataurl);
        V2TIMManager.getMessageManager().sendMessage(message, null, conversationId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("zhbpro", "视频上传进度" + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.i("zhbvideo", "视频消息发送成功");
                        onSendFinished(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("zhbvideo", desc);
                        onSendFinished(getString(R.string.s_send_failure));
                    }
                });
    }

    /**
     * Only stops loading; selectedGroups and sentCount are left as they are until the next attempt
     * resets them.
     */
    @Override
    public void onCancel() {
        onStopLoading();
    }

    // 添加搜索框的输入监听
    private void setupSearchListeners() {
        // 搜索框焦点变化监听
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Raises the soft keyboard whenever the search box gains focus.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch, 0);
                }
            }
        });

        // 搜索框文本变化监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first drops back to normal mode, hiding the bar and clearing the
                // select-all icon, before the list is replaced.
                if(selectMode==MODE_MULTI_SELECT){
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    selectMode = MODE_NORMAL;
                    adapter.setSelectMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                    ivAllSelected.setSelected(false);
                }
                searchKeyword = etSearch.getText().toString();
                // Filtering runs only when groups exist. An empty keyword restores the full list,
                // and otherwise a name is kept if it contains the keyword as an exact,
                // case-sensitive substring, so "ab" keeps "lab" but not "AB".
                if (allGroups.size() != 0) {
                    filteredGroups.clear();
                    if (TextUtils.isEmpty(searchKeyword)) {
                        filteredGroups.addAll(allGroups);
                    } else {
                        for (int i = 0; i < allGroups.size(); i++) {
                            GroupInfoVo group = allGroups.get(i);
                            if (group.groupName.contains(searchKeyword)) {
                                filteredGroups.add(group);
                            }
                        }
                    }
                    // With matches, the keyword is highlighted in the app theme color and the
                    // multi-select button stays available. With no matches, that button is hidden
                    // and the empty view is shown.
                    if (filteredGroups.size() != 0) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                        adapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                        adapter.setNewInstance(filteredGroups);
                        adapter.notifyDataSetChanged();
                    } else {
                        tvTitleRight.setVisibility(View.GONE);
                        adapter.setNewInstance(null);
                        adapter.setEmptyView(PickGroupActivity.this.getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou_g, PickGroupActivity.this.getString(R.string.s_go_join_group)));
                    }
                }
            }
        });

        // 设置软键盘的搜索按钮
        etSearch.setHint(getString(R.string.f_search));
        // Labels the keyboard's action key as search.
        etSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action removes focusability, clears focus and hides the keyboard, and
                // returning true consumes the event; filtering already happens on each keystroke,
                // so submitting does not search again.
                etSearch.setFocusable(false);
                etSearch.setFocusableInTouchMode(false);
                etSearch.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
        });
    }

}
