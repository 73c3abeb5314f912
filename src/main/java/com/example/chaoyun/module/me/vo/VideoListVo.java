/*
 * Paged response model shared by two video lists; each row has vid, aid, a cover image, a string
 * agree_count and icon_status, plus isSelected, which starts false.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/user/get_user_like_video_list.html, api/user/get_user_video_list.html.
 */
public class VideoListVo extends BaseVo {

    public int has_more_data;
    public List<ListBean> list;

    public static class ListBean {

        public int vid;
        public int aid;
        public String cover_image;
        public String agree_count;
        public boolean isSelected;
        public String icon_status;
    }
}
