/*
 * Uses the same row shape as HostingVo.ListBean but has no balance: a list of records plus
 * last_month. Each row mixes record fields with month payout and income doubles.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v196.blockchain/bc_getuser_origin_wallet_list.html.
 */
public class OriginVo extends BaseVo {

    public List<ListBean> list;
    public String last_month;

    public static class ListBean {

        /**
         * Local open state of a row; false on a new row.
         */
        public boolean expanded;
        /** A record row's own title, amount and direction (change_mode 1 = in, 2 = out). */
        public String title;
        public String amount;
        public int change_mode;
        public String createtimeV2;
        /**
         * time is a long, kept beside the string forms createtime and createtimeV2.
         */
        public long time;
        public int record_type;
        public String createtime;
        public String month;
        public double payout;
        public double income;
    }
}
