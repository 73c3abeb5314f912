// Stand-in for the Baidu mobads SDK rewarded video: load() reports no fill through the listener's
// onAdFailed, posted on the main looper; isReady() stays false and show() has nothing to show.
// (The app's decompiled code names this class and its setters with obfuscated names; WebViewActivity
// calls them by the SDK's names.)
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {

    public interface RewardAdListener {

        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);
    }

    private final RewardAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public void load() {
        final RewardAdListener target = listener;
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

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
