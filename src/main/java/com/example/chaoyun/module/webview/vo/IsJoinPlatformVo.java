/*
 * Response model of an int state and a msg string for a platform-join check.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/auth/get_user_join_platform_authorization.html.
 */
public class IsJoinPlatformVo extends BaseVo {

    public int state;
    public String msg;
}
