/*
 * Response model carrying pre_pay_data as a single string, unlike WeiChatPayVo, where the same
 * name holds a nested object.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/payment/create_user_auth_order.html.
 */
public class UserAuthOrderVo extends BaseVo {

    public String pre_pay_data;
}
