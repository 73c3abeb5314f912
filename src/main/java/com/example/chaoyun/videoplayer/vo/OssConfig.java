/*
 * Holds upload limits as plain fields: maxsize is a long, max_time_length an int.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/o_s_s_config/get_oss_config.html.
 */
public class OssConfig extends BaseVo {

    public long maxsize;
    public int max_time_length;
    public String ababcde;
    public String dbdbdbd;
}
