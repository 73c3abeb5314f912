/*
 * Plain holder of conversationID and time pairs; the list starts empty rather than null, so
 * callers can add to it at once.
 */
package com.example.chaoyun.module.news.vo;

import java.util.ArrayList;
import java.util.List;

public class ConversationLastTime {

    public List<DataBean> dataBeans = new ArrayList<>();

    public static class DataBean {

        public String conversationID;
        public long time;
    }
}
