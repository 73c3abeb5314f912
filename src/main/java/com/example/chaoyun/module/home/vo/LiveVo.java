/*
 * Wraps a ready list of entries for a multi-type adapter. The list uses HomeCustomVo's own
 * DatasetDTO type, so a component's dataset can be assigned to it without conversion.
 */
package com.example.chaoyun.module.home.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A live section of a home component, like VideoFuVo for videos: its rooms and the component's
 * css_type (1 to 3), which is the adapter's view type.
 */
public class LiveVo implements MultiItemEntity {

    public List<HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO> datasetDTOList;
    public int css_type;

    @Override
    public int getItemType() {
        return css_type;
    }
}
