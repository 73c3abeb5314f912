// Stand-in for the GDT (Tencent ads) SDK entry point: init succeeds silently; nothing is
// downloaded or registered.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
