// Stand-in for the Baidu mobads SDK splash ad (the app's AdCallbacks): show() reports no fill
// through the listener's onAdFailed, posted on the main looper; nothing is requested or drawn.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    private SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        final SplashInteractionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailed("no ad (Baidu stand-in)");
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
