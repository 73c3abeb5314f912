/*
 * Response model of a platform's details; picture_list is a list of strings, and the contact phone
 * and its area code are separate fields.
 */
package com.example.chaoyun.module.news.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/message/get_platform_info.html.
 */
public class PlatformDetailsVo extends BaseVo {

    public String contact_phone;
    public String platform_name;
    public String description;
    public List<String> picture_list;
    public String platform_num;
    public String enterprise_name;
    public String contact_phone_area_code;
}
