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
        public String month_total_inner;
    }
}
