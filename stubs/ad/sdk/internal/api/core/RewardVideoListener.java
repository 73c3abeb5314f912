// Stand-in for the Baidu ad SDK's core: the callbacks of a reward video template
// (ad.splash.feed.RewardVideoAd).
package ad.sdk.internal.api.core;

public interface RewardVideoListener {

    void onLoaded();

    void onError(String message);

    void onAdShow();

    void onVideoResume();

    void onPlay();

    void onSkipped();

    void onOpen(float value);

    void onPlayScale(float playScale);

    void onRewardFinished();
}
