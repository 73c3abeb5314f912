/*
 * Flat reading of the endpoint that WalletVo reads as a list: two double balances and the
 * wallet_unit string.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v196.blockchain/bc_getuser_wallet.html.
 */
public class UserWalletVo extends BaseVo {

    public double sys_wallet;
    public double origin_wallet;
    public String wallet_unit;
}
