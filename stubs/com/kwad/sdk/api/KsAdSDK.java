// Stand-in for the Kuaishou (Kwad) ad SDK entry point: its load manager answers every request
// with the listener's onError (code 40003, no ad), posted on the main looper.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {

    private static final int NO_AD = 40003;
    private static final String NO_AD_MSG = "暂无广告";

    /**
     * Every load ignores its scene and never calls onRequestResult or an onXxxLoad callback,
     * unlike the real SDK, which requests ads for the scene's position id from its servers.
     */
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(NO_AD, NO_AD_MSG));
            }
        }

        @Override
        public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(NO_AD, NO_AD_MSG));
            }
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(NO_AD, NO_AD_MSG));
            }
        }

        @Override
        public void loadFeedAd(KsScene scene, final FeedAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(NO_AD, NO_AD_MSG));
            }
        }

        @Override
        public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(NO_AD, NO_AD_MSG));
            }
        }
    };

    /** Starts the SDK with the app's settings: succeeds silently; nothing is registered. */
    public static boolean init(android.content.Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
