/*
 * Response model of a user's profile page: every count field is a string, shown as sent with no
 * numeric parsing, while the is_ and open_ fields and live_id are ints; an unset int stays 0 and
 * an unset string stays null.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v180.user/get_user_index_info.html.
 */
public class UserIndexVo extends BaseVo {

    public String user_id;
    public int is_liveing;
    public int live_id;
    public String header_image;
    public int is_friend;
    public String nick_name;
    public String zuopin_count;
    public String agree_count;
    public String fans_count;
    public String attention_count;
    public String video_count;
    public String news_count;
    public String like_count;
    public int is_attention;
    public int is_self;
    public int open_gift;
    public int open_submit_news;
    public int open_submit_video;
}
