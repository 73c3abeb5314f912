/*
 * Response model that keeps only the refresh_token string and leaves out any other response field.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of sns/oauth2/access_token.
 */
public class WxAccessTokenVo extends BaseVo {

    public String refresh_token;
}
