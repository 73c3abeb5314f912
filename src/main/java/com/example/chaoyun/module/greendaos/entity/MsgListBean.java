/*
 * Sits in the middle of a three-level tree: MessageDataBean rows own MsgListBean rows through
 * msgListID, and each MsgListBean owns its text and news bodies through their TextPushBodyID and
 * NewsPushBodyID fields. The two setters let a saver assign this row's key and its parent key
 * before storing the children.
 */
package com.example.chaoyun.module.greendaos.entity;

import java.util.List;

/**
 * One message of a platform. msgListID is the id of the MessageDataBean row it belongs to; its
 * bodies are stored as TextPushBodyBean / NewsPushBodyBean rows keyed by this id.
 */
public class MsgListBean implements EntityIml {

    public Long id;
    public Long msgListID;
    public String pid;
    public int type;
    public String title;
    public String platform_num;
    public int saas_id;
    public String platform_image;
    public String platform_picture;
    public String brief_description;
    public String create_time;
    /**
     * create_time in milliseconds, for ordering.
     */
    public long time;
    /**
     * create_time when the time line is shown above this message, "" when it is hidden.
     */
    public String show_create_time;
    public List<TextPushBodyBean> text_push_body;
    public List<NewsPushBodyBean> news_push_body;
    /**
     * The brief as the list shows it; worked out on display, not stored.
     */
    public transient String brief_descriptionV2;

    /**
     * The id set here is the value the child body rows must carry as TextPushBodyID or
     * NewsPushBodyID.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgListID(Long msgListID) {
        this.msgListID = msgListID;
    }
}
