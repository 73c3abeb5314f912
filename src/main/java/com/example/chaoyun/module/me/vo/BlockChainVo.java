/*
 * Holds the issue figures as doubles, the update time as a string, the distribution rows and two
 * int switches, plus the white_book string.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * The data of api/blockchain/bc_issueinfo.html, api/v196.blockchain/bc_issueinfo.html.
 */
public class BlockChainVo extends BaseVo {

    public String update_time;
    public double issue_total_value;
    public double settle_value;
    /** The distribution rows shown by PassCardAdapter: what part went where. */
    public List<DistriPayoutBean> distri_payout;
    /**
     * issue_data_fun and whitepaper_fun are ints, not booleans, so checks compare them as numbers.
     */
    public int issue_data_fun;
    public int whitepaper_fun;
    public String white_book;

    public static class DistriPayoutBean {

        public String title;
        public String value;
    }
}
