// Stand-in for the Baidu ad SDK's core: the slot an interstitial template is created for, handed
// back to its listener when the ad's video resumes.
package ad.sdk.internal.api.core;

public class InterstitialAdSlot {
}
