package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/live/update_extension_info.html.
 */
public class PromoteBaseVo extends BaseVo {
}
