/*
 * Carries platforms plus banner strings; the followed-platforms reply fills only list, so
 * banner_list, page_limi and show_type keep their defaults (null, 0, null) there.
 */
package com.example.chaoyun.module.found.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import java.util.List;

/**
 * The data of api/v161.platform/get_platform_list.html and api/message/get_like_platform_list.html
 * (the followed platforms: list only).
 */
public class RecommendedVoV2 extends BaseVo {

    public List<PlatformBaseVo> list;
    public List<String> banner_list;
    public int page_limi;
    public String show_type;
}
