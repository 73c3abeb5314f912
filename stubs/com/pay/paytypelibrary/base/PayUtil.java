// Stand-in for the SandPay cashier SDK: no cashier here, so every payment ends unpaid: the
// listener's onError is called on the main looper. Nothing ever reports success.
package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayUtil {

    public static void CashierPaySingle(Activity activity, String orderJson, final OnPayResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("支付未完成 (SandPay cashier not available)");
            }
        });
    }
}
