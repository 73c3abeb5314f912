package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.video/share_video.html.
 */
public class ShareVideoVo extends BaseVo {
}
