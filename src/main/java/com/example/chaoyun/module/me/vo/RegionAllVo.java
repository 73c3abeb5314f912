/*
 * One row type serves all four region levels, so each row carries area_name and all four code
 * fields, whether or not its level uses them.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/user/get_address_city_list.html, api/user/get_address_district_list.html,
 * api/user/get_address_province_list.html, and 1 more.
 */
public class RegionAllVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String area_name;
        /** The code of the row at its level; the next level's list is asked for with it. */
        public String province_code;
        /**
         * Code fields left unset by a level stay null.
         */
        public String city_code;
        public String district_code;
        public String street_code;
    }
}
