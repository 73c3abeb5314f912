/*
 * Holds the IM feature switches that BaseVo.parseDataVo fills by matching JSON keys to these field
 * names; social_circle_name is the only text value.
 */
package com.valrabex.wrapper.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * Switches of the IM extras (api/im/get_enhance_config.html): each *_open is on at 1.
 */
public class EnhanceConfigVo extends BaseVo {

    public int im_yinshen_open;
    public int im_simi_open;
    public int im_jiami_open;
    public int im_xiaohui_open;
    public int im_view_phone_open;
    public int im_clear_self_msg_open;
    public int im_clear_mutual_msg_open;
    public int social_circle_open;
    public String social_circle_name;
}
