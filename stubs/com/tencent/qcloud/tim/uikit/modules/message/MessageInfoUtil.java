/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): builds messages and their MessageInfo. */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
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
                info.setExtra(TextUtils.isEmpty(desc) ? "[自定义消息]" : desc);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra("[图片]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra("[语音]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra("[视频]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM_FACE);
                info.setExtra("[动画表情]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                info.setExtra(tipsText(message.getGroupTipsElem()));
                break;
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra("[不支持的消息]");
                break;
        }
        return info;
    }

    /** A group tips message as text, e.g. "张伟"邀请"李娜"加入群组. */
    private static String tipsText(V2TIMGroupTipsElem tips) {
        String op = "\"" + name(tips.getOpMember()) + "\"";
        StringBuilder members = new StringBuilder();
        for (V2TIMGroupMemberInfo m : tips.getMemberList()) {
            members.append(members.length() == 0 ? "" : "、").append(name(m));
        }
        switch (tips.getType()) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                return "\"" + members + "\"加入群组";
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                return op + "邀请\"" + members + "\"加入群组";
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                return "\"" + members + "\"退出了群组";
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                return op + "将\"" + members + "\"踢出群组";
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE:
                StringBuilder sb = new StringBuilder(op);
                for (V2TIMGroupChangeInfo c : tips.getGroupChangeInfoList()) {
                    switch (c.getType()) {
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME:
                            sb.append("修改群名称为\"").append(c.getValue()).append("\"");
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION:
                            sb.append("修改群公告为\"").append(c.getValue()).append("\"");
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION:
                            sb.append("修改群介绍为\"").append(c.getValue()).append("\"");
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE:
                            sb.append("修改了群头像");
                            break;
                        case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER:
                            sb.append("转让群主给\"").append(c.getValue()).append("\"");
                            break;
                        default:
                            sb.append("修改了群资料");
                            break;
                    }
                }
                return sb.toString();
            default:
                return "[群提示]";
        }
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
