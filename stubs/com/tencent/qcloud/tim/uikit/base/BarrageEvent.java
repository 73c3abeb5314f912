/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): someone entered
 * (status_barrage 0) or left (1) a live room, or the room was dismissed (2), posted on EventBus by
 * TUIKit's group listener for AVChatRoom groups.
 */
package com.tencent.qcloud.tim.uikit.base;

public class BarrageEvent {
    public String nikeName;
    public int status_barrage;

    public BarrageEvent(String nikeName, int status_barrage) {
        this.nikeName = nikeName;
        this.status_barrage = status_barrage;
    }
}
