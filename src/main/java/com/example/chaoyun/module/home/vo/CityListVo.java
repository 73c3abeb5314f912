/*
 * Response model of the city list; each ListBean pairs a String adcode with a city_name.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/common/get_city_list.html.
 */
public class CityListVo extends BaseVo {

    public List<ListBean> list;

    public static class ListBean {

        public String adcode;
        public String city_name;
    }
}
