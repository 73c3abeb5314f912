/*
 * Collects every field one new video is published with, as plain mutable fields with no logic;
 * being Serializable it can be written whole, and its money and count fields are doubles.
 */
package com.example.chaoyun.videoplayer.vo;

import java.io.Serializable;

public class ReleasedVideoVo implements Serializable {

    public String province_code;
    public String city_code;
    public int extend_icon;
    public double hb_money;
    public int hb_mode;
    public double hb_num;
    public int hb_type;
    public String cover_image;
    public String video_file;
    public String description;
    /** -1 until a category is chosen (the publish screen checks it). */
    public int category_id = -1;
    public int extend_mode;
    public String extend_title;
    public String extend_url;
    public String external_id;
    public int has_hb;
    public String hb_remark;
    public int hb_time_len;
    public String pay_password;
    public double latitude;
    public double longitude;
}
