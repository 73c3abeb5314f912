/*
 * Holds the user's phone, user_id, nick_name, header_image and app_number as strings.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/login.html.
 */
public class MemberVo extends BaseVo {

    public String phone;
    public String user_id;
    public String nick_name;
    public String header_image;
    public String app_number;
}
