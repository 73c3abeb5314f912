// Stand-in for the Baidu ad SDK's core: a splash listener that also hears the splash's play states.
package adsdk.mobile.core.prod.api;

public interface ExtendedSplashListener extends SplashListener {

    void onEmpty();

    void onPlay();

    void onResume();

    void onComplete();

    void onNativeClose();

    void onRewardComplete();
}
