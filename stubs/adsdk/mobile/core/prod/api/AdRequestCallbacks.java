// Stand-in for the Baidu ad SDK's core: the request callback a feed ad loader
// (ad.splash.feed.AdLoader) is given; nothing in the app calls it.
package adsdk.mobile.core.prod.api;

public interface AdRequestCallbacks {

    interface AdRequestCallback {
    }
}
