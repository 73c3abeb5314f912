/*
 * Plain model of three strings: the from and to user ids and a conversationID.
 */
package com.example.chaoyun.module.news.vo;

public class DeleteChatVo {

    public String from_user_id;
    public String to_user_id;
    public String conversationID;
}
