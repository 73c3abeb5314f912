// Stand-in for the TUIKit "TRTC calling" module entry point: keeps the IM identity it is given;
// with no call engine there are no pending invitations to process.
package com.tencent.liteav;

public class AVCallManager {

    private static final AVCallManager INSTANCE = new AVCallManager();

    private int sdkAppId;
    private String userId;
    private String userSig;

    public static AVCallManager getInstance() {
        return INSTANCE;
    }

    public void init(int sdkAppId, String userId, String userSig) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
    }

    public void processInviteV2() {
    }
}
