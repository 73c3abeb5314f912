/*
 * Response model whose pre_pay_data is a nested object of payment parameters, all strings;
 * packagex stands where a field named package cannot, because package is a Java keyword.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/paymentv2/pay_order.html.
 */
public class WeiChatPayVo extends BaseVo {

    public PrePayDataDTO pre_pay_data;

    public static class PrePayDataDTO {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String packagex;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
