/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a group event on
 * EventBus. TUIKit posts imGroup_state 1 (invited into a group), 2 (group created), 4 (kicked out),
 * 5 (group dismissed), 6 (quit) and 10 (a live room's profile changed); the app itself posts 1 and
 * 8 (a scanned group QR code in qr_data).
 */
package com.tencent.qcloud.tim.uikit.base;

public class ImGroupEvent {
    public int imGroup_state;
    public String groupID;
    public String groupName;
    public String qr_data;

    public ImGroupEvent(int imGroup_state, String qr_data) {
        this.imGroup_state = imGroup_state;
        this.qr_data = qr_data;
    }

    public ImGroupEvent(String groupID, int imGroup_state) {
        this.groupID = groupID;
        this.imGroup_state = imGroup_state;
    }

    public ImGroupEvent(String groupID, String groupName, int imGroup_state) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.imGroup_state = imGroup_state;
    }
}
