/*
 * Carries one int flag, is_attention_user, and no other data.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/attention_user.html.
 */
public class VpFocusUserVo extends BaseVo {

    public int is_attention_user;
}
