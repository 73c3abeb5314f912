/*
 * Holds two int switches, lq_qrcode_open and qrcode_open, covering both listed replies in one
 * type.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_money/get_qrcode_state.html,
 * api/v196.blockchain_transfer_accounts/get_qrcode_state.html.
 */
public class QrCodeStatusVo extends BaseVo {

    public int lq_qrcode_open;
    public int qrcode_open;
}
