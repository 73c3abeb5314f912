/*
 * Response model of a news list. Each row carries its cover image strings, title, name and
 * create_time, and each ListDTO is itself an adapter item whose view type comes from css_type.
 */
package com.example.chaoyun.module.home.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * The data of api/v197.news/get_nws_list.html.
 */
public class NewsListVo extends BaseVo {

    public List<ListDTO> list;

    public static class ListDTO implements MultiItemEntity {

        /**
         * A list, so one row can carry several covers.
         */
        public List<String> cover_image;
        /**
         * The row's layout (1 or 2); it is the adapter's view type.
         */
        public int css_type;
        public String title;
        public String name;
        public String create_time;

        @Override
        public int getItemType() {
            return css_type;
        }
    }
}
