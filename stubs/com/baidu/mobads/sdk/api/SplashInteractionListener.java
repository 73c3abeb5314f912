// Stand-in for the Baidu mobads SDK splash listener (the app's ExtendedSplashListener): the
// callbacks the app implements; the stand-in SplashAd only ever calls onAdFailed.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdLoaded();

    void onAdPresent();

    void onLpClosed();
}
