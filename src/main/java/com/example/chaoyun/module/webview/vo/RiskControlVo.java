/*
 * Plain model of an ad id, a long limit time and a tomorrow flag.
 */
package com.example.chaoyun.module.webview.vo;

public class RiskControlVo {

    public String ad_id;
    public long ad_start_limit_time;
    public boolean ad_start_limit_time_tomorrow;
}
