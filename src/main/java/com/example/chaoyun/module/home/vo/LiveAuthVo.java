/*
 * Response model whose only field, state, is the int answer of the live permission check.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v197.live/get_user_open_live_authority.html.
 */
public class LiveAuthVo extends BaseVo {

    public int state;
}
