/*
 * Lets the user pick one or more recent IM conversations and sends them a payload chosen by
 * sendType: share cards, consultation records, favourites, a short video or forwarded chat
 * messages. initView reads the payload from intent extras and loads the conversation list from the
 * Tencent IM SDK into allConversations, which the search box filters into filteredConversations. A
 * row tap, or the selected-count button in multi-select mode, stores the targets in
 * selectedMessages, resets sentCount and opens SendFriendDialog, whose onConfirm callback runs the
 * send loops. Every SDK send callback, success or error, reaches onSendResult, which closes the
 * screen with result 23 once the count reaches expectedSendCount.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.im.adapter.SendFriendAdapter;
import com.example.chaoyun.module.im.vo.MessageInfoV2;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.example.chaoyun.module.news.MessageFragmentV3;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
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
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Implements SendFriendDialog.Listener so the bottom dialog reports back through onConfirm and
 * onCancel; the presenter type comes from WrapperMvpActivity.
 */
public class SendFriendActivity extends WrapperMvpActivity<CommonPresenter> implements SendFriendDialog.Listener {
    /**
     * No dialog, send or address-book switch has a case for 0, so a screen opened with this type
     * shows no dialog and sends nothing.
     */
    public static final int SEND_TYPE_UNSPECIFIED = 0;

    /**
     * Also the fallback in initView when the intent has no "sendType". It shares the value 1 with
     * SEND_TYPE_CUSTOM_MESSAGE, so both take the path that sends shareVo as one JSON custom
     * message per target.
     */
    public static final int SEND_TYPE_DEFAULT = 1;
    /**
     * 自定义消息数据
     */
    public static final int SEND_TYPE_CUSTOM_MESSAGE = 1;
    /**
     * 问诊
     */
    public static final int SEND_TYPE_CONSULTING = 5;
    /**
     * 分享给朋友
     */
    public static final int SEND_TYPE_SHARE_LIST = 6;
    /**
     * 图片视频收藏
     */
    public static final int SEND_TYPE_IM_FAVORITE = 7;
    /**
     * 聊天记录
     */
    public static final int SEND_TYPE_CHAT_HISTORY = 8;
    /**
     * 小视频
     */
    public static final int SEND_TYPE_VIDEO = 9;
    /**
     * 文本收藏
     */
    public static final int SEND_TYPE_TEXT_FAVORITE = 10;
    /**
     * 分享图片
     */
    public static final int SEND_TYPE_IMAGE_FAVORITE = 11;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Holds the rows shown and their selection state; this class calls its toggleSelection,
     * getSelectedItems, selectAll, setEditMode and setHighlight.
     */
    public SendFriendAdapter sendAdapter;
    /**
     * Targets of the current send, set just before a dialog opens. Every send loop and
     * expectedSendCount read it, so it must be set before onConfirm runs.
     */
    public List<MessageDataBean> selectedMessages;
    /**
     * Send callbacks counted since the last dialog opened; compared with expectedSendCount()
     * in onSendResult.
     */
    public int sentCount;

    /**
     * Value of the "path" extra; only showImageFavoriteDialog uses it, as the local image sent for
     * SEND_TYPE_IMAGE_FAVORITE.
     */
    public String filePath;

    // 小视频数据
    public VideoListVo.ListBean videoBean;

    /**
     * Payload of SEND_TYPE_DEFAULT: its title heads the dialog (empty text when null) and its JSON
     * is the custom message body.
     */
    public ShareFriendVo shareVo;
    /**
     * Payload of SEND_TYPE_CONSULTING. The first item's title heads the dialog and each item
     * becomes one custom message per target, so it must hold at least one item.
     */
    public List<ConsultingVo> consultingVos;
    /**
     * Payload of SEND_TYPE_SHARE_LIST, used like consultingVos: first title for the dialog, one
     * custom message per item and target.
     */
    public List<ShareFriendVo> shareFriendVos;
    /**
     * Set only for SEND_TYPE_CHAT_HISTORY, from ChatFragment.forwardMessages rather than from the
     * intent; each entry is forwarded to every target.
     */
    public List<MessageInfo> chatMessages;

