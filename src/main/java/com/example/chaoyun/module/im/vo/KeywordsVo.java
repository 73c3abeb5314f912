/*
 * A flat list of keyword strings.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/common/get_filter_keywords.html.
 */
public class KeywordsVo extends BaseVo {

    public List<String> keywords;
}
