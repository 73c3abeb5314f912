/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a call invitation's fields (a plain holder here). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for a call invitation: its id, group, inviter, invitees and data. The invitee
 * getter and setter pass the list itself, with no copy.
 */
public class V2TIMSignalingInfo {
    private String inviteID;
    private String groupID;
    private String inviter;
    private List<String> inviteeList = new ArrayList<>();
    private String data;

    public String getInviteID() {
        return inviteID;
    }

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public List<String> getInviteeList() {
        return inviteeList;
    }

    public void setInviteeList(List<String> inviteeList) {
        this.inviteeList = inviteeList;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
