/*
 * Carries a page of platforms from the nearby and search replies: list holds one ListDTO per
 * platform, and page_limi comes alongside it.
 */
package com.example.chaoyun.module.found.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v182.platform/nearby_platform.html, api/v182.platform/search_platform.html.
 */
public class NearbyPlatformVo extends BaseVo {

    public List<ListDTO> list;
    public int page_limi;

    /**
     * One platform entry; the flags are plain ints, and distance arrives as a string rather than a
     * number.
     */
    public static class ListDTO {

        public String platform_num;
        public String platform_name;
        public String web_url;
        public int is_open_gps;
        public int is_cps;
        public String picture;
        public String description;
        public String descriptions;
        public String enterprise_name;
        public String distance;
        public int is_attention;
    }
}
