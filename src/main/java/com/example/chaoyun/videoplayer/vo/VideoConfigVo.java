/*
 * Six int switches with no logic; each is read on its own and none depends on another here.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v181.video/get_post_config.html, api/video/get_post_config.html.
 */
public class VideoConfigVo extends BaseVo {

    public int open_submit_video;
    public int open_adver_hb;
    public int show_lq_hb;
    public int show_tz_hb;
    public int open_video_link;
    public int is_open_block_chain;
}
