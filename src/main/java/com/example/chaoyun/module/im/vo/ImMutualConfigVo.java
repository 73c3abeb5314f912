/*
 * Int fields for the self_ and friend_ sides (only the self side has jiami_mode), plus
 * last_chat_time as a string.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_im_mutual_config.html.
 */
public class ImMutualConfigVo extends BaseVo {

    public int friend_is_simi;
    public int self_jiami_mode;
    public int friend_xiaohui_mode;
    public String last_chat_time;
    public int self_is_simi;
    public int self_xiaohui_mode;
}
