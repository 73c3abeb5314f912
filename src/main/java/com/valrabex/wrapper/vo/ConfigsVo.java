/*
 * Serializable holder for the app configuration, with public fields for versions, feature
 * switches, theme values, advertising keys and limits, and platform data. In the shown code,
 * AdvertisingActivity reads open_default_platform, default_platform_info and links. The nested
 * classes describe a platform, a platform category, a link, and an extra advertising configuration
 * entry.
 */
package com.valrabex.wrapper.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigsVo extends BaseVo implements Serializable {

    public long server_time;
    public int android_app_version;
    public String android_app_download_url;
    public int im_sdkappid;
    public String im_secret_key;
    public int app_theme_icon_shape;
    public int platform_count;
    public String customer_service;
    public String local_province_code;
    public String local_city_code;
    public String local_province;
    public String local_city;
    public int open_invite;
    public int show_find_menu;
    public int open_live;
    /**
     * When 1, AdvertisingActivity.openTab also opens default_platform_info in a WebViewActivity
     * for the home and H5 events.
     */
    public int open_default_platform;
    public int open_wechat_login;
    public int open_qianbao;
    public int open_submit_news;
    public int open_submit_video;
    public String adver_name;
    public int adver_status;
    public int adver_submit_news;
    public int adver_submit_video;
    public int show_platform_cate;
    /**
     * openTab copies its platform_num into both id and platform_num, platform_name into title,
     * platform_web_url into loadUrl and platform_picture into imgUrl.
     */
    public PlatformDataBean default_platform_info;
    public PlatformDataBean menu_platform;
    public PlatformBaseVo platform_data;
    public List<PlatformCateListDTO> platform_cate_list;
    public String app_theme_color;
    public String app_label;
    public String app_menu_bg;
    public String app_menu_selected;
    public String app_menu_un_selected;
    public int app_customer_home;
    public int app_home_mode;
    public int app_verify;
    public int destroy_account;
    public int im_open_status;
    public int is_mandatory;
    public int is_saas;
    public double news_image_diapha;
    public int shop_mode;
    public int shop_mode_menu;
    public int system_auth_must;
    public String tencent_map_secret;
    /**
     * Starts at 1, so a new instance has replies shown unless a value is set.
     */
    public int show_news_reply = 1;
    public int show_video_reply = 1;
    public int out_ad_platform;
    public long ad_app_index_next_time;
    public int ad_app_index_one_day_times;
    public String ad_app_start_key;
    public String ad_media_id;
    public String ad_app_news_key;
    public String ad_app_news_one_day_times;
    public String ad_app_find_key;
    public long ad_app_find_next_time;
    public int ad_app_find_one_day_times;
    public String ad_app_jili_key_android;
    public String ad_app_video_play_key;
    public String ad_app_video_url;
    public String ad_app_video_one_day_times;
    public String ad_app_sockal_key;
    public int ad_app_start_status;
    public int ad_app_start_one_day_times;
    public String ad_app_index_key;
    public int ad_app_index_status;
    public int ad_app_find_status;
    public int ad_app_video_status;
    /**
     * Starts as an empty list, so a new instance holds an empty list rather than null.
     */
    public List<String> ad_jili_customer_ids=new ArrayList<>();
    public long ad_app_qb_next_time;
    public int ad_app_qb_one_day_times;
    public String ad_app_qb_key;
    public int ad_app_qb_status;

    public List<AdconfigExtDTO> adconfig_ext;
    /**
     * Serialized to JSON by AdvertisingActivity and sent to the ad page, so these field names
     * become the keys that page receives.
     */
    public List<LinksBean> links;
    public String hot_search;
    public int invite_must;
    public int must_invite;
    public int platform_nearby_status;

    public static class PlatformDataBean implements Serializable{

        public String platform_num;
        public String platform_name;
        public String platform_picture;
        public String platform_web_url;
        public int join_status;
        public int status;
    }

    public static class PlatformCateListDTO implements Serializable{

        public String tid;
        public String type_name;
    }

    /**
     * Gson uses the field names as JSON keys, so one link reaches the page as an object with keys
     * such as title, platform_num and url.
     */
    public static class LinksBean {
        public String title;
        public String platform_name;
        public String platform_num;
        public String platform_picture;
        public String type;
        public String url;
    }

    public static class AdconfigExtDTO {
        public String ad_app_index_key;
        public String ad_app_news_key;
        public String ad_app_jili_key_android;
        public String ad_app_video_play_key;
        public String ad_app_sockal_key;
        public String ad_app_find_key;
        public String ad_app_start_key;
        public String ad_media_id;
        public int out_ad_platform;
        public String ad_app_qb_key;
        public String ad_app_jili_key_iphone;
        /**
         * Starts empty rather than null, like ad_jili_customer_ids.
         */
        public List<String> ad_app_jili_key_android_list = new ArrayList<>();
    }

}
