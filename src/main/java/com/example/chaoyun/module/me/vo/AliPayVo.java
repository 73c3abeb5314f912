/*
 * Carries one string, pre_pay_data, with no parsing of its own.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/paymentv2/pay_order.html.
 */
public class AliPayVo extends BaseVo {

    public String pre_pay_data;
}
