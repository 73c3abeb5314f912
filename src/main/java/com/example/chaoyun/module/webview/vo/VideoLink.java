/*
 * Response model of an ad's video link plus an outer block: the ad_out_open and ad_time ints with
 * picture, title and link strings.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/common/get_video_link_by_ad_id.html.
 */
public class VideoLink extends BaseVo {

    public String ad_link;
    public int ad_out_open;
    public int ad_time;
    public String ad_out_picture;
    public String ad_out_title;
    public String ad_out_link;
}
