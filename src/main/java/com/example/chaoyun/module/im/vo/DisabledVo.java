/*
 * The muted user ids; GroupDisabledMembersActivity treats a null list as empty.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/im/get_disable_send_msg_list.html.
 */
public class DisabledVo extends BaseVo {

    public List<String> user_id_list;
}
