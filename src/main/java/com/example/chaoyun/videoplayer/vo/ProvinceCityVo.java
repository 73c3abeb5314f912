/*
 * A two-level tree: each list entry has a city_name, an adcode and its childrens, which hold the
 * same two fields but no deeper level.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/common/get_province_city_list.html.
 */
public class ProvinceCityVo extends BaseVo {

    public List<ListBean> list;

    public static class ListBean {

        public String city_name;
        public List<ChildrensBean> childrens;
        public String adcode;

        public static class ChildrensBean {

            public String city_name;
            public String adcode;
        }
    }
}
