/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the list and paging state the video screens pass to the player screens. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;
import java.util.List;

public class VideoListEncapsulation implements Serializable {
    public List<VideoListVo.ListBean> list;
    public int position;
    public int page;
    public int max_vid;
    public int has_more_data;
    public int category_id;
    public String city_code;
    public String keyword;
    public String userId;
    public int vid;
    public int aid;
    public int next_aid;
    public int next_vid;
}
