/*
 * Paged response model of favourites, where each ListBean is one saved link (fid, title, url,
 * is_top) with its platform's number, picture and name; linkList starts empty, not null, so
 * LinkBean entries can be added straight away.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of api/outer_favorite/get_favorite_list.html.
 */
public class ThirdPartyFavoriteListVo extends BaseVo {

    public int has_more_data;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * Filled on the client when rows are grouped by platform; the server sends flat rows.
         */
        public List<LinkBean> linkList = new ArrayList<>();
        public String platform_num;
        public String platform_picture;
        public String platform_name;
        public int is_top;
        public String fid;
        public String user_id;
        public String title;
        public String url;

        public static class LinkBean {

            public String fid;
            public String title;
            public String url;
            public int is_top;
            public boolean isSelected;

            /**
             * There is no no-arg constructor, so each LinkBean is built in code from a row's four
             * link fields; isSelected starts false.
             */
            public LinkBean(String fid, String title, String url, int is_top) {
                this.fid = fid;
                this.title = title;
                this.url = url;
                this.is_top = is_top;
            }
        }
    }
}
