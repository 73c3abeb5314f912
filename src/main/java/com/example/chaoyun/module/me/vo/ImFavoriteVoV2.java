/*
 * Month wraps a list of ImFavoriteVo rows together with create_date_cn, is_top and month, so one
 * header can carry many items.
 */
package com.example.chaoyun.module.me.vo;

import java.util.ArrayList;
import java.util.List;

public class ImFavoriteVoV2 {

    public static class Month {

        /** Starts empty: PictureVideoAdapter adds each month's favorites to a new Month. */
        public List<ImFavoriteVo.ListDTO> list = new ArrayList<>();
        public String create_date_cn;
        public int is_top;
        public String month;
    }
}
