/*
 * Holds one string, pre_pay_data, the same field that AliPayVo carries.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/payment/pay_submit_v2.html.
 */
public class PaySubmitV2 extends BaseVo {

    public String pre_pay_data;
}
