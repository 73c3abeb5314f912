/*
 * Holds one string, request_id, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/idcard_verify.html.
 */
public class IdCardVerifyVo extends BaseVo {

    public String request_id;
}
