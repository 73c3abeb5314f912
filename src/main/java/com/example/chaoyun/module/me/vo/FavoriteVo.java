/*
 * Holds saved articles as rows of ids, title, detail_url, author and counts, with cover_image as
 * an ArrayList of strings.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of api/user/get_favorite_list.html.
 */
public class FavoriteVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String news_id;
        public String title;
        public String detail_url;
        public String create_time;
        public ArrayList<String> cover_image;
        public String author_name;
        public String platform_num;
        /**
         * Local selection state beside the server fields; false on a new DataBean.
         */
        public boolean isSelected;
        public int reply_count;
        /**
         * reply_count and is_top are ints, so checks compare them as numbers.
         */
        public int is_top;
    }
}
