/*
 * A header (picture, nickname, title), the user's own amount, an amount tip, an int is_ping and
 * the list of openers. Each opener has a picture, nickname, amount, receive time and an int
 * is_max. Amounts and times are strings.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/blockchain_red_envelope/get_group_block_chain_envelope_detail.html,
 * api/gouwubi_red_envelope/get_group_envelope_detail.html,
 * api/red_envelope/get_group_small_red_envelope_detail, and 1 more.
 */
public class GroupDetailsVo extends BaseVo {

    public String top_user_header_image;
    public String top_user_nick_name;
    public String top_title;
    public SelfOpenInfoBean self_open_info;
    public String amount_tip;
    public int is_ping;
    public List<OpenListBean> open_list;

    public static class SelfOpenInfoBean {

        public String amount;
    }

    public static class OpenListBean {

        public String header_image;
        public String nick_name;
        public String amount;
        public String receive_time;
        public int is_max;
    }
}
