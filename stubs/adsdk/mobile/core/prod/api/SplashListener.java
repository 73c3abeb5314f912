// Stand-in for the Baidu ad SDK's core: the splash template's listener (ad.splash.feed.SplashAdController):
// the ad loaded, or failed (no fill).
package adsdk.mobile.core.prod.api;

public interface SplashListener {

    void onLoad();

    void onError(String message);
}
