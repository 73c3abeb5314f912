package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/live/get_live_agreement.html.
 */
public class LiveAgreementVo extends BaseVo {

    public String content;
}
