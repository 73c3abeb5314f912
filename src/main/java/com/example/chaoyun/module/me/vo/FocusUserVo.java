/*
 * Holds one int, is_attention_user, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/attention_user.html.
 */
public class FocusUserVo extends BaseVo {

    public int is_attention_user;
}
