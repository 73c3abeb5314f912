/*
 * Wraps one user_info object: symbol, picture, nickname, qianbao_name, an int open_service_charge,
 * and the rate as both a double (service_charge_rate_calc) and a string
 * (service_charge_rate_view).
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v196.blockchain_transfer_accounts/get_transition_user_info.html.
 */
public class QrTransferVo extends BaseVo {

    public UserInfoBean user_info;

    public static class UserInfoBean {

        public String symbol;
        public String header_image;
        public String nick_name;
        public int open_service_charge;
        public double service_charge_rate_calc;
        public String service_charge_rate_view;
        public String qianbao_name;
    }
}
