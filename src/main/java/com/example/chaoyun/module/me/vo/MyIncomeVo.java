/*
 * Holds one page of gift income with next_id and has_more_data, plus the util and balance_gift
 * strings. Each row carries both a day's header fields and one gift's fields.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/small_change/get_live_income.html.
 */
public class MyIncomeVo extends BaseVo {

    public String util;
    public String balance_gift;
    public int has_more_data;
    public List<ListDTO> list;
    public int next_id;

    public static class ListDTO {

        public String create_date;
        /**
         * Month total is a string, so sums need a parse first.
         */
        public String month_total_inner;
        /** One gift received: who sent it, the gift, how many, when, and the income it gave. */
        public String picture;
        public String gift_name;
        /**
         * gift_qty is an int while income stays a string, so totals need a parse.
         */
        public int gift_qty;
        public String nick_name;
        public String create_time;
        public String income;
    }
}
