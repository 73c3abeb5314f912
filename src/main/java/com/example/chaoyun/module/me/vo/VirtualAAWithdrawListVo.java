/*
 * Paged response model of withdraw records; next_id is an int returned beside has_more_data, and
 * every ListDTO field, money and status included, is a string shown as sent.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/small_change/get_virtual_withdraw_list.html.
 */
public class VirtualAAWithdrawListVo extends BaseVo {

    public int has_more_data;
    public List<ListDTO> list;
    public int next_id;

    public static class ListDTO {

        public String create_date;
        public String month_total_withdraw;
        public String image;
        public String title;
        public String money;
        public String create_time;
        public String status;
    }
}
