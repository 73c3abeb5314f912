/*
 * Status and both times are strings and amount is a double. show_qianbao_link, show_confirm_btn,
 * show_return_tip and icon are ints.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/blockchain_transfer_accounts/get_transfer_detail.html,
 * api/transfer_accounts/get_transfer_detail.html,
 * api/v196.blockchain_transfer_accounts/get_transfer_detail.html.
 */
public class TransferDetailVo extends BaseVo {

    public String status;
    public double amount;
    public int show_qianbao_link;
    public int show_confirm_btn;
    public int show_return_tip;
    public String user_id;
    public String create_time;
    public String update_time;
    public String update_time_label;
    public int icon;
    public String qianbao_name;
}
