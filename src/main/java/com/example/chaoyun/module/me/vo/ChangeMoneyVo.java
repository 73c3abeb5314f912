/*
 * Holds the balance as a double and a nested SettingBean of four int switches for the wallet and
 * its recharge, withdraw and QR-code parts.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_money/get_user_money_wallet_setting.html.
 */
public class ChangeMoneyVo extends BaseVo {

    public double balance;
    /**
     * A reference field, so it stays null if it is never set.
     */
    public SettingBean setting;

    public static class SettingBean {

        public int wallet_switch;
        public int wallet_recharge_fun;
        public int wallet_withdraw_fun;
        public int wallet_qrcode_state;
    }
}
