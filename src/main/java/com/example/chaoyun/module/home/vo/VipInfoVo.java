/*
 * Response model of the user's VIP state: adver_name, an expiry already formatted as text, and the
 * set_meal options.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v180.adver/get_user_vip_info.html.
 */
public class VipInfoVo extends BaseVo {

    public String adver_name;
    public String vip_expire_time_txt;
    public List<SetMealDTO> set_meal;

    public static class SetMealDTO {

        public int is_recommend;
        /**
         * The price is kept as a String, as delivered.
         */
        public String set_meal_price;
        /**
         * Sent back as set_meal_time when ordering this meal.
         */
        public String set_meal_time;
    }
}
