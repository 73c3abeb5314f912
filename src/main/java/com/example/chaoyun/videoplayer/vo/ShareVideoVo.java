/*
 * Plain fields with no logic: share_count and show_tip are ints; icon, brief and small are
 * strings.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.video/share_video.html.
 */
public class ShareVideoVo extends BaseVo {

    public int share_count;
    public int show_tip;
    public String icon;
    public String brief;
    public String small;
}
