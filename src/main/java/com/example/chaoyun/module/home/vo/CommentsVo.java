/*
 * Response model of a news item's comments. Each DataBean holds the comment id cid, the
 * commenter's picture and nick name, the text and create_time, all as Strings.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/news/get_news_comment_list.html.
 */
public class CommentsVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String cid;
        public String header_image;
        public String nick_name;
        public String content;
        public String create_time;
    }
}
