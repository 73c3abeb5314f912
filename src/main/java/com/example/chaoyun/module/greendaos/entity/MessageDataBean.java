/*
 * Lets one list hold both stored platform summaries and in-memory IM conversation rows, with
 * msgType telling them apart. Only id, time, msgType and isNewMeg have accessors, and only
 * isNewMeg has a setter; everything else is a public field.
 */
package com.example.chaoyun.module.greendaos.entity;

import android.graphics.Bitmap;

import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * One row of the message list. Platform rows come from the server (message records) and are
 * stored with their msg_list items (MsgListBean rows keyed by this id); IM rows are built from
 * the IM conversations (msgType 1) and only their list fields are used, nothing of them is
 * stored.
 */
public class MessageDataBean implements EntityIml {

    // Stored columns.
    public Long id;
    public String platform_num;
    public String platform_name;
    public String platform_picture;
    public String title;
    public String create_time;
    public long time;
    public int isNewMeg;
    public int is_system_platform;
    public int saas_id;

    /**
     * The platform's messages; stored as MsgListBean rows, not in this table.
     */
    public List<MsgListBean> msg_list;

    // Conversation fields, filled in memory.
    /**
     * 0 for a platform row, 1 for an IM conversation.
     */
    public int msgType;
    public int type;
    public String conversationID;
    public String user_id;
    public String group_id;
    public String groupUserId;
    public String ShowName;
    public String FaceUrl;
    public int RecvOpt;
    public int groupRecvMsgOpt;
    public int UnreadCount;
    /**
     * The IM SDK message, its at-list and the Bitmap are transient, so Java serialization leaves
     * them out.
     */
    public transient V2TIMMessage LastMessage;
    public transient List<V2TIMGroupAtInfo> atInfoList;
    public transient Bitmap bitmap;
    /**
     * An int here, while ImVo keeps placedTop as a boolean, so moving the value between the two
     * needs a conversion.
     */
    public int placedTop;
    public long placedTopTime;
    public int messageNoDisturb;
    public int is_simi;
    public int xiaohui_mode;
    public int jiami_mode;
    public int isYinsi;
    /**
     * Not transient, unlike GroupInfoVo's isSelected, so it is serialized with the row.
     */
    public boolean isSelected;

    public Long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getIsNewMeg() {
        return isNewMeg;
    }

    public void setIsNewMeg(int isNewMeg) {
        this.isNewMeg = isNewMeg;
    }
}
