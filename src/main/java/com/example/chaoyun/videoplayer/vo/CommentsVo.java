/*
 * Holds one page of comments: list carries the top-level comments, each with its nested childrens
 * replies, and has_more_data is an int flag rather than a boolean.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/video/get_video_comment_list.html.
 */
public class CommentsVo extends BaseVo {

    public int has_more_data;
    public List<ListBean> list;

    public static class ListBean {

        public int open_reply;
        public int cid;
        public String header_image;
        public String nick_name;
        public int is_owner;
        public String reply_content;
        public String create_time;
        /**
         * Replies carry no cid or open_reply of their own, only author, text, time and is_owner.
         */
        public List<ChildrensBean> childrens;

        public static class ChildrensBean {

            public String header_image;
            public String nick_name;
            public String reply_content;
            public String create_time;
            public int is_owner;
        }
    }
}
