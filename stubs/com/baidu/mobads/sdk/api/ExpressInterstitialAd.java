// Stand-in for the Baidu mobads SDK express interstitial: load() reports no fill through the
// listener's onNoAd, posted on the main looper; show() has nothing to show.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ExpressInterstitialListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNoAd(3040, "no ad (Baidu stand-in)");
            }
        });
    }

    public void show() {
    }

    public String getEcpm() {
        return "";
    }
}
