/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a centred notice row (group tips, TUIKit's own custom messages). */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTipsHolder extends MessageEmptyHolder {

    public TextView tipsText;

    public MessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        tipsText = new TextView(rootView.getContext());
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipsText.setTextColor(Color.GRAY);
        msgContentFrame.addView(tipsText);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position, boolean isEditor, int isSimi) {
        super.layoutViews(msg, position, isEditor, isSimi);
        String text = String.valueOf(msg.getExtra());
        V2TIMCustomElem custom = msg.getTimMessage().getCustomElem();
        if (custom != null && custom.getData() != null) {
            try {
                MessageCustom c = new Gson().fromJson(new String(custom.getData()), MessageCustom.class);
                if (c != null && c.content != null && !c.content.isEmpty()) {
                    text = c.content;
                }
            } catch (RuntimeException ignored) {
                // not TUIKit's JSON: the message's text stays
            }
        }
        tipsText.setText(text);
    }
}
