/*
 * Holds four strings from an identity check: name, document type name, document number and image.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_auth/get_auth_info.
 */
public class AuthInfoVo extends BaseVo {

    public String real_name;
    public String idcard_type_name;
    public String idcard_no;
    public String idcard_img;
}
