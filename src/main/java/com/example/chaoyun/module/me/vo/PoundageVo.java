/*
 * Holds one double, withdraw_rate, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v196.blockchain/bc_get_fee_config.html.
 */
public class PoundageVo extends BaseVo {

    public double withdraw_rate;
}
