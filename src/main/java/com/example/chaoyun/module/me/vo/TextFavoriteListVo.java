/*
 * Holds one page of saved text items with max_id and has_more. Each row keeps contents and fid and
 * is Serializable, so one row can be put in a Bundle whole.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/v180.user_favorite/set_favorite_top.html.
 */
public class TextFavoriteListVo extends BaseVo {

    public int max_id;
    public List<ListDTO> list;
    public int has_more;

    public static class ListDTO implements Serializable {

        public String contents;
        public String fid;
        /** Ticked in the list's edit mode (local only). */
        public boolean isSelected;
    }
}
