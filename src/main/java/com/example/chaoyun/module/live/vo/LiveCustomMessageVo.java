/*
 * Serializable payload for custom live-room messages. One flat class carries groups of fields for
 * room and platform info and the ranking list, for a sent gift, for chat text, and for a second
 * user whose fields start with t_. The Serializable interface lets it travel in Intents and
 * Bundles.
 */
package com.example.chaoyun.module.live.vo;

import java.io.Serializable;
import java.util.List;

public class LiveCustomMessageVo implements Serializable {
    public String platform_num;
    public String platform_picture;
    public String platform_name;
    public String agree_count;
    public int extend_icon;
    public String nick_name;
    public String header_image;
    public String extend_title;
    public String extend_url;
    public String user_id;
    public int set_top_time;
    public List<PaihangbanDTO> paihangban;

    public String gift_count;
    public String gift_name;
    public String gift_picture;
    public int gift_qty;
    public String send_user_id;

    public String content;
    public String f_user_id;
    public String method;
    public String to_user;
    /**
     * Starts as an empty string instead of null when the object is created through this
     * constructor.
     */
    public String live_id = "";

    public String t_header_image;
    public String t_nick_name;
    public String t_user_id;


    /**
     * A ranking entry, also used by LiveDetailVo and PlayInfoListVo for their paihangban lists.
     */
    public static class PaihangbanDTO implements Serializable {
        public String nick_name;
        public String header_image;
        public String user_id;
    }
}
