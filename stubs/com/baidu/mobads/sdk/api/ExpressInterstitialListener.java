// Stand-in for the Baidu mobads SDK: express interstitial callbacks. The stand-in only calls
// onNoAd. The app spells the exposure-failure callback two ways, so both have empty defaults.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {

    void onAdLoaded();

    void onNoAd(int code, String message);

    void onLoadFail(int code, String message);

    void onADExposed();

    default void onADExposureFailed() {
    }

    default void onAdExposureFailed() {
    }

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
