/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a message shown as its text (text messages; others as e.g. "[图片]"). */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {

    public TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = new TextView(rootView.getContext());
        msgBodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgBodyText.setTextColor(Color.BLACK);
        int pad = dp(rootView.getContext(), 8);
        msgBodyText.setPadding(pad, pad, pad, pad);
        msgBodyText.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgBodyText.setVisibility(View.VISIBLE);
        msgBodyText.setText(String.valueOf(msg.getExtra()));
    }
}
