/*
 * A single int disable_state for the other user.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_other_user_disable_send_msg_state.html.
 */
public class UserIsDisableVo extends BaseVo {

    public int disable_state;
}
