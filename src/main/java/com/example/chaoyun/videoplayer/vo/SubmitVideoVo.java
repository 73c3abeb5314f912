package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/o_s_s_config/submit_video.html, api/v181.video/submit_video.html.
 */
public class SubmitVideoVo extends BaseVo {
}
