/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): toasts over TUIKit's context, from any thread. */
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    private static Toast toast;

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        if (TUIKit.getAppContext() == null) {
            return;
        }
        Runnable r = () -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(TUIKit.getAppContext(), message, duration);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
