/*
 * Response model with total and recharge_amount as doubles and recharge_rate as a String.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v181.news/get_red_pay_info.html.
 */
public class TzRedPayInfoVo extends BaseVo {

    public double total;
    public double recharge_amount;
    public String recharge_rate;
}
