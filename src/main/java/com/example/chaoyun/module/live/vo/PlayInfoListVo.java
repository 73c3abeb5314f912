/*
 * A page of live rooms from the server. has_more_data drives paging, and the list holds one
 * ListDTO per room. Both classes are BaseVo and Serializable, so a room can be delivered by the
 * presenter and also passed in Intents. Each room carries its play and push URLs, its switches
 * stored as ints, its share details, its ranking list and a message list of its own.
 */
package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayInfoListVo extends BaseVo implements Serializable {
    public int has_more_data;
    public String welcome_info;
    public String max_rid;
    public String must_user_auth;
    public String open_gift;
    public List<ListDTO> list;

    public static class ListDTO extends BaseVo implements Serializable {


        /**
         * A primitive boolean, so it defaults to false when unset.
         */
        public boolean live_end;

        public String live_id;
        public String rid;
        public String play_url;
        public String header_image;
        public String welcom_info;
        public String room_num;
        public String user_count;
        public String room_id;
        public String nick_name;
        public String user_id;
        public String cover_image;
        public String room_name;
        public int is_attention;
        public String push_url;
        public String gift_count;

        public String agree_count;
        public String h5_url;
        public int live_pk;//是否在pk
        public int open_gift;//是否开启礼物

        public int is_jinyan;//是否禁言
        public int status;//直播状态
        public int reply_reward;//回复打赏
        /**
         * Starts as an empty list, so callers can add messages without a null check; it is
         * serialized along with the room.
         */
        public List<MessageVo> messageVoList = new ArrayList<>();
        public int extend_icon;
        public String extend_title;
        public String extend_url;
        public int isDisabled;

        public int is_lahei;//是否拉黑

        /**
         * Uses the same ranking entry type as LiveCustomMessageVo.
         */
        public List<LiveCustomMessageVo.PaihangbanDTO> paihangban;

        public String platform_name;
        public String platform_num;
        public String platform_picture;
        public String share_url;
        public String share_title;
        public String share_image;
        public String share_desc;
    }
}
