/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a user's profile. Nickname,
 * avatar, signature and gender are the backend's users row; level, role, allowType and the custom
 * fields are what the IM keeps. The setters record what setSelfInfo should change.
 */
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0;
    public static final int V2TIM_FRIEND_NEED_CONFIRM = 1;
    public static final int V2TIM_FRIEND_DENY_ANY = 2;
    public static final int V2TIM_GENDER_UNKNOWN = 0;
    public static final int V2TIM_GENDER_MALE = 1;
    public static final int V2TIM_GENDER_FEMALE = 2;

    String selfSignature = "";
    int gender;
    int role;
    int level;
    int allowType;
    HashMap<String, byte[]> customInfo = new HashMap<>();
    /** The fields set since creation, as the backend's self_set names them. */
    final HashMap<String, Object> modified = new HashMap<>();

    public String getSelfSignature() {
        return selfSignature;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        modified.put("level", level);
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
        modified.put("allow_type", allowType);
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo == null ? new HashMap<String, byte[]>() : customInfo;
        modified.put("custom", this.customInfo);
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo--->userID:" + userID + ", nickName:" + nickName + ", faceUrl:" + faceUrl
                + ", selfSignature:" + selfSignature + ", gender:" + gender + ", level:" + level + ", allowType:" + allowType;
    }
}
