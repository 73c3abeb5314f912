/*
 * Response model listing withdrawal accounts; each ListDTO has id, bank_card_no, bank_name, scene
 * and icon as strings, and isSelected is a boolean that starts false.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/withdrawal/get_withdrawal_account.html.
 */
public class WithdrawalAccountVo extends BaseVo {

    public List<ListDTO> list;

    public static class ListDTO {

        public String bank_card_no;
        public String bank_name;
        public String scene;
        public String id;
        public String icon;
        public boolean isSelected;
    }
}
