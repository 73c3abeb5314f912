/*
 * Holds three strings for a new wallet: a backup agreement text, the private key and
 * private_key_img.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v196.blockchain/bc_create_origin_wallet.html.
 */
public class CreateKeyVo extends BaseVo {

    public String backup_agreement;
    public String private_key;
    public String private_key_img;
}
