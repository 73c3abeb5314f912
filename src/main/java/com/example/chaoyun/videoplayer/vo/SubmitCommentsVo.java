/*
 * Besides the counters it returns the new comment as row, reusing CommentsVo.ListBean so it has
 * the same shape as the list's entries.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/v160.video/comment_video.html.
 */
public class SubmitCommentsVo extends BaseVo {

    public String reply_count;
    public int show_tip;
    public String icon;
    public String brief;
    public String small;
    public CommentsVo.ListBean row;
}
