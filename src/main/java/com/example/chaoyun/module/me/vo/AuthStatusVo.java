/*
 * Holds one int, show_auth, that code compares as a number.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/get_reg_auth_status.html.
 */
public class AuthStatusVo extends BaseVo {

    public int show_auth;
}
