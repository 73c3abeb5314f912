/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): builds messages and their MessageInfo. */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.List;

public class MessageInfoUtil {

    public static void setGroupFriendVoList(List<FriendVo> list) {
    }

    /** A custom message with the JSON as its data, to send to a group. */
    public static V2TIMMessage buildGroupCustomMessage(String data) {
        return V2TIMManager.getMessageManager().createCustomMessage(data == null ? new byte[0] : data.getBytes());
    }

    /** A new message with the content of message (text, custom; other kinds as their text), to send on. */
    public static MessageInfo buildForwardMessage(V2TIMMessage message) {
        V2TIMMessage copy;
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && message.getCustomElem() != null) {
            V2TIMCustomElem elem = message.getCustomElem();
            copy = V2TIMManager.getMessageManager().createCustomMessage(elem.getData(), elem.getDescription(), elem.getExtension());
        } else {
            MessageInfo info = createMessageInfo(message);
            copy = V2TIMManager.getMessageManager().createTextMessage(info == null ? "" : String.valueOf(info.getExtra()));
        }
        copy.setCloudCustomData(message.getCloudCustomData());
        return createMessageInfo(copy);
    }

    /** The MessageInfo of an IM message; null for none. */
    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTimMessage(message);
        info.setFromUser(message.getSender());
        info.setSelf(message.isSelf());
        info.setRead(message.isRead());
        info.setGroup(!TextUtils.isEmpty(message.getGroupID()));
        info.setMsgTime(message.getTimestamp());
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(message.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                String desc = message.getCustomElem().getDescription();
                info.setExtra(TextUtils.isEmpty(desc) ? str(R.string.s_msg_custom) : desc);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra(str(R.string.s_msg_image));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra(str(R.string.s_msg_voice));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra(str(R.string.s_msg_video));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM_FACE);
                info.setExtra(str(R.string.s_msg_face));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                info.setExtra(tipsText(message.getGroupTipsElem()));
                break;
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(str(R.string.s_msg_unsupported));
                break;
        }
        return info;
    }

    /** A group tips message as text, e.g. "张伟"邀请"李娜"加入群组. */
    private static String tipsText(V2TIMGroupTipsElem tips) {
        String op = "\"" + name(tips.getOpMember()) + "\"";
        StringBuilder members = new StringBuilder();
        for (V2TIMGroupMemberInfo m : tips.getMemberList()) {
            members.append(members.length() == 0 ? "" : str(R.string.s_list_separator)).append(name(m));
        }
        String who = "\"" + members + "\"";
        switch (tips.getType()) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                return str(R.string.s_tips_join, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                return str(R.string.s_tips_invite, op, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                return str(R.string.s_tips_quit, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                return str(R.string.s_tips_kicked, op, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE:
                StringBuilder sb = new StringBuilder(op);
                for (V2TIMGroupChangeInfo c : tips.getGroupChangeInfoList()) {
                    switch (c.getType()) {
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME:
                            sb.append(str(R.string.s_tips_name, "\"" + c.getValue() + "\""));
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION:
                            sb.append(str(R.string.s_tips_notice, "\"" + c.getValue() + "\""));
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION:
                            sb.append(str(R.string.s_tips_intro, "\"" + c.getValue() + "\""));
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE:
                            sb.append(str(R.string.s_tips_face));
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER:
                            sb.append(str(R.string.s_tips_owner, "\"" + c.getValue() + "\""));
                            break;
                        default:
                            sb.append(str(R.string.s_tips_info));
                            break;
                    }
                }
                return sb.toString();
            default:
                return str(R.string.s_msg_group_tips);
        }
    }

    /** A word of the app's strings, in the chosen language. */
    private static String str(int id, Object... args) {
        return TUIKit.getAppContext().getString(id, args);
    }

    private static String name(V2TIMGroupMemberInfo m) {
        if (m == null) {
            return "";
        }
        if (!TextUtils.isEmpty(m.getNameCard())) {
            return m.getNameCard();
        }
        return TextUtils.isEmpty(m.getNickName()) ? m.getUserID() : m.getNickName();
    }
}
