/*
 * Holds a list of saved addresses whose rows are Serializable, so one row can be put in a Bundle
 * or Intent extra as a whole.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/user/get_address_list.html.
 */
public class AddressListVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String user_name;
        public String phone;
        public String address;
        public String country_name;
        public String phone_area_code;
        public String province_name;
        public String city_name;
        public String district_name;
        public String street_name;
        public String province;
        public String city;
        public String district;
        public String street;
        /**
         * addr_id is an int while country_id is a string, so code that compares ids must use the
         * type each field has.
         */
        public int addr_id;
        public String country_id;
        /**
         * is_default is an int, not a boolean, so checks compare it as a number.
         */
        public int is_default;
    }
}
