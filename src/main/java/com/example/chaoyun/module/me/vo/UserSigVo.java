/*
 * Response model carrying a single usersig string from the IM endpoint.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_usersig.html.
 */
public class UserSigVo extends BaseVo {

    public String usersig;
}
