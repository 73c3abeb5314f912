// Stand-in for an obfuscated Baidu mobads SDK helper: a(Context) returns the class loader the
// SDK's remote plugin would be loaded with; the stand-in has no plugin, so it is the app's own.
package com.baidu.mobads.sdk.internal;

import android.content.Context;

public class bb {

    public static ClassLoader a(Context context) {
        return context.getClassLoader();
    }
}
