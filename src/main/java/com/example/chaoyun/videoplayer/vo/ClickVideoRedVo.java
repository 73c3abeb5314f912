/*
 * Plain public fields with no logic; money stays a String and hb_type an int, both unparsed.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v180.video/get_adver_redpackage_info.html.
 */
public class ClickVideoRedVo extends BaseVo {

    public String header_image;
    public String nick_name;
    public String brief;
    public int hb_type;
    public String next_page;
    public String money;
}
