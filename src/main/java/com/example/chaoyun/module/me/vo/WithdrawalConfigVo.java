/*
 * Response model with a nested config of two doubles, ratio and gift_count; config stays null if
 * unset.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/withdrawal/get_withdrawal_config.html.
 */
public class WithdrawalConfigVo extends BaseVo {

    public ConfigBean config;

    public static class ConfigBean {

        public double ratio;
        public double gift_count;
    }
}
