package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v181.news/get_submit_news_config.html.
 */
public class NewsConfigVo extends BaseVo {

    public int open_adver_hb;
    public int show_lq_hb;
    public int show_tz_hb;
    public int is_open_block_chain;
    public int open_link;
    public int open_submit;
}
