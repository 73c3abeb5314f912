/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the chat input,
 * plain views: a text box, a send button and a "more" panel with the actions the host adds. Sent
 * text goes to the chat (ChatLayout's handler) or, in mass mode, to the host (AudioInterface).
 * There is no voice recording, photo picking or camera in the stand-in: the built-in actions the
 * host may disable are absent.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.PermissionApplyImi;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.AudioInterface;
import com.tencent.qcloud.tim.uikit.modules.vo.MessageInfoInterface;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public class InputLayout extends LinearLayout {

    /** Sends what was typed (ChatLayout). */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText textInput;
    private final LinearLayout morePanel;
    private MessageHandler messageHandler;
    private AudioInterface audioInterface;
    private PermissionApplyImi permissionApplyImi;
    private boolean massType;
    private String chatId = "";

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF6, 0xF6, 0xF6));
        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        bar.setPadding(pad, pad, pad, pad);
        textInput = new EditText(context);
        textInput.setHint(context.getString(R.string.s_input_message));
        bar.addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        bar.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText(context.getString(R.string.s_send));
        send.setOnClickListener(v -> send());
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void send() {
        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        textInput.setText("");
        if (massType) {
            if (audioInterface != null) {
                audioInterface.setTextStr(text);
            }
        } else if (messageHandler != null) {
            messageHandler.sendMessage(MessageInfoUtil.createMessageInfo(V2TIMManager.getMessageManager().createTextMessage(text)));
        }
    }

    /** The text box (the host puts @mentions in it). */
    public EditText getInputText() {
        return textInput;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** The chat whose id the actions get. */
    public void setChatId(String chatId) {
        this.chatId = chatId == null ? "" : chatId;
    }

    /**
     * Never called back in this stub, since it records no voice; TUIKit's input asks for the
     * microphone through it before recording.
     */
    public void setPermissionApplyImi(PermissionApplyImi permissionApplyImi) {
        this.permissionApplyImi = permissionApplyImi;
    }

    public void setAudioInterface(AudioInterface audioInterface) {
        this.audioInterface = audioInterface;
    }

    /** Mass mode: typed text goes to the host's AudioInterface.setTextStr instead of a chat. */
    public void setMassType(boolean massType) {
        this.massType = massType;
    }

    public void disableSendPhotoAction(boolean disable) {
    }

    public void disableCaptureAction(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableVideoRecordAction(boolean disable) {
    }

    /** Adds a button for the action to the "more" panel. */
    public void addAction(final InputMoreActionUnit action) {
        Button button = new Button(getContext());
        // A text button only: TUIKit's more panel shows the action's icon above its title, while
        // here the icon id is only handed on to onAction.
        button.setText(action.getTitleId() != 0 ? getContext().getString(action.getTitleId()) : "…");
        button.setOnClickListener(v -> action.onAction(chatId, action.getIconResId()));
        morePanel.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The camera capture of TUIKit; the stand-in has no camera, so nothing is captured. */
    public void startCaptureAndVideoRecordV2(MessageInfoInterface callback) {
        TUIKitLog.i("InputLayout", "no camera capture in the stand-in");
    }
}
