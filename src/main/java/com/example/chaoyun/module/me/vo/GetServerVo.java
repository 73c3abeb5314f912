/*
 * Holds one long, timestamp, so values beyond the int range still fit.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/common/get_server_time.html, api/im/set_group_ext_attr.html.
 */
public class GetServerVo extends BaseVo {

    public long timestamp;
}
