/*
 * Holds one int, is_open, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/get_login_config.html.
 */
public class GraphicalVo extends BaseVo {

    public int is_open;
}
