// Stand-in for the TUIKit "TRTC calling" module: the signed-in user handed to ProfileManager.
package com.tencent.liteav.login;

public class UserModel {

    public String userId;
    public String userSig;
}
