/*
 * Response model holding one nested user_info object with a picture string and a nickname; any
 * field left unset stays null.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user_money/get_transition_user_info.html.
 */
public class TransitionUserInfoVo extends BaseVo {

    public UserInfoBean user_info;

    public static class UserInfoBean {

        public String header_image;
        public String nick_name;
    }
}
