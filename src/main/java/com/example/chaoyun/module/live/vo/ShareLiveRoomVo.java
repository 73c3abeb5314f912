package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.live/share_live_room.html.
 */
public class ShareLiveRoomVo extends BaseVo {

    public int show_tip;
    public String icon;
    public String brief;
    public String small;
}
