/*
 * Holds one page of saved chat items with max_id and has_more. Each row has a type string, its
 * url, a cover and video_time, and is Serializable so it can be put in a Bundle whole.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/v180.user_favorite/get_im_favorite_list.html.
 */
public class ImFavoriteVo extends BaseVo {

    public int max_id;
    public List<ListDTO> list;
    public int has_more;

    public static class ListDTO implements Serializable {

        public String type;
        public String url;
        public String cover_image;
        public int video_time;
        public String fid;
        /**
         * Local selection state beside the server fields; false on a new row.
         */
        public boolean isSelected;
        public int is_top;
        /**
         * The same date kept in two strings, one per language suffix.
         */
        public String create_date_en;
        public String create_date_cn;
    }
}
