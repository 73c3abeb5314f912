/*
 * Holds one page of records plus page_size. Each row also carries its month's inner and out totals
 * as strings.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/small_change/get_list.html.
 */
public class ChangeListVo extends BaseVo {

    public List<ListBean> list;
    public int page_size;

    public static class ListBean {

        public String create_date;
        public String month_total_inner;
        public String month_total_out;
        public int cid;
        public String image;
        public String title;
        public int change_mode;
        /**
         * amount stays a string here, so any sum or comparison needs a parse first.
         */
        public String amount;
        public String create_time;
        public String brief;
    }
}
