/*
 * Response model keeping three user strings: unionid, nickname and the headimgurl picture address.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of sns/userinfo.
 */
public class WxUserInfoVo extends BaseVo {

    public String unionid;
    public String nickname;
    public String headimgurl;
}
