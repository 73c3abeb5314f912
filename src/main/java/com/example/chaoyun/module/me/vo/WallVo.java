/*
 * Response model for a fee quote: withdraw_money, fee and fee_factor all arrive as strings and are
 * not parsed here.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_money/count_user_money_wallet_fee.
 */
public class WallVo extends BaseVo {

    public String withdraw_money;
    public String fee;
    public String fee_factor;
}
