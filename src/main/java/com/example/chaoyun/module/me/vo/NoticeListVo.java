/*
 * The outer class has no fields. ListDTO is one notice row with the sender, msg_type, reply text,
 * time and circle_type, plus detail picture and video image strings.
 */
package com.example.chaoyun.module.me.vo;

public class NoticeListVo {

    public static class ListDTO {

        public String header_image;
        public String nick_name;
        public int msg_type;
        public String reply_txt;
        public String create_time;
        public int circle_type;
        public String detail_pictures;
        public String detail_video_image;
    }
}
