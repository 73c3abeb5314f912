/*
 * Runs one chat screen around a ChatLayout built in code. initView reads the arguments and wires
 * up the layout, the more-panel actions and the @ watcher. loadData, for groups only, fetches the
 * user's send state and the member count. Red envelope taps arrive over the event bus and start a
 * chain of requests and answers. onImCustomEvent records the envelope in openingSid, openingKind
 * and openingWallet, and kindOf and path turn it into an endpoint. showContentView then decides
 * from each answer whether to show the open dialog, post the open request or go to a details
 * screen.
 */
package com.example.chaoyun.module.im.ui;

import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import app.net.request.ApiResult;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ImageLoader;
import lib.core.base.ui.adapter.ViewHelper2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.RedEnvelopeDetailVo;
import com.example.chaoyun.module.im.vo.UserDisableStateVo;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImCustomEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.CustomVo;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat of ChatActivity: the messages and the input (TUIKit's ChatLayout), with the app's
 * actions in the input's "more" panel (red envelope, transfer) and the taps on red envelope and
 * transfer messages (ImCustomEvent from the message holders): open, details. A long press on a
 * message forwards it (SendFriendActivity) or deletes it; a tap on a sender's picture opens the
 * user's page.
 */
public class ChatFragment extends BaseMvpFragment<CommonPresenter> {

    /** The messages picked to forward; SendFriendActivity, BookActivity and PickGroupActivity read them. */
    public static List<MessageInfo> forwardMessages = new ArrayList<>();

    /** SendFriendActivity's send type of forwarded chat messages. */
    private static final int SEND_TYPE_FORWARD = 8;

    /**
     * Created in onCreateView and the fragment's whole view; everything else reaches the messages
     * and the input through it.
     */
    public ChatLayout chatLayout;
    /**
     * Comes from the arguments and is replaced by setChatInfo; its type decides every group-only
     * step.
     */
    public ChatInfo chatInfo;
    public int privacyOpen;
    /** The peer's message keeping mode (xiaohui_mode) and mine of encrypted sending (jiami_mode). */
    public int burnMode;
    public int encryptMode;
    /** What the user may do in the group (get_user_disable_send_msg_state), null in a 1:1 chat. */
    public UserDisableStateVo groupDetail;
    /** The red envelope being opened: its sid and kind (small_change, gouwubi, block_chain...). */
    public String openingSid;
    public String openingKind;
    /**
     * The three opening fields are set before each red envelope request and read when its answer
     * reaches showContentView; a later tap overwrites them.
     */
    public String openingWallet;

    /**
     * Everything goes into the arguments bundle, which initView reads; ChatInfo travels as a
     * Serializable.
     */
    public static ChatFragment newInstance(ChatInfo chatInfo, int privacyOpen, int burnMode, int encryptMode) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        bundle.putInt("privacyOpen", privacyOpen);
        bundle.putInt("burnMode", burnMode);
        bundle.putInt("encryptMode", encryptMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Whether the activity is gone or going, so no dialog may be shown on it. */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public int getLayoutId() {
        // the chat is built in code (onCreateView)
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chatLayout = new ChatLayout(inflater.getContext());
        rootView = chatLayout;
        return rootView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        chatInfo = (ChatInfo) args.getSerializable("chatInfo");
        privacyOpen = args.getInt("privacyOpen");
        burnMode = args.getInt("burnMode");
        encryptMode = args.getInt("encryptMode");
        chatLayout.initDefault();
        // ChatActivity has its own title bar
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.setOnItemClickListener(new MessageEmptyHolder.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                showMessageMenu(view, messageInfo);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // A tap on one's own picture does nothing.
                if (!messageInfo.isSelf()) {
                    startActivity(AddFriendActivity.createIntentForType(mActivity, AddFriendActivity.TYPE_ADD_FRIEND, messageInfo.getFromUser()));
                }
            }
        });
        addActions();
        watchAt();
        chatLayout.setChatInfo(chatInfo);
        // Only groups have a stored background. It is applied here, and again when
        // onActivityResult gets 56.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            GroupBackgroundActivity.applyBackground(chatLayout, chatInfo.getId());
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // A 1:1 chat requests nothing, so groupDetail stays null and getMyInfo returns 0.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            loadGroupState();
            loadMemberCount();
        }
    }

    /** The group's member count, which the group red envelope screen shows from the chat's info. */
    private void loadMemberCount() {
        // Captured when the call is made. If setChatInfo switches chats before the answer, the
        // count is written into the earlier chat's info, not the new one.
        final ChatInfo info = chatInfo;
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(info.getId()), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                // An empty result or missing group info leaves the count unchanged, as does
                // onError.
                if (!results.isEmpty() && results.get(0).getGroupInfo() != null) {
                    info.setGroupFriendNumber(results.get(0).getGroupInfo().getMemberCount());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The "more" panel: a red envelope, and in a 1:1 chat a transfer. */
    private void addActions() {
        InputMoreActionUnit redEnvelope = new InputMoreActionUnit() {
            @Override
            public void onAction(String chatInfoId, int actionId) {
                showRedEnvelopeTypes();
            }
        };
        redEnvelope.setTitleId(R.string.s_red_bao);
        chatLayout.getInputLayout().addAction(redEnvelope);
        // Transfers are offered only outside groups; the red envelope action is added for every
        // chat.
        if (chatInfo.getType() != V2TIMConversation.V2TIM_GROUP) {
            InputMoreActionUnit transfer = new InputMoreActionUnit() {
                @Override
                public void onAction(String chatInfoId, int actionId) {
                    showTransferTypes();
                }
            };
            transfer.setTitleId(R.string.s_transfer);
            chatLayout.getInputLayout().addAction(transfer);
        }
    }

    /**
     * Which red envelope: of small change, of a chain wallet (token, tz_config) or of shopping
     * coins (gwb_config, under the name the config gives them).
     */
    private void showRedEnvelopeTypes() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_red_envelope;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // gwb_name comes from the app's red envelope config; when it is empty, the generic
                // s_gwb_hb label is used instead.
                String gwbName = WrapperApplication.getRedEnvelope().config.gwb_config.gwb_name;
                helper.setText(R.id.tv_gwb_red_envelopes, !TextUtils.isEmpty(gwbName) ? getString(R.string.s_gwb_red_bao, gwbName) : getString(R.string.s_gwb_hb));
                helper.setVisible(R.id.tv_gwb_red_envelopes, true);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet's rows map to types: tv_through gives TYPE_ACCOUNT and tv_gwb
                        // gives TYPE_GWB. tv_red_bao sets neither flag and so falls to the small
                        // change type.
                        boolean token = v.getId() == R.id.tv_through_red_envelopes;
                        boolean gwb = v.getId() == R.id.tv_gwb_red_envelopes;
                        // Cancel only dismisses. Every other row opens the group or 1:1 screen for
                        // this chat and then dismisses.
                        if (v.getId() != R.id.tv_cancel) {
                            if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                                startActivity(GroupRedEnvelopeActivity.newIntent(mActivity, chatInfo, gwb ? GroupRedEnvelopeActivity.TYPE_GWB
                                        : token ? GroupRedEnvelopeActivity.TYPE_ACCOUNT : GroupRedEnvelopeActivity.TYPE_CHANGE));
                            } else {
                                startActivity(SingleChatRedEnvelopeActivity.createIntent(mActivity, chatInfo, gwb ? SingleChatRedEnvelopeActivity.TYPE_GWB
                                        : token ? SingleChatRedEnvelopeActivity.TYPE_ACCOUNT : SingleChatRedEnvelopeActivity.TYPE_SMALL_CHANGE));
                            }
                        }
                        dismiss();
                    }
                }, R.id.tv_red_bao, R.id.tv_through_red_envelopes, R.id.tv_gwb_red_envelopes, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A full-width sheet at the bottom that a touch outside closes.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    /** Which transfer, in the same sheet: of small change or from a token wallet account (tz_config). */
    private void showTransferTypes() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_red_envelope;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Reuses the red envelope sheet: its first two rows are relabelled for transfers,
                // and the gwb row gets neither text nor a listener here.
                helper.setText(R.id.tv_red_bao, getString(R.string.s_change_transfer_));
                helper.setText(R.id.tv_through_red_envelopes, getString(R.string.s_through_transfer));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_through_red_envelopes gives TYPE_TZ_ACCOUNT and tv_red_bao gives
                        // TYPE_CHANGE; cancel only dismisses.
                        if (v.getId() != R.id.tv_cancel) {
                            startActivity(ChangeTransferActivity.newIntent(mActivity, chatInfo, v.getId() == R.id.tv_through_red_envelopes
                                    ? ChangeTransferActivity.TYPE_TZ_ACCOUNT : ChangeTransferActivity.TYPE_CHANGE));
                        }
                        dismiss();
                    }
                }, R.id.tv_red_bao, R.id.tv_through_red_envelopes, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    /** In a group, an "@" typed opens AtActivity to pick members (ChatActivity passes them back to setAtMessages). */
    private void watchAt() {
        chatLayout.getInputLayout().getInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 with '@' at start means exactly one '@' was typed. Pasting longer
                // text that contains '@' does not open the picker, and neither does typing '@' in
                // a 1:1 chat.
                if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP && count == 1 && s.charAt(start) == '@') {
                    // Started on the activity with request code 1, so the result goes to the
                    // activity rather than this fragment.
                    mActivity.startActivityForResult(new Intent(mActivity, AtActivity.class).putExtra("group_id", chatInfo.getId()), 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadGroupState() {
        // Sent without a dialog; showContentView stores the answer in groupDetail.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_user_disable_send_msg_state.html", new CategoryRequest().build(),
                new ParamsBuilder().put("group_id", chatInfo.getId()).build(), UserDisableStateVo.class);
    }

    /** Another chat in the same screen (ChatActivity's new intent). */
    public void setChatInfo(ChatInfo chatInfo, int privacyOpen) {
        this.chatInfo = chatInfo;
        this.privacyOpen = privacyOpen;
        // The old group's state is dropped, so getMyInfo cannot answer for the previous chat
        // before the new state arrives.
        groupDetail = null;
        chatLayout.setChatInfo(chatInfo);
        // Re-runs the group requests for the new chat.
        loadData(null);
    }

    /** Whether group members may be added as friends (add_friend_state), for the group's details. */
    public int getMyInfo() {
        // Returns 0 while the state is unknown: in a 1:1 chat, in a group whose answer has not
        // come yet, or when the answer has no data.
        return groupDetail == null || groupDetail.data == null ? 0 : groupDetail.data.add_friend_state;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    /** The members picked in AtActivity: "@name " for each goes into the input. */
    public void setAtMessages(List<String> atMessages, List<String> atMemberIds) {
        if (atMessages == null) {
            return;
        }
        EditText input = chatLayout.getInputLayout().getInputText();
        // the "@" that opened the picker is replaced by the names
        if (input.getText().length() > 0 && input.getText().charAt(input.getText().length() - 1) == '@') {
            input.getText().delete(input.getText().length() - 1, input.getText().length());
        }
        for (String name : atMessages) {
            // Each name gets a leading '@' and one trailing space unless it already ends in one.
            // An input "hi @" with names Ann and "Bo " becomes "hi @Ann @Bo ".
            input.append("@" + name + (name.endsWith(" ") ? "" : " "));
        }
        // Moves the cursor to the end, after the last name.
        input.setSelection(input.getText().length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 56: a new chat background was picked in the group's details
        if (resultCode == 56) {
            GroupBackgroundActivity.applyBackground(chatLayout, chatInfo.getId());
        }
    }

    @Override
    public void onDestroy() {
        if (chatLayout != null) {
            // exitChat runs before super.onDestroy; a null layout means onCreateView never ran.
            chatLayout.exitChat();
        }
        super.onDestroy();
    }

    // ---- messages

    private void showMessageMenu(View view, final MessageInfo messageInfo) {
        PopupMenu menu = new PopupMenu(mActivity, view);
        // Item id 1 is forward and 2 is delete; the listener treats every id but 1 as delete.
        menu.getMenu().add(0, 1, 0, getString(R.string.s_forward));
        menu.getMenu().add(0, 2, 1, getString(R.string.s_delete));
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                // A new one-message list is assigned rather than the old one cleared, so a list
                // taken from the field earlier keeps its messages.
                forwardMessages = new ArrayList<>(Collections.singletonList(messageInfo));
                startActivity(SendFriendActivity.createSendIntent(mActivity, SEND_TYPE_FORWARD));
            } else {
                deleteMessage(messageInfo);
            }
            return true;
        });
        menu.show();
    }

    private void deleteMessage(final MessageInfo messageInfo) {
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(messageInfo.getTimMessage()), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // After a successful delete the layout is given chatInfo again, the same call
                // initView uses to show the chat; on failure the SDK's desc is shown.
                chatLayout.setChatInfo(chatInfo);
            }

            @Override
            public void onError(int code, String desc) {
                showToast(desc);
            }
        });
    }

    // ---- red envelopes and transfers

    /** A red envelope or transfer message was tapped (MessageCustomHolder, MessageCustomV2Holder). */
    @Subscribe
    public void onImCustomEvent(ImCustomEvent event) {
        // only the chat that shows the tapped message answers
        if (isActivityGone(getActivity()) || !isResumed() || customMessage(event.method.equals("transfer_details") ? event.tid : event.sid) == null) {
            return;
        }
        // EventBus posts the event to every registered subscriber. The guard above leaves it to a
        // resumed fragment whose shown messages include the tapped sid, or tid for a transfer.
        String method = event.method;
        if (method.equals("transfer_details")) {
            // Transfers need no request: the event already carries the type, tid, wallet and
            // direction.
            startActivity(TransferDetailsActivity.createIntent(mActivity, event.type, event.tid, event.qianbao_id,
                    event.isMySend, chatInfo.getChatName()));
        } else if (method.startsWith("send_single_")) {
            // A 1:1 envelope: its details decide, in showContentView, between the open dialog and
            // the details screen.
            openingSid = event.sid;
            openingKind = kindOf(method);
            openingWallet = event.qianbao_id;
            requestSingleDetail();
        } else if (method.startsWith("send_group_")) {
            openingSid = event.sid;
            openingKind = kindOf(method);
            openingWallet = event.qianbao_id;
            // A group envelope asks get_group_red_envelope_click, whose next_page decides what
            // follows.
            presenter.setNeedDialog(true);
            presenter.postData(path(openingKind, "get_group_red_envelope_click"), new CategoryRequest().build(),
                    new ParamsBuilder().put("sid", openingSid).build(), ClickRedEnvelopesVo.class);
        } else if (method.equals("red_envelop") || method.equals("tx_red_envelop") || method.equals("gwb_red_envelop")
                || method.equals("tx_red_envelop_196")) {
            // the notice that someone opened a red envelope: its details
            openingSid = event.sid;
            // The notice methods name the kinds differently: red_envelop is small_change,
            // gwb_red_envelop is gouwubi, tx_red_envelop is block_chain and tx_red_envelop_196 is
            // block_chain_196.
            openingKind = method.equals("red_envelop") ? "small_change" : method.equals("gwb_red_envelop") ? "gouwubi"
                    : method.equals("tx_red_envelop") ? "block_chain" : "block_chain_196";
            openingWallet = event.qianbao_id;
            // Group details need no request; a 1:1 notice still goes through the detail request
            // and its checks.
            if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                openGroupDetails();
            } else {
                requestSingleDetail();
            }
        }
    }

    /** The kind in a red envelope method: send_single_small_change_red_envelope gives small_change. */
    static String kindOf(String method) {
        // Only a leading send_ or open_ followed by single_ or group_ is cut. A method without
        // that prefix is kept whole and falls to the default path.
        String kind = method.replaceFirst("^(send|open)_(single|group)_", "");
        // A _196 kind keeps its suffix: send_group_block_chain_red_envelope_196 becomes
        // block_chain_red_envelope_196 and then block_chain_196. Other kinds just lose
        // _red_envelope.
        return kind.endsWith("_196") ? kind.replace("_red_envelope_196", "_196") : kind.replace("_red_envelope", "");
    }

    /** The path of a red envelope request of the kind. */
    static String path(String kind, String name) {
        // Any kind not listed, small_change included, uses api/red_envelope. For example,
        // path("block_chain_196", "open_group_red_envelope") gives
        // api/v196.blockchain_red_envelope/open_group_red_envelope.html.
        switch (kind) {
            case "gouwubi":
                return "api/gouwubi_red_envelope/" + name + ".html";
            case "block_chain":
                return "api/blockchain_red_envelope/" + name + ".html";
            case "block_chain_196":
                return "api/v196.blockchain_red_envelope/" + name + ".html";
            default:
                return "api/red_envelope/" + name + ".html";
        }
    }

    private void requestSingleDetail() {
        // Sent with a dialog; the answer reaches the get_single_red_envelope_detail branch of
        // showContentView.
        presenter.setNeedDialog(true);
        presenter.postData(path(openingKind, "get_single_red_envelope_detail"), new CategoryRequest().build(),
                new ParamsBuilder().put("sid", openingSid).build(), RedEnvelopeDetailVo.class);
    }

    /** The shown message that sent the red envelope (sid) or transfer (tid) of this id, null if none. */
    private MessageInfo customMessage(String id) {
        for (MessageInfo m : chatLayout.getMessages()) {
            // A null id matches nothing, so the event is ignored; messages without custom data are
            // skipped.
            if (id == null || m.getTimMessage().getCustomElem() == null || m.getTimMessage().getCustomElem().getData() == null) {
                continue;
            }
            CustomVo vo;
            try {
                // Custom data that is not valid CustomVo JSON makes Gson throw a RuntimeException,
                // and that message is skipped.
                vo = new Gson().fromJson(new String(m.getTimMessage().getCustomElem().getData()), CustomVo.class);
            } catch (RuntimeException e) {
                continue;
            }
            // Either id field can match, so one lookup serves both envelopes and transfers.
            if (vo != null && vo.method != null && (id.equals(vo.sid) || id.equals(vo.tid))) {
                return m;
            }
        }
        return null;
    }

    /** Whether the user sent the red envelope of this sid. */
    private boolean sentByMe(String sid) {
        // sid is never null here: onImCustomEvent drops the event unless customMessage found a
        // message for that sid.
        for (MessageInfo m : chatLayout.getMessages()) {
            if (m.getTimMessage().getCustomElem() == null || m.getTimMessage().getCustomElem().getData() == null) {
                continue;
            }
            CustomVo vo;
            try {
                vo = new Gson().fromJson(new String(m.getTimMessage().getCustomElem().getData()), CustomVo.class);
            } catch (RuntimeException e) {
                continue;
            }
            // Only a send_ message decides, not an open notice with the same sid. The first match
            // gives isSelf; if no such message is shown, the user counts as the receiver.
            if (vo != null && vo.method != null && vo.method.startsWith("send_") && sid.equals(vo.sid)) {
                return m.isSelf();
            }
        }
        return false;
    }

    private void openSingleDetails(RedEnvelopeDetailVo detail) {
        int type;
        // Maps the kind to a details type; small_change and any unknown kind give
        // TYPE_DIRECT_TRANSFER.
        switch (openingKind) {
            case "block_chain":
                type = SingleChatRedEnvelopeDetailsActivity.TYPE_PASS_CARD;
                break;
            case "gouwubi":
                type = SingleChatRedEnvelopeDetailsActivity.TYPE_DIRECT_GWB;
                break;
            case "block_chain_196":
                type = SingleChatRedEnvelopeDetailsActivity.TYPE_PASS_CARD_THROUGH;
                break;
            default:
                type = SingleChatRedEnvelopeDetailsActivity.TYPE_DIRECT_TRANSFER;
        }
        startActivity(SingleChatRedEnvelopeDetailsActivity.createIntent(mActivity, detail, openingWallet, type));
    }

    private void openGroupDetails() {
        int type;
        // The same mapping for groups, with TYPE_SMALL_ENVELOPE as the default.
        switch (openingKind) {
            case "block_chain":
                type = GroupRedEnvelopeDetailsActivity.TYPE_BLOCKCHAIN;
                break;
            case "gouwubi":
                type = GroupRedEnvelopeDetailsActivity.TYPE_GOUWUBI;
                break;
            case "block_chain_196":
                type = GroupRedEnvelopeDetailsActivity.TYPE_BLOCKCHAIN_V196;
                break;
            default:
                type = GroupRedEnvelopeDetailsActivity.TYPE_SMALL_ENVELOPE;
        }
        // No request is made first; the details screen gets only the sid, the wallet and the type.
        startActivity(GroupRedEnvelopeDetailsActivity.newIntent(mActivity, openingSid, openingWallet, type));
    }

    /**
     * The red envelope as it waits to be opened: sender, title and "open"; or, when none is left,
     * the sender, the title and the way to the details.
     */
    private void showOpenDialog(String headImage, String nickName, String title, final boolean canOpen, final boolean group) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_red_envelope;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.load(mActivity, (ImageView) helper.getView(R.id.red_envelope), headImage);
                helper.setText(R.id.tv_red_user, nickName);
                // Without canOpen, the title is replaced by the gone text, and the details link
                // shows in place of the open button and label.
                helper.setText(R.id.tv_red_des, canOpen ? title : getString(R.string.s_red_envelope_gone));
                helper.setVisible(R.id.open_red_e, canOpen);
                helper.setVisible(R.id.tv_open_red, canOpen);
                helper.setVisible(R.id.tv_view_collection_details, !canOpen);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // Both the open button and the label post the open request; the answer is
                        // handled in the open branches of showContentView.
                        if (id == R.id.open_red_e || id == R.id.tv_open_red) {
                            presenter.setNeedDialog(true);
                            presenter.postData(path(openingKind, group ? "open_group_red_envelope" : "open_single_red_envelope"),
                                    new CategoryRequest().build(), new ParamsBuilder().put("sid", openingSid).build(),
                                    RedEnvelopeDetailVo.class);
                        } else if (id == R.id.tv_view_collection_details) {
                            // Only the group path calls this with canOpen false, so the details
                            // link is reached from group envelopes; the 1:1 branch goes back
                            // through the detail request.
                            if (group) {
                                openGroupDetails();
                            } else {
                                requestSingleDetail();
                            }
                        }
                        // Every button, close included, dismisses the dialog after its action.
                        dismiss();
                    }
                }, R.id.iv_close, R.id.open_red_e, R.id.tv_open_red, R.id.tv_view_collection_details);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A touch outside does not close it; only its buttons do.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(610), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Answers are told apart by the endpoint's name only, so one branch serves every kind's
        // path prefix.
        if (url.contains("api/im/get_user_disable_send_msg_state.html")) {
            groupDetail = (UserDisableStateVo) vo;
        } else if (url.contains("get_single_red_envelope_detail")) {
            RedEnvelopeDetailVo detail = (RedEnvelopeDetailVo) vo;
            // opened means this user already has an amount; taken means anyone has opened it.
            boolean opened = detail.self_open_info != null && !TextUtils.isEmpty(detail.self_open_info.amount);
            boolean taken = detail.open_list != null && !detail.open_list.isEmpty();
            // the receiver opens a waiting one; the sender, and anyone once it is taken, sees the details
            if (!opened && !taken && !sentByMe(openingSid)) {
                showOpenDialog(detail.top_user_header_image, detail.top_user_nick_name, detail.top_title, true, false);
            } else {
                openSingleDetails(detail);
            }
        } else if (url.contains("get_group_red_envelope_click")) {
            ClickRedEnvelopesVo click = (ClickRedEnvelopesVo) vo;
            // already_open goes straight to details. open_hb shows the open dialog, and any other
            // next_page shows the dialog in its gone state.
            if ("already_open".equals(click.next_page)) {
                openGroupDetails();
            } else {
                showOpenDialog(click.header_image, click.nick_name, click.brief, "open_hb".equals(click.next_page), true);
            }
        } else if (url.contains("open_single_red_envelope")) {
            // The open answer is itself a detail and goes to the details screen as it is.
            openSingleDetails((RedEnvelopeDetailVo) vo);
        } else if (url.contains("open_group_red_envelope")) {
            // A group open answer is not read; the details screen is opened by sid.
            openGroupDetails();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // the server's reason (already taken, expired...) is told as it is
        if (!TextUtils.isEmpty(result.getUrl())) {
            showToast(result.getUrl());
        }
    }
}
