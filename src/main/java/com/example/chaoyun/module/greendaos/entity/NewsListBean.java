/*
 * Stores one feed item per row; category_ids and max_news_id are repeated on every row, so a
 * category's cached rows can be found and matched to the load they came from.
 */
package com.example.chaoyun.module.greendaos.entity;

import java.util.List;

/**
 * A news row of a category's feed, as the server sends it; the feed is cached per category_ids
 * with the max_news_id it was loaded with.
 */
public class NewsListBean implements EntityIml {

    public Long id;
    public String category_ids;
    public String max_news_id;
    public int is_ad;
    public String news_id;
    public String detail_url;
    public String title;
    public String name;
    public String reply_count_text;
    public String create_time;
    public List<String> cover_image;
}
