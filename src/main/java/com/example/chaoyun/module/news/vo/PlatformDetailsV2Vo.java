/*
 * Response model of a platform's enterprise details, all as strings, plus Content, the label/value
 * pair that PlatformDetailsV2Adapter shows; Content has only the two-argument constructor, so each
 * pair is built in code from a title and one of these values.
 */
package com.example.chaoyun.module.news.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/message/get_platform_enterprise_info.html.
 */
public class PlatformDetailsV2Vo extends BaseVo {

    public String enterprise_name;
    public String certification_time;
    public String business_license_no;
    public String general_business_scope;
    public String permitted_business_scope;
    public String enterprise_type;
    public String enterprise_build_date;
    public String enterprise_business_term;

    /**
     * A label/value row of the enterprise info list.
     */
    public static class Content {

        public String title;
        public String value;

        public Content(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
