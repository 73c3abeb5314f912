/*
 * Plain model of an event message: an event name, a value and a callback. ValueDTO gathers the
 * fields of every event type in one class, so for a given event only some are filled and the rest,
 * if left unset, keep Java defaults: null, 0 or 0.0.
 */
package com.example.chaoyun.module.webview.vo;

import java.util.List;

public class WebViewVo {

    public String event;
    public ValueDTO value;
    /**
     * This top-level callback is separate from callback_name and from the per-target callbacks
     * inside value.
     */
    public String callback;

    public static class ValueDTO {

        public int ret;
        public String randstr;
        public String ticket;
        public List<String> show_btns;
        public int is_collection;
        public String platform_num;
        public String img_url;
        public List<String> img_list_url;
        public String url;
        public String title;
        public String album;
        public String description;
        public String callback_name;
        public String weixin_pyq_callback;
        public String weixin_callback;
        public String qq_callback;
        public String qzone_callback;
        public String friend_callback;
        public String adid;
        public String callback_link;
        public String type;
        public int one_day_times;
        public long next_time;
        public String news_id;
        public int time_len;
        public String user_id;
        public String str;
        public int icon_type;
        public double latitude;
        public double longitude;
        public int scale;
        public String name;
        public String address;
        public String appId;
        public String userName;
        public String path;
        public int miniProgramType;
        /**
         * Typed through ValueBean, which holds only the PayDataDTO class with product_code; a
         * pay_data that is absent stays null.
         */
        public ValueBean.PayDataDTO pay_data;
    }

    public static class ValueBean {

        public static class PayDataDTO {

            public String product_code;
        }
    }
}
