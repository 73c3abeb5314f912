/*
 * Plain model, not a BaseVo, of an event name with a value holding a platform's number, name, url
 * and picture.
 */
package com.example.chaoyun.module.me.vo;

public class WebVo {

    public String event;
    public ValueBean value;

    public static class ValueBean {

        public String platform_num;
        public String platform_name;
        public String url;
        public String platform_picture;
    }
}
