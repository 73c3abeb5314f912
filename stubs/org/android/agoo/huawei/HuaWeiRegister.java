// Stand-in for the Umeng/agoo Huawei push channel: registration is accepted and does nothing (no
// Huawei push service here); push registration itself is reported by PushAgent.register.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    /**
     * The body is empty, so nothing is registered, unlike the Umeng push library, whose register
     * sets up the Huawei push channel.
     */
    public static void register(Application application) {
    }
}
