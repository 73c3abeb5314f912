/*
 * agree_count arrives as a String while is_agree and show_tip are ints; icon, brief and small are
 * strings.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.video/agree_video.html.
 */
public class VpGiveLikeVo extends BaseVo {

    public String agree_count;
    public int is_agree;
    public int show_tip;
    public String icon;
    public String brief;
    public String small;
}
