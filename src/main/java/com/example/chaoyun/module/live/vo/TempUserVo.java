package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/get_temp_user.html.
 */
public class TempUserVo extends BaseVo {

    public String tip;
    public String im_id;
    public String usersig;
}
