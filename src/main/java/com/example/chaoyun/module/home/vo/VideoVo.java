/*
 * Response model of a video list. Every ListDTO field is a String, ids included: vid, user_id, the
 * cover, the description and the author's picture and nick name.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v197.video/get_video_list.html.
 */
public class VideoVo extends BaseVo {

    public List<ListDTO> list;

    public static class ListDTO {

        public String vid;
        public String user_id;
        public String cover_image;
        public String description;
        public String header_image;
        public String nick_name;
    }
}
