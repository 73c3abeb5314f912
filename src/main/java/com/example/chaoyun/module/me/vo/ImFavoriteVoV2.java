package com.example.chaoyun.module.me.vo;

import java.util.List;

public class ImFavoriteVoV2 {

    public static class Month {

        public List<ImFavoriteVo.ListDTO> list;
        public String create_date_cn;
        public int is_top;
        public String month;
    }
}
