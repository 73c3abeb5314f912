/*
 * Holds one string, batchcode, the same field that PaySubmitVo carries.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v180.adver/create_order.html, api/virtual_currency/create_order.html.
 */
public class CreateOrderVo extends BaseVo {

    public String batchcode;
}
