package com.example.chaoyun.videoplayer.event;

/**
 * Posted on EventBus after a general change. general_status 1: a favorite was added or removed;
 * 2: a video's like state changed (vid, agree_count, is_agree).
 */
public class GeneralEvent {

    public int general_status;
    public int vid;
    public String agree_count;
    public int is_agree;

    public GeneralEvent(int general_status) {
        this.general_status = general_status;
    }

    public GeneralEvent(int general_status, int vid, String agree_count, int is_agree) {
        this.general_status = general_status;
        this.vid = vid;
        this.agree_count = agree_count;
        this.is_agree = is_agree;
    }
}
