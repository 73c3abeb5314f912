// Stand-in for the Baidu mobads SDK rewarded video. The app only names its listener type (the
// ad itself is created through the app's own wrapper); the nested name is the app's.
package com.baidu.mobads.sdk.api;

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
}
