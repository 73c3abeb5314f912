// Stand-in for the Alipay real-person verification (ZIM face) SDK: install does nothing; face
// verification is not supported here.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacade {

    public static void install(Context context) {
    }
}
