/*
 * Response model carrying the created order's batchcode as a single string.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/orders_v2/create_virtual_recharge_order.html.
 */
public class VirtualRechargeOrderVo extends BaseVo {

    public String batchcode;
}
