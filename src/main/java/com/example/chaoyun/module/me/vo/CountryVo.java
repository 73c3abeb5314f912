/*
 * Holds a list of countries as name and country_id strings. Rows are Serializable, so one can be
 * put in a Bundle whole.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/user/get_address_country_list.html.
 */
public class CountryVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String name;
        public String country_id;
    }
}
