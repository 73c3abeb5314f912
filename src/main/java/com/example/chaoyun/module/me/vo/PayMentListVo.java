/*
 * Holds only a list of strings in data, unlike PayTypeVoV2, whose list holds PayTypeVo objects.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/payment/get_payment_list.html, api/paymentv2/get_payment_list.html.
 */
public class PayMentListVo extends BaseVo {

    public List<String> data;
}