    /**
     * Picks the dialog, the send loop in onConfirm and the item count in expectedSendCount; read
     * from the "sendType" extra.
     */
    public int sendType = SEND_TYPE_DEFAULT;
    /**
     * Each item's contents goes as a text message to every target; the first item's contents is
     * the dialog text.
     */
    public List<TextFavoriteListVo.ListDTO> textFavorites;
    /**
     * Items typed "video" are downloaded with their cover and sent as video, the rest downloaded
     * and sent as images; showImageFavoriteDialog replaces this list with one local image item.
     */
    public List<ImFavoriteVo.ListDTO> imFavorites;
    /**
     * Every loaded conversation that has a last message. convertConversations fills it once; the
     * search only copies from it.
     */
    public List<MessageDataBean> allConversations = new ArrayList<>();
    /**
     * Search matches, rebuilt from allConversations on each text change; the adapter shows this
     * list while a search has results.
     */
    public List<MessageDataBean> filteredConversations = new ArrayList<>();
    @BindView(R.id.et_search)
    public EditText etSearch;
    /**
     * Last text read from etSearch, also handed to the adapter as the highlight term.
     */
    public String searchKeyword;
    /**
     * Switched by tv_title_right; any change to the search text forces it back to 0.
     */
    public int multiSelectMode = 0; // 0:非多选模式 1:多选模式
    @BindView(R.id.iv_all_selected)
    public ImageView ivAllSelected;
    @BindView(R.id.ll_multi_select)
    public LinearLayout llMultiSelect;
    /**
     * Multi-select toggle; hidden while a search matches nothing.
     */
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;

    /**
     * Puts one share card under "shareDataVo", which initView reads into shareVo.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
     */
    public static Intent createShareIntent(Context context, ShareFriendVo shareVo, int sendType) {
        return new Intent(context, SendFriendActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("shareDataVo", shareVo).putExtra("sendType", sendType);
    }

    /**
     * Puts the list under "shareFriendVoList"; the cast needs a list implementation that is
     * Serializable at runtime, such as ArrayList, or it throws ClassCastException.
     */
    public static Intent createShareListIntent(Context context, List<ShareFriendVo> shareVoList, int sendType, String t) {
        return new Intent(context, SendFriendActivity.class).
                putExtra("shareFriendVoList", (Serializable) shareVoList).putExtra("sendType", sendType);
    }

    /**
     * Puts the bean under "mainVideoBean", read into videoBean and sent whole as JSON for
     * SEND_TYPE_VIDEO.
     */
    public static Intent createVideoIntent(Context context, VideoListVo.ListBean videoBean, int sendType) {
        return new Intent(context, SendFriendActivity.class)
                .putExtra("mainVideoBean", videoBean)
                .putExtra("sendType", sendType);
    }

    /**
     * Puts the list under "consultingVoList"; the same Serializable cast rule as the share list
     * applies.
     */
    public static Intent createConsultingIntent(Context context, List<ConsultingVo> consultingVoList, int sendType) {
        return new Intent(context, SendFriendActivity.class).putExtra("consultingVoList", (Serializable) consultingVoList)
                .putExtra("sendType", sendType);
    }

    /**
     * Writes "ListDTO", "path" and "sendType"; initView reads path into filePath, which
     * SEND_TYPE_IMAGE_FAVORITE later sends as the image.
     */
    public static Intent createImFavoriteIntent(Context context, List<ImFavoriteVo.ListDTO> ListDTO, int sendType, String path, String url) {
        return new Intent(context, SendFriendActivity.class).putExtra("ListDTO", (Serializable) ListDTO)
                .putExtra("path", path).putExtra("sendType", sendType);
    }

    /**
     * Writes "textFavoriteList" and "sendType", the two extras initView reads for text favourites.
     */
    public static Intent createTextFavoriteIntent(Context context, List<TextFavoriteListVo.ListDTO> textFavoriteList, int sendType, String content, String originType, String source) {
        return new Intent(context, SendFriendActivity.class).putExtra("textFavoriteList", (Serializable) textFavoriteList)
                .putExtra("sendType", sendType);
    }

    /**
     * Carries the type and no payload, so every payload field read in initView stays null;
     * chatMessages still fills for SEND_TYPE_CHAT_HISTORY.
     */
    public static Intent createSendIntent(Context context, int sendType) {
        return new Intent(context, SendFriendActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("sendType", sendType);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_send_friend;
    }

    @Override
    public void loadData(Bundle bundle, Intent intent) {

    }

    @Override
    public void initView(Bundle bundle, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_choose_friend));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getString(R.string.s_multi_select));
        filePath = getIntent().getStringExtra("path");

