// Stand-in for the agoo (Alibaba push) SDK: keeps the ACCS configuration tag; registers nothing.
package com.taobao.agoo;

import android.content.Context;

public final class TaobaoRegister {

    /**
     * Empty here; the SDK stores this tag.
     */
    public static synchronized void setAccsConfigTag(Context context, String tag) {
    }
}
