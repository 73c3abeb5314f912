/*
 * Response model with two double balances and a nested setting that gives the withdraw_rule text
 * and the min_num and max_num doubles.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_money/get_money_withdraw_setting.
 */
public class WithdrawalSettingVo extends BaseVo {

    public double balance;
    public double op_balance;
    public SettingBean setting;

    public static class SettingBean {

        public String withdraw_rule;
        public double min_num;
        public double max_num;
    }
}
