/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): general settings
 * and who is logged in (the app sets the ids and sig before its IM login; TUIKit.init the app id).
 */
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {

    private int sdkAppId;
    private String userId = "";
    private String usersId = "";
    private String userSig = "";
    private String userFaceUrl = "";
    private boolean showRead;
    private boolean supportAVCall;

    public int getSDKAppId() {
        return sdkAppId;
    }

    public void setSDKAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The app's user id, as the app's own code names it. */
    public String getUsers_id() {
        return usersId;
    }

    public void setUsers_id(String usersId) {
        this.usersId = usersId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getUserFaceUrl() {
        // Always empty, because this stub has no setter for it, while TUIKit's GeneralConfig lets
        // the face URL be set.
        return userFaceUrl;
    }

    public boolean isShowRead() {
        return showRead;
    }

    public void setShowRead(boolean showRead) {
        this.showRead = showRead;
    }

    /** Audio and video calls (the TRTC calling module) are off in the stand-in. */
    public boolean isSupportAVCall() {
        return supportAVCall;
    }
}
