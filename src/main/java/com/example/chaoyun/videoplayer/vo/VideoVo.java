/*
 * Category list; DataBean pairs category_id and cate_name with a boolean isExist and an int index.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/news/get_category_list.html, api/video/get_category_list.html.
 */
public class VideoVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public int category_id;
        public String cate_name;
        public boolean isExist;
        public int index;
    }
}
