package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/small_change/get_virtual_list.html.
 */
public class LiveChangeDetailsVo extends BaseVo {

    public int has_more_data;
    public List<ListDTO> list;
    public int next_id;

    public static class ListDTO {

        public String image;
        public String title;
        public int change_mode;
        public String amount;
        public String create_time;
        public String brief;
        public String create_date;
        public String month_total_inner;
        public String month_total_out;
        public boolean expanded;
    }
}
