package com.example.chaoyun.module.news.vo;

import java.util.List;

public class ConversationLastTime {

    public List<DataBean> dataBeans;

    public static class DataBean {

        public String conversationID;
        public long time;
    }
}
