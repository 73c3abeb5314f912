package com.example.chaoyun.module.live.vo;

public class PromoteVo {

    public int extend_mode;
    public String external_id;
    public String extend_title;
    public String extend_url;
    public int extend_icon;
}
