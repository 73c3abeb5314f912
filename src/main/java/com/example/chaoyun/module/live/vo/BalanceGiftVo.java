package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/live/send_gift.html.
 */
public class BalanceGiftVo extends BaseVo {

    public String balance_gift;
}
