// Stand-in for the Baidu mobads SDK native ad manager: every load reports no fill through the
// listener's no-ad callback, posted on the main looper. The nested listener names are the ones
// the app uses (AdCallback, AdRequestCallback for express ads, FeedAdListener).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNativeManager {

    private static final int NO_AD = 3040;
    private static final String NO_AD_MSG = "no ad (Baidu stand-in)";

    /**
     * The context and placement id are ignored here, unlike the SDK, which uses the placement id
     * for its ad requests.
     */
    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    /**
     * No request is sent and params are ignored; the no-ad callback is posted to the main looper,
     * so it never runs inside this call.
     */
    public void loadFeedAd(RequestParameters params, final FeedAdListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAd(NO_AD, NO_AD_MSG);
                }
            });
        }
    }

    public void loadPortraitVideoAd(RequestParameters params, FeedAdListener listener) {
        loadFeedAd(params, listener);
    }

    /** Express (template) feed ads. */
    public void loadFeedAd(RequestParameters params, final AdRequestCallback listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAd(NO_AD, NO_AD_MSG);
                }
            });
        }
    }

    public void loadAd(RequestParameters params, final AdCallback listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdRequestFailed(NO_AD, NO_AD_MSG);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface FeedAdListener {

        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String message);

        void onNativeFail(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onAdClick();
    }

    public interface AdRequestCallback {

        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String message);

        void onLoadFail(int code, String message);

        void onLpClosed();

        void onExtraEvent();

        void onExtraStatus();
    }

    public interface AdCallback {

        void onAdLoaded(List<NativeResponse> list);

        void onAdRequestFailed(int code, String message);

        void onAdError(int code, String message);

        void onAdClick();

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
