/*
 * Holds the single token string read from this reply.
 */
package com.example.chaoyun.module.found.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v161.platform/get_cps_token.html.
 */
public class CpsTokenVo extends BaseVo {

    public String token;
}
