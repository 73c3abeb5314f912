/*
 * The granted amount is amonut, a double; unit, brief and source are plain strings.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.live/post_see_reward.html, api/v160.video/post_see_reward.html.
 */
public class SeeRewardVo extends BaseVo {

    public double amonut;
    public String unit;
    public String brief;
    public String source;
}
