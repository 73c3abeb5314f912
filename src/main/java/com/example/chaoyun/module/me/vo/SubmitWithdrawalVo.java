/*
 * Holds one string, tip, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/withdrawal/submit_withdrawal.html.
 */
public class SubmitWithdrawalVo extends BaseVo {

    public String tip;
}
