// Stand-in for the GDT (Tencent ads) SDK: splash callbacks with the zoom-out (mini window) steps.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {

    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
