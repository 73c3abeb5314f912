/*
 * Holds the payment methods as a list of PayTypeVo rows.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/paymentv2/get_payment_list.html.
 */
public class PayTypeVoV2 extends BaseVo {

    public List<PayTypeVo> data;
}