        shareVo = (ShareFriendVo) getIntent().getSerializableExtra("shareDataVo");
        sendType = getIntent().getIntExtra("sendType", SEND_TYPE_DEFAULT);
        consultingVos = (List<ConsultingVo>) getIntent().getSerializableExtra("consultingVoList");
        shareFriendVos = (List<ShareFriendVo>) getIntent().getSerializableExtra("shareFriendVoList");
        imFavorites = (List<ImFavoriteVo.ListDTO>) getIntent().getSerializableExtra("ListDTO");
        textFavorites = (List<TextFavoriteListVo.ListDTO>) getIntent().getSerializableExtra("textFavoriteList");
        videoBean = (VideoListVo.ListBean) getIntent().getSerializableExtra("mainVideoBean");
        // Chat history comes from a static list on ChatFragment, not from the intent, so it must
        // be filled before this screen opens.
        if (sendType == SEND_TYPE_CHAT_HISTORY) {
            chatMessages = ChatFragment.forwardMessages;
        }
        sendAdapter = new SendFriendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(sendAdapter);
        // The list arrives asynchronously; until convertConversations runs, allConversations is
        // empty and the search watcher does nothing.
        loadConversations(); // 加载真实会话数据
        // Shows the keyboard whenever the field gains focus, which the et_search click grants
        // again after an editor action removed it.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etSearch, 0);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit leaves multi-select mode and resets its bar, label and select-all icon
                // before the list is rebuilt.
                if (multiSelectMode == 1) {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    multiSelectMode = 0;
                    sendAdapter.setEditMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                    ivAllSelected.setSelected(false);
                }
                searchKeyword = etSearch.getText().toString();
                // Nothing changes before conversations load or when none exist.
                if (allConversations.size() != 0) {
                    filteredConversations.clear();
                    // An empty keyword restores the full list. Otherwise String.contains gives a
                    // case-sensitive substring test on ShowName: "Team" matches "Dev Team" but not
                    // "dev team".
                    if (TextUtils.isEmpty(searchKeyword)) {
                        filteredConversations.addAll(allConversations);
                    } else {
                        for (int i = 0; i < allConversations.size(); i++) {
                            MessageDataBean conversation = allConversations.get(i);
                            if (conversation.ShowName.contains(searchKeyword)) {
                                filteredConversations.add(conversation);
                            }
                        }
                    }
                    // With matches the multi-select button returns and the matched text is
                    // highlighted in the theme colour; with none the button hides and the empty
                    // view shows.
                    if (filteredConversations.size() != 0) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                        sendAdapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                        showConversations(filteredConversations);
                    } else {
                        tvTitleRight.setVisibility(View.GONE);
                        sendAdapter.setNewInstance(null);
                        sendAdapter.setEmptyView(getEmptyView(
                                mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
                    }
                }
            }
        });
        etSearch.setHint(getString(R.string.f_search));
        etSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not only search, drops focus, makes the field unfocusable and hides
        // the keyboard; returning true consumes the action. Tapping the field makes it focusable
        // again.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                etSearch.setFocusable(false);
                etSearch.setFocusableInTouchMode(false);
                etSearch.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
        });
        sendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (multiSelectMode == 1) {
                    // In multi-select mode a tap only toggles that row; the adapter's boolean
                    // result sets the select-all icon.
                    ivAllSelected.setSelected(sendAdapter.toggleSelection(position));
                } else {
                    // Outside multi-select the tapped row alone becomes the target list, the
                    // counter restarts and loading shows before the dialog; this switch mirrors
                    // the one for tv_selected_number.
                    selectedMessages = sendAdapter.getSelectedItems(position);
                    sentCount = 0;
                    onLoading();
                    switch (sendType) {
                        case SEND_TYPE_SHARE_LIST:
                            // Share lists and consultations title the dialog with their first
                            // item's title, so an empty list throws IndexOutOfBoundsException
                            // here.
                            showTextDialog(shareFriendVos.get(0).title);
                            break;
                        case SEND_TYPE_CONSULTING:
                            showTextDialog(consultingVos.get(0).title);
                            break;
                        case SEND_TYPE_IM_FAVORITE:
                            showImFavoriteDialog(imFavorites);
                            break;
                        case SEND_TYPE_IMAGE_FAVORITE:
                            showImageFavoriteDialog();
                            break;
                        case SEND_TYPE_VIDEO:
                            showVideoDialog(videoBean);
                            break;
                        case SEND_TYPE_CHAT_HISTORY:
                            // Chat history shows a count: with 3 messages, s_total_messages is
                            // formatted with 3.
                            showTextDialog(String.format(getString(R.string.s_total_messages), chatMessages.size()));
                            break;
                        case SEND_TYPE_TEXT_FAVORITE:
                            showTextFavoriteDialog(textFavorites, "");
                            break;
                        case SEND_TYPE_DEFAULT:
                            showSendDialog();
                            break;
                        // Types without a case, such as 0, open no dialog.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Titles the dialog with shareVo's title, or an empty string when no share card was passed.
     */
    private void showSendDialog() {
        DialogFragment dialog = SendFriendDialog.newMessageTitleTypeInstance(SendFriendActivity.this, selectedMessages, shareVo == null ? "" : shareVo.title, 0);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), SendFriendActivity.class.getSimpleName());
    }

    /**
     * Shows the given string as the dialog's preview for share lists, consultations and chat
     * history.
     */
    private void showTextDialog(String shareFriendVo) {
        DialogFragment dialog = SendFriendDialog.newMessageTitleTypeInstance(SendFriendActivity.this, selectedMessages, shareFriendVo, 0);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), SendFriendActivity.class.getSimpleName());
    }

    /**
     * Previews only the first favourite, so the list must hold at least one item; sendType goes
     * along to the dialog.
     */
    private void showImFavoriteDialog(List<ImFavoriteVo.ListDTO> imFavorites) {
        DialogFragment dialog = SendFriendDialog.newMessageFavoriteInstance(SendFriendActivity.this, selectedMessages, imFavorites.get(0), 0, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), SendFriendActivity.class.getSimpleName());
    }

    /**
     * Previews the first text favourite's contents; textFavoriteList must hold at least one item.
     */
    private void showTextFavoriteDialog(List<TextFavoriteListVo.ListDTO> textFavoriteList, String shareFriendVo) {
        DialogFragment dialog = SendFriendDialog.newMessageTitleInstance(SendFriendActivity.this, selectedMessages, textFavoriteList.get(0).contents, 0, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), SendFriendActivity.class.getSimpleName());
    }

    /**
     * Previews the single video bean read from "mainVideoBean".
     */
    private void showVideoDialog(VideoListVo.ListBean videoBean) {
        DialogFragment dialog = SendFriendDialog.newMessageVideoInstance(SendFriendActivity.this, selectedMessages, videoBean, 0, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), SendFriendActivity.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 23 from an activity started here, such as BookActivity from ll_book, closes
        // this screen too; onSendResult sets the same code for this screen's own caller.
        if (resultCode == 23) {
            finish();
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @OnClick({R.id.tv_selected_number, R.id.tv_title_right, R.id.et_search, R.id.ll_book, R.id.iv_all_selected})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_selected_number: {
                // Collects the checked rows, passing -1 instead of a row position; with none a
                // toast explains and no loading starts.
                selectedMessages = sendAdapter.getSelectedItems(-1);
                if (selectedMessages == null || selectedMessages.size() == 0) {
                    showToast(getString(R.string.s_friends_group));
                    return;
                }
                // Loading and the counter reset both happen before the dialog opens, as in the
                // row-tap path.
                onLoading();
                sentCount = 0;
                switch (sendType) {
                    case SEND_TYPE_SHARE_LIST:
                        showTextDialog(shareFriendVos.get(0).title);
                        break;
                    case SEND_TYPE_CONSULTING:
                        showTextDialog(consultingVos.get(0).title);
                        break;
                    case SEND_TYPE_IM_FAVORITE:
                        showImFavoriteDialog(imFavorites);
                        break;
                    case SEND_TYPE_IMAGE_FAVORITE:
                        showImageFavoriteDialog();
                        break;
                    case SEND_TYPE_VIDEO:
                        showVideoDialog(videoBean);
                        break;
                    case SEND_TYPE_CHAT_HISTORY:
                        showTextDialog(String.format(getString(R.string.s_total_messages), chatMessages.size()));
                        break;
                    case SEND_TYPE_TEXT_FAVORITE:
                        showTextFavoriteDialog(textFavorites, "");
                        break;
                    case SEND_TYPE_DEFAULT:
                        showSendDialog();
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.tv_title_right:
                // Entering multi-select shows the select-all bar with its icon cleared and
                // relabels the button as cancel; leaving hides the bar and restores the label.
                if (multiSelectMode == 0) {
                    multiSelectMode = 1;
                    tvTitleRight.setText(getString(R.string.s_cancel));
                    sendAdapter.setEditMode(true);
                    llMultiSelect.setVisibility(View.VISIBLE);
                    ivAllSelected.setSelected(false);
                } else {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    multiSelectMode = 0;
                    sendAdapter.setEditMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_all_selected:
                // Both lines read the icon before it flips, so the adapter gets the new state: an
                // unselected icon selects every row and then shows as selected.
                sendAdapter.selectAll(!ivAllSelected.isSelected());
                ivAllSelected.setSelected(!ivAllSelected.isSelected());
                break;
            case R.id.et_search:
                // Undoes the editor action's unfocusable state so the field can take focus and the
                // focus listener shows the keyboard.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                break;
            case R.id.ll_book:
                // Opens BookActivity with the same payload under request code 23; chat history
                // passes only the type, and SEND_TYPE_IMAGE_FAVORITE and unknown types open
                // nothing.
                switch (sendType) {
                    case SEND_TYPE_SHARE_LIST:
                        startActivityForResult(BookActivity.newShareFriendIntent(mActivity, shareFriendVos, sendType, ""), 23);
                        break;
                    case SEND_TYPE_IM_FAVORITE:
                        startActivityForResult(BookActivity.newFavoriteIntent(mActivity, imFavorites, sendType, "", ""), 23);
                        break;
                    case SEND_TYPE_VIDEO:
                        startActivityForResult(BookActivity.newVideoIntent(WrapperApplication.getAppContext(), videoBean, sendType), 23);
                        break;
                    case SEND_TYPE_TEXT_FAVORITE:
                        startActivityForResult(BookActivity.newTextFavoriteIntent(mActivity, textFavorites, sendType, "", "", ""), 23);
                        break;
                    case SEND_TYPE_CONSULTING:
                        startActivityForResult(BookActivity.newConsultingIntent(mActivity, consultingVos, sendType), 23);
                        break;
                    case SEND_TYPE_CHAT_HISTORY:
                        startActivityForResult(BookActivity.newIntent(mActivity, sendType), 23);
                        break;
                    case SEND_TYPE_DEFAULT:
                        startActivityForResult(BookActivity.newShareIntent(mActivity, shareVo, sendType), 23);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void loadConversations() {
        WrapperApplication.getV2TIMManager();
        // 从IM SDK获取会话列表
        V2TIMManager.getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationList) {
                Log.i("lqxim", "getConversationList onSuccess");
                convertConversations(conversationList.getConversationList());
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("lqxim", "getConversationList  err code = " + code + ", desc = " + desc);
                // On error the list is emptied and the no-chat view shows, the same view used for
                // an empty result.
                sendAdapter.setNewInstance(null);
                sendAdapter.setEmptyView(getEmptyView(
                        mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
            }
        });
    }

    private void convertConversations(List<V2TIMConversation> conversationList) {
        // Local pin and do-not-disturb records, matched to conversations by group or user ID.
        List<ImVo> placedParamList = DatabaseUtils.getImVos();
        for (int i = 0; i < conversationList.size(); i++) {
            V2TIMConversation v2TIMConversation = conversationList.get(i);
            MessageDataBean messageDataBean = new MessageDataBean();
            messageDataBean.conversationID = v2TIMConversation.getConversationID();
            messageDataBean.ShowName = v2TIMConversation.getShowName();
            messageDataBean.FaceUrl = v2TIMConversation.getFaceUrl();
            messageDataBean.RecvOpt = v2TIMConversation.getRecvOpt();
            messageDataBean.UnreadCount = v2TIMConversation.getUnreadCount();
            messageDataBean.LastMessage = v2TIMConversation.getLastMessage();
            // Only conversations with a last message are kept, because every send method reads the
            // group or user ID from LastMessage.
            if (messageDataBean.LastMessage != null) {
                messageDataBean.time = messageDataBean.LastMessage.getTimestamp();
                messageDataBean.msgType = 1;
                messageDataBean.groupRecvMsgOpt = v2TIMConversation.getRecvOpt();
                messageDataBean.type = v2TIMConversation.getType();
                // Type 2 is the SDK's group conversation type; each group conversation whose last
                // message has a group ID posts an ImGroupEvent with that ID, the show name and 1.
                if (messageDataBean.type == 2 && messageDataBean.LastMessage != null) {
                    if (!TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID())) {
                        ImGroupEvent event = new ImGroupEvent(messageDataBean.LastMessage.getGroupID(), v2TIMConversation.getShowName(), 1);
                        EventBus.getDefault().post(event);
                    }

                }
                // Scans every record without stopping, so when several match, the last one wins.
                // Groups take pin and do-not-disturb, one-to-one chats take pin only; without a
                // match both keep their defaults.
                for (int j = 0; j < placedParamList.size(); j++) {
                    if (messageDataBean.type == 2 && messageDataBean.LastMessage != null && !TextUtils.isEmpty(messageDataBean.LastMessage.getGroupID()) && messageDataBean.LastMessage.getGroupID().equals(placedParamList.get(j).groupId)) {
                        messageDataBean.placedTop = placedParamList.get(j).placedTop ? 1 : 0;
                        messageDataBean.messageNoDisturb = placedParamList.get(j).messageNoDisturb;
                    }
                    if (messageDataBean.type != 2 && messageDataBean.LastMessage != null && !TextUtils.isEmpty(messageDataBean.LastMessage.getUserID()) && messageDataBean.LastMessage.getUserID().equals(placedParamList.get(j).userId)) {
                        messageDataBean.placedTop = placedParamList.get(j).placedTop ? 1 : 0;
                    }
                }
                allConversations.add(messageDataBean);
            }
        }
        // allConversations is appended to without clearing, which gives one entry per conversation
        // because initView loads only once.
        if (allConversations.size() != 0) {
            showConversations(allConversations);
        } else {
            sendAdapter.setNewInstance(null);
            sendAdapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.meiyouliaotian, getString(R.string.s_no_chat_recently)));
        }

    }

    private void showConversations(List<MessageDataBean> messageDataBeans) {
        // Collections.sort is stable, so the second sort decides the order and the time-descending
        // sort only breaks its ties. Both sort the passed list in place.
        Collections.sort(messageDataBeans, new MessageFragmentV3.TimeDescComparator());
        Collections.sort(messageDataBeans, new MessageFragmentV3.ShortTimeComparator());
        sendAdapter.setNewInstance(messageDataBeans);
        sendAdapter.notifyDataSetChanged();
    }

    /**
     * 发送选中的会话数据
     */
    @Override
    public void onConfirm() {
        // Chat history: one forward message is built per source message, then sent to each target,
        // so 4 messages to 2 chats give 8 callbacks.
        if (sendType == SEND_TYPE_CHAT_HISTORY) {
            for (int m = 0; m < chatMessages.size(); m++) {
                MessageInfo pendMessage = MessageInfoUtil.buildForwardMessage(chatMessages.get(m).getTimMessage());
                // Marks the forward copy as sent by this user and already read before it goes out.
                pendMessage.setSelf(true);
                pendMessage.setRead(true);
                for (int i = 0; i < selectedMessages.size(); i++) {
                    forwardMessage(selectedMessages.get(i), pendMessage);
                }
            }
        } else if (sendType == SEND_TYPE_IM_FAVORITE) {
            // Favourites: every item downloads first and sends only from its download callback, so
            // sends need not follow list order.
            for (int i = 0; i < imFavorites.size(); i++) {
                if (imFavorites.get(i).type.equals("video")) {
                    // Copies the loop index because the anonymous callback can capture only
                    // effectively final locals.
                    int finalI = i;
                    MediaCache.getInstance().downloadMp4(imFavorites.get(i).url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String md5) {
                            Log.i("lqxvideo", "mMd5=" + md5);
                            MediaCache.DownloadCallback videoCallback = this;
                            // 视频下载完成后再下载封面图
                            MediaCache.getInstance().downloadImage(imFavorites.get(finalI).cover_image, new MediaCache.DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(String mMd5) {
                                    Log.i("lqxvideo", "成功=");
                                    for (int i = 0; i < selectedMessages.size(); i++) {
                                        MessageInfoV2 messageInfoV2 = new MessageInfoV2();
                                        // The mp4 callback's string is the video path and the
                                        // cover callback's string the snapshot path that
                                        // sendVideoMessage passes to createVideoMessage; duration
                                        // comes from video_time.
                                        messageInfoV2.dataurl = md5;
                                        messageInfoV2.datapath = mMd5;
                                        messageInfoV2.videoType = "mp4";
                                        messageInfoV2.duration = imFavorites.get(finalI).video_time;
                                        sendVideoMessage(selectedMessages.get(i), messageInfoV2);
                                    }
                                }

                                @Override
                                public void onDownloadFailed() {
                                    Log.i("lqxvideo", "失败=");
                                    // A missing cover ends the item as a failed mp4 download does.
                                    videoCallback.onDownloadFailed();
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    Log.i("lqxvideo", "进度=" + progress);
                                }
                            });

                        }

                        @Override
                        public void onDownloadFailed() {
                            // The retry toast shows only when one favourite was chosen and is
                            // posted with runOnUiThread. A failed item sends nothing, so no
                            // onSendResult call counts for it.
                            if (imFavorites.size() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.s_please_select_again));
                                    }
                                });
                            }
                            onStopLoading();
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("lqxvideo", "进度=" + progress);

                        }
                    });
                } else {
                    // Non-video favourites download the image from url and send the delivered path
                    // to every target.
                    MediaCache.getInstance().downloadImage(imFavorites.get(i).url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String datapath) {
                            Log.i("lqxvideo", "成功=");
                            for (int k = 0; k < selectedMessages.size(); k++) {
                                sendImageMessage(selectedMessages.get(k), datapath);
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.i("lqxvideo", "失败=");
                            if (imFavorites.size() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.s_please_re_select));
                                    }
                                });
                            }
                            onStopLoading();
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("lqxvideo", "进度=" + progress);
                        }
                    });
                }
            }
        } else if (sendType == SEND_TYPE_IMAGE_FAVORITE) {
            // The one-item list from showImageFavoriteDialog holds a local path in cover_image, so
            // it is sent with no download; items typed "video" are passed over here.
            for (int i = 0; i < imFavorites.size(); i++) {
                if (!imFavorites.get(i).type.equals("video")) {
                    for (int k = 0; k < selectedMessages.size(); k++) {
                        sendImageMessage(selectedMessages.get(k), imFavorites.get(i).cover_image);
                    }
                }
            }
        } else if (sendType == SEND_TYPE_TEXT_FAVORITE) {
            // Text favourites: each contents string goes as plain text to every target, so 2
            // favourites to 3 chats give 6 sends.
            for (int i = 0; i < textFavorites.size(); i++) {
                String content = textFavorites.get(i).contents;
                for (int k = 0; k < selectedMessages.size(); k++) {
                    sendTextMessage(selectedMessages.get(k), content);
                }
            }
        } else {
            // Other types go target by target through sendSelectedItems, which picks the payload
            // by sendType.
            for (int i = 0; i < selectedMessages.size(); i++) {
                sendSelectedItems(selectedMessages.get(i));
            }
        }
    }

    public void sendVideoMessage(MessageDataBean messageDataBean, MessageInfoV2 messageInfoV2) {
        String sendGroupId = null;
        String sendUserId = null;
        // Targets the group ID for group conversations and the user ID otherwise, leaving the
        // other null; the same split repeats in every send method.
        if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            sendGroupId = messageDataBean.LastMessage.getGroupID();
        } else {
            sendUserId = messageDataBean.LastMessage.getUserID();
        }
        // Builds the message from the downloaded video path, the "mp4" type, the duration and the
        // snapshot path.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(messageInfoV2.dataurl, messageInfoV2.videoType, messageInfoV2.duration, messageInfoV2.datapath);
        Log.i("lqxvideo", messageInfoV2.dataurl);
        // Priority 0, not online-only and no offline push info; success and error both count
        // through onSendResult.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, sendUserId, sendGroupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("lqxpro", "视频上传进度" + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("lqxvideo", "视频消息发送成功");
                onSendResult(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("lqxvideo", desc);
                onSendResult(getString(R.string.s_send_failure));
            }
        });
    }

    public void sendImageMessage(MessageDataBean messageDataBean, String imagePath) {
        String sendGroupId = null;
        String sendUserId = null;
        if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            sendGroupId = messageDataBean.LastMessage.getGroupID();
        } else {
            sendUserId = messageDataBean.LastMessage.getUserID();
        }
        // imagePath must be a local file path: a downloaded image or the filePath extra.
        V2TIMMessage sendMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        V2TIMManager.getMessageManager().sendMessage(sendMessage, sendUserId, sendGroupId, 0, false,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("lqxim", "progress   " + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendResult(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failure shows its own toast at once; the closing toast in onSendResult
                        // uses whichever callback arrives last.
                        showToast(getString(R.string.s_send_failure));
                        onSendResult(getString(R.string.s_send_failure));
                    }

                });
    }

    private void sendCustomMessage(String sendUserId, String sendGroupId, String sendData) {
        // The JSON text goes as bytes in the platform default charset, UTF-8 on Android.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(sendData.getBytes());
        V2TIMManager.getMessageManager().sendMessage(message, sendUserId, sendGroupId, 0, false,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("lqxim", "progress   " + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendResult(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendResult(getString(R.string.s_send_failure));
                    }

                });
    }

    public void sendSelectedItems(MessageDataBean messageDataBean) {
        String sendUserId = null;
        String sendGroupId = null;
        if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            sendGroupId = messageDataBean.LastMessage.getGroupID();
        } else {
            sendUserId = messageDataBean.LastMessage.getUserID();
        }
        // Sends one custom message per payload item: each share-list or consultation entry, or the
        // single video bean or share card; other types send nothing here.
        switch (sendType) {
            case SEND_TYPE_SHARE_LIST:
                for (int i = 0; i < shareFriendVos.size(); i++) {
                    sendCustomMessage(sendUserId, sendGroupId, new Gson().toJson(shareFriendVos.get(i)));
                }
                break;
            case SEND_TYPE_VIDEO:
                sendCustomMessage(sendUserId, sendGroupId, new Gson().toJson(videoBean));
                break;
            case SEND_TYPE_CONSULTING:
                for (int i = 0; i < consultingVos.size(); i++) {
                    sendCustomMessage(sendUserId, sendGroupId, new Gson().toJson(consultingVos.get(i)));
                }
                break;
            case SEND_TYPE_DEFAULT:
                sendCustomMessage(sendUserId, sendGroupId, new Gson().toJson(shareVo));
                break;
        }
    }

    public void sendTextMessage(MessageDataBean messageDataBean, String textContent) {
        String sendGroupId = null;
        String sendUserId = null;
        if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            sendGroupId = messageDataBean.LastMessage.getGroupID();
        } else {
            sendUserId = messageDataBean.LastMessage.getUserID();
        }
        // Sends the text as a plain text message; both outcomes count through onSendResult.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(textContent);
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, sendUserId, sendGroupId, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendResult(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendResult(getString(R.string.s_send_failure));
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("lqxim", "progress   " + progress);
                    }
                });
    }

    private void forwardMessage(MessageDataBean messageDataBean, MessageInfo finalPendMessage) {
        String sendUserId = null, sendGroupId = null;
        if (messageDataBean.type == V2TIMConversation.V2TIM_GROUP) {
            sendGroupId = messageDataBean.LastMessage.getGroupID();
        } else {
            sendUserId = messageDataBean.LastMessage.getUserID();
        }
        // Builds the offline push payload from the message's extra text, its sender, a fixed
        // nickname and this user's face URL from the TUIKit config, wrapped in a container and
        // stored as JSON bytes in the push ext.
        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        entity.content = finalPendMessage.getExtra().toString();
        entity.sender = finalPendMessage.getFromUser();
        entity.nickname = "哈哈";
        entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
        // Sets the OPPO notification channel ID used when the push goes out through that vendor.
        offlinePushInfo.setAndroidOPPOChannelID("tuikit");
        // Sends the TIM message built by buildForwardMessage; onConfirm's inner loop sends this
        // same object to every target.
        V2TIMMessage msg = finalPendMessage.getTimMessage();
        V2TIMManager.getMessageManager().sendMessage(msg,
                sendUserId, sendGroupId, 0, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.i("lqxim", "转发成功");
                        onSendResult(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendResult(getString(R.string.s_send_failure));
                        Log.i("lqxim", "转发失败" + code + "=desc=" + desc);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }


    /**
     * SendFriendDialog.Listener
     * 取消分享对话框回调
     */
    @Override
    public void onCancel() {
        // Only stops loading; sentCount keeps its value until the next dialog resets it.
        onStopLoading();
    }

    /**
     * Counts one send callback. The screen closes only when the count equals the number of
     * sends expected for the selected targets. sentCount is reset to 0 before each dialog opens,
     * and the test is equality, so this block runs at most once per reset. Result code 23 is the same code this
     * class treats as "close" in onActivityResult.
     */
    public void onSendResult(String info) {
        sentCount++;
        // For example, two text favourites sent to three chats expect 2 × 3 = 6 callbacks; the
        // sixth, success or failure, closes the screen, and its info string is the toast text.
        if (sentCount == expectedSendCount()) {
            setResult(23);
            showToast(info, R.mipmap.chenggon);
            onStopLoading();
            EventBus.getDefault().post(new ImEvent(17));
            finish();
        }
    }

    /**
     * Builds a one-item list from filePath typed "img", which onConfirm sends as an image without
     * downloading, and shows its dialog.
     */
    private void showImageFavoriteDialog() {
        // Replaces any imFavorites from the intent, so expectedSendCount counts this one item: one
        // send per target.
        imFavorites = new ArrayList<>();
        ImFavoriteVo.ListDTO listDTO = new ImFavoriteVo.ListDTO();
        listDTO.type = "img";
        listDTO.cover_image = filePath;
        imFavorites.add(listDTO);
        showImFavoriteDialog(imFavorites);
    }

    private int expectedSendCount() {
        // Returns payload items times targets; video and share-card types send one message per
        // target, so they keep items at 1. A share list of 3 sent to 2 chats expects 6 callbacks.
        int items = 1;
        switch (sendType) {
            case SEND_TYPE_CHAT_HISTORY:
                items = chatMessages.size();
                break;
            case SEND_TYPE_IM_FAVORITE:
            case SEND_TYPE_IMAGE_FAVORITE:
                items = imFavorites.size();
                break;
            case SEND_TYPE_TEXT_FAVORITE:
                items = textFavorites.size();
                break;
            case SEND_TYPE_SHARE_LIST:
                items = shareFriendVos.size();
                break;
            case SEND_TYPE_CONSULTING:
                items = consultingVos.size();
                break;
            default:
                break;
        }
        return items * selectedMessages.size();
    }
}
