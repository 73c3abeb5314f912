/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a page of short videos (video/get_*_video_list.html). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class VideoListVo extends BaseVo {
    public List<ListBean> list;
    public int has_more_data;
    public int max_vid;
    public int position;

    public static class ListBean implements Serializable {
        public int vid;
        public int aid;
        public String user_id;
        public String nick_name;
        public String header_image;
        public String description;
        public String cover_image;
        public String video_url;
        public String share_url;
        /** The player's cache URL of video_url, set by the player screens. */
        public String getDataUrl;
        public int video_width;
        public int video_height;
        public long duration;
        public String agree_count;
        public String reply_count;
        public int share_count;
        public int is_agree;
        public int is_attention_user;
        public int show_play_ad;
        public int icon_status;
        public String messageType;
        public String platform_num;
        public String platform_name;
        public String platform_picture;
        public String extend_title;
        public String extend_url;
        public int extend_icon;
        public int is_open_adver_hb;
        public double adver_hb_amount;
        public int hb_time_len;
        /** A feed ad the screens keep with the item (never filled by the server). */
        public transient Object zjNativeExpressAd;
        public transient Object zjNativeExpressAdListener;
        public transient Object add;
    }
}
