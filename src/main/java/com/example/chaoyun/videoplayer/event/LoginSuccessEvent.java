package com.example.chaoyun.videoplayer.event;

/**
 * Posted on EventBus when the user logs in (isLogin true) or the session ends (false).
 */
public class LoginSuccessEvent {

    public boolean isLogin;

    public LoginSuccessEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
