// Stand-in for the GDT (Tencent ads) SDK splash ad: every fetch reports no fill through the
// listener's onNoAD, posted on the main looper like the SDK's asynchronous answer.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    /**
     * posId, fetchDelay and the logo are ignored here; the SDK uses fetchDelay as its fetch
     * timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void setDeveloperLogo(int logoResId) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void fetchAdOnly() {
        reportNoAd();
    }

    public void fetchFullScreenAdOnly() {
        reportNoAd();
    }

    public void fetchAndShowIn(ViewGroup container) {
        reportNoAd();
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        reportNoAd();
    }

    private void reportNoAd() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "没有广告"));
            }
        });
    }
}
