// Stand-in for the QQ open SDK: only the privacy-permission switch the app sets; QQ sign-in and
// share are not available (the app reaches them through the Umeng share stand-in).
package com.tencent.tauth;

public class Tencent {

    /**
     * Records nothing, unlike the QQ open SDK, which keeps this consent.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }
}
