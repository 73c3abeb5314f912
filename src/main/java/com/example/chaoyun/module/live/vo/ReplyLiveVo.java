package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.live/reply_live.html.
 */
public class ReplyLiveVo extends BaseVo {

    public int show_tip;
    public String icon;
    public String brief;
    public String small;
}
