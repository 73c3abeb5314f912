/*
 * Response model holding only auth_status, an int that stays 0 when unset.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/user/get_user_info.
 */
public class UserInfoIdVo extends BaseVo {

    public int auth_status;
}
