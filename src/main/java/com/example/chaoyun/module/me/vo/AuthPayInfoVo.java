/*
 * Holds one amount, pay_money, kept as a double.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_auth/get_auth_pay_info.
 */
public class AuthPayInfoVo extends BaseVo {

    public double pay_money;
}
