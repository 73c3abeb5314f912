// Stand-in for the Umeng common SDK's utilities (see UMConfigure): whether the code runs in the
// app's main process, the one named after the package.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

    public static boolean isMainProgress(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
