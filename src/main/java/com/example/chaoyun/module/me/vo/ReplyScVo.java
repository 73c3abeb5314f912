/*
 * Holds the reply total as a string and the reply rows. Each row names the replier, the user
 * replied to, the text, ip_addr and rid.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/social_circle/post_reply_social_circle.html.
 */
public class ReplyScVo extends BaseVo {

    public String reply_count;
    public List<ReplyListDTO> reply_list;

    public static class ReplyListDTO {

        public String user_id;
        public String rid;
        public String nick_name;
        public String reply_user_id;
        public String reply_nick_name;
        public String ip_addr;
        public String contents;
        /**
         * An int beside the server fields; 0 on a new row.
         */
        public int xDeviation;
    }
}
