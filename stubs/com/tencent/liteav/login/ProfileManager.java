// Stand-in for the TUIKit "TRTC calling" module: holds the signed-in user.
package com.tencent.liteav.login;

public class ProfileManager {

    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The model is dropped, so no user is held, unlike TUIKit's ProfileManager, which keeps it as
     * the current user.
     */
    public void setUserModel(UserModel model) {
    }
}
