/*
 * Holds the user's bank cards as rows of bank name, card number and icon.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/user_bankcard/get_user_bankcard_list.
 */
public class BankCardListVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String bank_name;
        public String bank_card_no;
        public String icon;
        /**
         * Local mark for the chosen card, kept beside the server fields; false on a new row.
         */
        public boolean isSelected;
    }
}
