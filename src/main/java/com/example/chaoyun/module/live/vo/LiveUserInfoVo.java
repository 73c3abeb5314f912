package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/live/get_liver_info.html.
 */
public class LiveUserInfoVo extends BaseVo {

    public String header_image;
    public String nick_name;
    public String autograph;
    public String attention_count;
    public String fans_count;
    public String video_count;
    public int is_attention;
}
