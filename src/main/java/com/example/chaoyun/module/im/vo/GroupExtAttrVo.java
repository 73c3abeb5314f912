/*
 * The group's extra attributes are ints, except single_disable_send_msg_count, which arrives as a
 * string.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_group_ext_attr.html.
 */
public class GroupExtAttrVo extends BaseVo {

    public int all_disable_send_msg;
    public int add_friend_state;
    public int invite_state;
    public String single_disable_send_msg_count;
}
