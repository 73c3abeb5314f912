/*
 * Response model listing ListDTO entries, each with qianbao_id and qianbao_name; the service
 * charge rate comes twice, as a double (service_charge_rate_calc) and as a string
 * (service_charge_rate_view), and isSelected starts false.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v196.blockchain_red_envelope/get_pay_qianbao_list.html.
 */
public class WalletListVo extends BaseVo {

    public List<ListDTO> list;

    public static class ListDTO {

        public String qianbao_id;
        public int open_service_charge;
        public double service_charge_rate_calc;
        public String service_charge_rate_view;
        public String qianbao_name;
        public double hongbao_one_max;
        public double transfer_one_max;
        public boolean isSelected;
    }
}
