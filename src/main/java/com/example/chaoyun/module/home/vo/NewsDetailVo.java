package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/news/get_news_detail.html.
 */
public class NewsDetailVo extends BaseVo {

    public int is_favorite;
    public int is_agree;
    public String title;
    public int views_count;
    public String create_time;
    public String author_name;
    public int reply_count;
    public String contents;
}
