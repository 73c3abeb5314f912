/*
 * Holds one string, check_secret, the single field that all three listed replies share.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/phone_code/get_reset_payment_pwd_phone_code.html,
 * api/user/check_forget_payment_pwd_phone_code.html, api/user/check_old_payment_pwd.html.
 */
public class CheckOldPaymentPwdVo extends BaseVo {

    public String check_secret;
}
