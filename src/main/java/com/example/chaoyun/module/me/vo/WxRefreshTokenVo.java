/*
 * Response model keeping the access_token and openid strings of a token refresh.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of sns/oauth2/refresh_token.
 */
public class WxRefreshTokenVo extends BaseVo {

    public String access_token;
    public String openid;
}
