/*
 * Serializable form of a news submission, passed around as a whole. It holds the title, category
 * and city, the link extension fields, the contents, the location and the hb settings.
 */
package com.example.chaoyun.module.home.vo;

import java.io.Serializable;

public class SubmitConsultationVo implements Serializable {

    public String title;
    public String submit_sign;
    /**
     * -1 until a category is picked, so an unset category is not confused with id 0.
     */
    public int category_id = -1;
    public String city_code;
    public int extend_type;
    public String external_id;
    public String extend_title;
    public String extend_url;
    public int has_hb;
    public String contents;
    public String pay_password;
    public int extend_icon;
    public int hb_mode;
    public double hb_money;
    public int hb_num;
    public String hb_remark;
    public int hb_time_len;
    public double longitude;
    public double latitude;
    public int hb_type;
}
