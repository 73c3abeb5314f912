/*
 * Holds one int, disable_state, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/social_circle/get_disable_social_circle_state.html.
 */
public class DisableVo extends BaseVo {

    public int disable_state;
}
