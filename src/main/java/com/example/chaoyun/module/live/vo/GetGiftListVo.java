package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/live/get_send_gift_list.html.
 */
public class GetGiftListVo extends BaseVo {

    public int has_more_data;
    public String next_id;
    public List<ListDTO> list;

    public static class ListDTO {

        public String picture;
        public String gift_name;
        public String gift_qty;
        public String nick_name;
        public String gift_total_coin;
        public String util;
        public String create_time;
    }
}
