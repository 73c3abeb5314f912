/*
 * Holds a list of rows, each carrying only one phone_code string.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/country_phone_code/get_country_phone_code.html.
 */
public class AreaCodeVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String phone_code;
    }
}
