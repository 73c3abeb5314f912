package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/live/get_gift_list.html.
 */
public class GiftVo extends BaseVo {

    public String balance_gift;
    public String price_unit;
    public List<SetMealLsitDTO> set_meal_lsit;
    public String recharge_agreement;
    public List<GiftListDTO> gift_list;
    public int must_user_auth;

    public static class GiftListDTO {

        public String gid;
        public boolean isSel;
        public String picture;
        public String name;
        public String price;
    }

    /**
     * A recharge package: its id (smid), price and the coins it buys.
     */
    public static class SetMealLsitDTO {

        public String smid;
        public String price;
        public int coin;
    }
}
