/*
 * Reuses VideoVo.DataBean for cate_list and adds three int show flags named for follow, city and
 * tuijian.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/video/get_category_list_194.html.
 */
public class VideoVoV2 extends BaseVo {

    public List<VideoVo.DataBean> cate_list;
    public int cate_video_follow_show;
    public int cate_video_city_show;
    public int cate_video_tuijian_show;
}
