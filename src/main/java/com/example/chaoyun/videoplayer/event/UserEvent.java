package com.example.chaoyun.videoplayer.event;

/**
 * Posted on EventBus when the user's data changed (works, follows...). user_status 1 carries a
 * follow state (is_attention) changed for another user; 2 a follow change from a video page.
 */
public class UserEvent {

    public int user_status;
    public int is_attention;

    public UserEvent() {
    }

    public UserEvent(int user_status) {
        this.user_status = user_status;
    }

    public UserEvent(int user_status, int is_attention) {
        this.user_status = user_status;
        this.is_attention = is_attention;
    }
}
