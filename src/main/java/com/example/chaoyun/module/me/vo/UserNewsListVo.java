/*
 * Paged response model of news rows; reply_count arrives as a string, and isSelected, unlike the
 * snake_case fields, is a camelCase boolean that starts false.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v180.user/get_user_news_list.html.
 */
public class UserNewsListVo extends BaseVo {

    public int has_more_data;
    public List<ListDTO> list;

    public static class ListDTO {

        public String status_name;
        public int news_id;
        public String title;
        public String detail_url;
        public boolean isSelected;
        public String reject_reason;
        public String reply_count;
    }
}
