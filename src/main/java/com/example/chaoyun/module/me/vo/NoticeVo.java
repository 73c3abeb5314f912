/*
 * Holds three int settings, one each for platform image, interaction and system messages.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/common/get_notice_config.html.
 */
public class NoticeVo extends BaseVo {

    public int open_platform_image_msg;
    public int open_platform_interaction_msg;
    public int open_system_msg;
}
