/*
 * The same fields as GroupDetailsVo without is_ping. Here the nested beans implement Serializable,
 * which GroupDetailsVo's beans do not.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class RedEnvelopeDetailVo extends BaseVo {

    public String top_user_header_image;
    public String top_user_nick_name;
    public String top_title;
    public SelfOpenInfoBean self_open_info;
    public String amount_tip;
    public List<OpenListBean> open_list;

    public static class SelfOpenInfoBean implements Serializable {

        public String amount;
    }

    public static class OpenListBean implements Serializable {

        public String header_image;
        public String nick_name;
        public String amount;
        public String receive_time;
        public int is_max;
    }
}
