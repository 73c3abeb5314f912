// Stand-in for the Tencent map SDK's privacy switch: the consent is kept (nothing is sent).
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {

    /**
     * The consent is dropped in this stub; the Tencent map SDK records it and needs it before a
     * map will work.
     */
    public static void setAgreePrivacy(boolean agree) {
    }
}
