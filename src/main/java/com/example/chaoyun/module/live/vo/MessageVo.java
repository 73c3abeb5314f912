package com.example.chaoyun.module.live.vo;

/**
 * A line of the live room's barrage: group, sender and text. System lines have empty ids.
 */
public class MessageVo {

    public String groupID;
    public String userID;
    public String nickName;
    public String text;

    public MessageVo(String groupID, String userID, String nickName, String text) {
        this.groupID = groupID;
        this.userID = userID;
        this.nickName = nickName;
        this.text = text;
    }
}
