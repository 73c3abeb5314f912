/*
 * Response model of a news submission; only the desc text is read.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v181.news/submit_news.html.
 */
public class SubmitConsultingVo extends BaseVo {

    public String desc;
}
