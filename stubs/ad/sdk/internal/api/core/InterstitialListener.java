// Stand-in for the Baidu ad SDK's core: the callbacks of an interstitial template
// (ad.splash.feed.InterstitialAd).
package ad.sdk.internal.api.core;

public interface InterstitialListener {

    void onLoaded();

    void onShown();

    void onError(String message);

    void onDismissed();

    void onVideoResume(InterstitialAdSlot slot);
}
