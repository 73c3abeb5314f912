/*
 * Holds one page of invited users plus page_size. Each row has ids, a name, an avatar and
 * create_time.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/invite/get_inviter_list.html.
 */
public class InviterListVo extends BaseVo {

    public List<ListBean> list;
    public int page_size;

    public static class ListBean {

        public int id;
        public String user_id;
        public String nick_name;
        public String header_image;
        public String create_time;
        /**
         * Local state beside the server fields; false on a new row.
         */
        public boolean isAddFriend;
    }
}
