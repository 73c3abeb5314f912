/*
 * Paged list response model: has_more_data sits beside a list of ListBean rows, each with a user's
 * ids, nickname, picture, autograph and an is_attention int; list stays null if unset.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/user/get_my_attention_user_list.html.
 */
public class UserListVo extends BaseVo {

    public int has_more_data;
    public List<ListBean> list;

    public static class ListBean {

        public int is_attention;
        public int aid;
        public String user_id;
        public String nick_name;
        public String header_image;
        public String autograph;
    }
}
