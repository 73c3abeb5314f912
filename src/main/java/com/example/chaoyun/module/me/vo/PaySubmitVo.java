/*
 * Holds one string, batchcode, the same field that CreateOrderVo carries.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/payment/pay_submit.
 */
public class PaySubmitVo extends BaseVo {

    public String batchcode;
}
