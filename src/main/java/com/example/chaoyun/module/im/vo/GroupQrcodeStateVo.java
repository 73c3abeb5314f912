/*
 * One int state, shared by the get and set QR-code state responses.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_group_qrcode_state.html, api/im/set_group_qrcode_state.html.
 */
public class GroupQrcodeStateVo extends BaseVo {

    public int state;
}
