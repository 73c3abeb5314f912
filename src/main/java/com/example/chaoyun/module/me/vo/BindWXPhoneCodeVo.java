/*
 * Holds one int, show_auth, the same shape as AuthStatusVo.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/phone_code/get_bind_phone_code.html.
 */
public class BindWXPhoneCodeVo extends BaseVo {

    public int show_auth;
}
