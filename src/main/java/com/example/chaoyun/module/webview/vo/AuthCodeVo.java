/*
 * Response model of a platform's picture and name with a show_confirm int that stays 0 when unset.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/auth/get_auth_code.html.
 */
public class AuthCodeVo extends BaseVo {

    public String platform_picture;
    public String platform_name;
    public int show_confirm;
}
