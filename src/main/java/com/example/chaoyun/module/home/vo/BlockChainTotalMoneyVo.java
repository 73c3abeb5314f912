/*
 * Response model with one amount, pay_yunbi, parsed as a double.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/paymentv2/get_block_chain_total_money.html.
 */
public class BlockChainTotalMoneyVo extends BaseVo {

    public double pay_yunbi;
}
