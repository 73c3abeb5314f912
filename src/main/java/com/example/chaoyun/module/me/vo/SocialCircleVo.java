/*
 * Holds a list whose rows are GlobalListVo.ListDTO.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/social_circle/post_social_circle.html.
 */
public class SocialCircleVo extends BaseVo {

    public List<GlobalListVo.ListDTO> list;
}
