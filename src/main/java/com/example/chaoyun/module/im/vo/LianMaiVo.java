/*
 * A plain holder with no base class: the sender's id, app number, nickname and picture, and a
 * method string.
 */
package com.example.chaoyun.module.im.vo;

public class LianMaiVo {

    public String send_user_id;
    public String send_app_number;
    public String send_nick_name;
    public String send_header_image;
    public String method;
}
