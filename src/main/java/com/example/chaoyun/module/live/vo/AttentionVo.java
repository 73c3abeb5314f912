package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/user/check_user_attention_status.html.
 */
public class AttentionVo extends BaseVo {

    public List<ListBean> list;

    public static class ListBean {

        public String user_id;
        public int is_attention;
        public String header_image;
        public String nick_name;
        public int show_btn;
    }
}
