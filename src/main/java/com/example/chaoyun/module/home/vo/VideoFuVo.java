/*
 * Groups VideoVo.ListDTO rows under one multi-type adapter item; whoever builds it must set
 * css_type, since getItemType only returns it.
 */
package com.example.chaoyun.module.home.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A video section of a home component: its videos and the component's css_type, which is the
 * adapter's view type.
 */
public class VideoFuVo implements MultiItemEntity {

    public List<VideoVo.ListDTO> list;
    public int css_type;

    @Override
    public int getItemType() {
        return css_type;
    }
}
