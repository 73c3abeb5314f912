/*
 * Filled by BaseVo.parseDataVo, which matches JSON keys to these field names. A numeric field the
 * server omits stays 0, which reads as off for the flags.
 */
package com.valrabex.wrapper.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The signed-in user's profile (api/user/get_user_info.html), kept by WrapperApplication. Ints used
 * as flags are on at 1.
 */
public class UserInfoVo extends BaseVo {

    public String user_id;
    public String app_number;
    public String nick_name;
    public String header_image;
    public String autograph;
    /**
     * 0 and 1 are the two genders PersonalInformationActivity shows.
     */
    public int gender;
    public String country_code;
    public String phone;
    public String province;
    public String city;
    public int auth_status;
    public int was_set_login_pwd;
    public int was_set_payment_pwd;
    public int live_agreement;
    public int social_circle_open;
    public int im_view_phone_open;
    public int im_clear_all_msg_open;
}
