// Stand-in for the Baidu mobads SDK express interstitial: load() hands the request to the SDK's
// interstitial template (ad.splash.feed.InterstitialAd), whose ad core stand-in (ad.splash.core)
// answers no fill; the template's listener reports it through onNoAd. show() shows a loaded ad,
// of which there is none.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

import ad.sdk.internal.api.core.InterstitialAdSlot;
import ad.sdk.internal.api.core.InterstitialListener;
import ad.splash.core.AdDispatcher;
import ad.splash.feed.InterstitialAd;

public class ExpressInterstitialAd {

    private final InterstitialAd ad;
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        ad = new InterstitialAd(context, new RelativeLayout(context), null, adPlaceId);
        ad.setListener(new InterstitialListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onADExposed();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onNoAd(AdDispatcher.NO_AD, message);
                }
            }

            @Override
            public void onDismissed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoResume(InterstitialAdSlot slot) {
            }
        });
    }

    public void setListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.play();
    }

    public void show() {
        ad.pause();
    }

    public String getEcpm() {
        return "";
    }
}
