package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/live/get_paihanban_list.html.
 */
public class ContributionVo extends BaseVo {

    public List<ListDTO> list;
    public CurUserDTO cur_user;

    public static class ListDTO {

        public int ranking;
        public String user_id;
        public int is_attention;
        public String header_image;
        public String nick_name;
        public String total_coin;
        public String util;
    }

    public static class CurUserDTO {

        public int ranking;
        public String header_image;
        public String nick_name;
        public String total_coin;
        public String util;
    }
}
