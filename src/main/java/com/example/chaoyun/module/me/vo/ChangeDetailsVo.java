/*
 * Holds one record's header (image, symbol, amount, title) and its labelled rows as title and
 * value pairs.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/small_change/get_detail.html.
 */
public class ChangeDetailsVo extends BaseVo {

    public String image;
    public String symbol;
    public String amount;
    public String title;
    public List<TabListBean> tab_list;

    public static class TabListBean {

        public String title;
        public String value;
        /**
         * A per-row int, not a boolean.
         */
        public int has_color;
    }
}
