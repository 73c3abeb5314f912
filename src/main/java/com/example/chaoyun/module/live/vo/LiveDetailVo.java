/*
 * A live room's details as returned by the server. Extending BaseVo lets the presenter deliver it
 * to showContentView. Most switches, such as open_gift, is_jinyan and is_lahei, are ints rather
 * than booleans. Two nested types hold the pinned chat message and the user in a pk.
 */
package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

public class LiveDetailVo extends BaseVo {
    public String share_title;
    public String share_image;
    public String share_desc;
    public String share_url;
    public int is_attention;
    public String platform_picture;
    /**
     * The pinned chat message; expire_time is an int from the server.
     */
    public SetTopCahtInfoDTO set_top_caht_info;
    public String extend_title;
    public String extend_url;
    public int open_gift;
    public int is_jinyan;
    public int status;
    public int is_lahei;
    public int extend_icon;
    public String agree_count;
    public String platform_name;
    public int reply_reward;
    public String platform_num;
    public int pk_state;
    public PkUserInfoDTO pk_user_info;
    /**
     * Uses the same ranking entry type as the custom message payload.
     */
    public List<LiveCustomMessageVo.PaihangbanDTO> paihangban;

    public static class SetTopCahtInfoDTO {
        public String user_id;
        public String header_image;
        public String nick_name;
        public String msg_content;
        public int expire_time;
    }

    public static class PkUserInfoDTO {
        public String header_image;
        public String app_number;
        public String user_id;
        public String nick_name;
    }
}
