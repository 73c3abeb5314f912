/*
 * Plain row of three strings with no base class; rows of this type fill PayTypeVoV2's data list.
 */
package com.example.chaoyun.module.me.vo;

/**
 * A payment method of api/paymentv2/get_payment_list.html (version_num 180): its name, its
 * pay_type code (alipay, weipay, smallchange, joinpay, blockchainpay) and its icon.
 */
public class PayTypeVo {

    public String name;
    public String pay_type;
    public String icon;
}
