package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v197.live/get_zb_pk_info.html.
 */
public class OtherVo extends BaseVo {

    public String t_play_url;
    public String s_user_id;
    public String t_user_id;
    public String t_stream_id;
}
