/*
 * Filled by BaseVo.parseDataVo, whose JSON keys must match these field names. is_like and
 * is_system_platform are int flags.
 */
package com.valrabex.wrapper.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * A platform (news account) and its base info (api/message/get_platform_base_info.html); list holds
 * the platforms of a category.
 */
public class PlatformBaseVo extends BaseVo {

    /**
     * "-1" is the system platform.
     */
    public String platform_num;
    public String platform_name;
    public String platform_picture;
    public String platform_web_url;
    public String web_url;
    public String picture;
    public String description;
    public String enterprise_name;
    public String category_name;
    public String like_the_platform_friends;
    public int is_like;
    public int is_system_platform;
    public List<ListDTO> list;

    /**
     * One entry of list. It is Serializable so the whole VO can be serialized along with it;
     * is_cps and is_open_gps are int flags.
     */
    public static class ListDTO implements Serializable {
        public String platform_num;
        public String platform_name;
        public String picture;
        public String web_url;
        public int is_cps;
        public int is_open_gps;
    }
}
