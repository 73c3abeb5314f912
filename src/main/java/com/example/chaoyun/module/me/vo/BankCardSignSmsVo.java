/*
 * Holds one string, order_no, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_bankcard/get_bankcard_sign_sms.
 */
public class BankCardSignSmsVo extends BaseVo {

    public String order_no;
}
