/*
 * Wraps one AdLoader and forwards configuration, listeners and load requests to it, creating
 * default request parameters when none are given. The constructors pick the loader and its ad
 * type, and every later call is a no-op while no loader exists. Call setSlotId before loading,
 * because both load paths pass slotId to the loader as its template name.
 */
package ad.splash.feed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.List;

import com.baidu.mobads.sdk.api.RequestParameters;
import adsdk.mobile.core.prod.api.AdRequestCallbacks.AdRequestCallback;

public class FeedAdManager {
    /**
     * Stays null only when the vertical constructor gets an empty vertical, which turns every
     * method here into a no-op.
     */
    public AdLoader adRequest;
    /**
     * Null until setSlotId is called, in which case a null template name is passed on load.
     */
    public String slotId;

    /**
     * Delegates to the three-argument constructor with a fresh "feed" loader, so the listener is
     * attached the same way as for an injected loader.
     */
    public FeedAdManager(Context context, String adSlotId, FeedAdListener responseListener, boolean autoPlay, int iScreen) {
        this(context, responseListener, new AdLoader(context, adSlotId, "feed", autoPlay, iScreen));
    }

    /**
     * Unlike loadAdWithParams, this asks the loader for a request token instead of starting the
     * load, and it returns null when there is no loader.
     */
    public String loadAdData(RequestParameters params) {
        if (adRequest != null) {
            if (params == null) {
                RequestParameters.AdParamsBuilder builder = new RequestParameters.AdParamsBuilder();
                params = builder.build();
            }

            adRequest.setTemplateName(slotId);
            adRequest.setAdParams(params);
            return adRequest.fetchRequestToken();
        } else {
            return null;
        }
    }

    public void release() {
        if (adRequest != null) {
            adRequest.destroy();
        }
    }

    public void setResponseListener(SingleAdListener listener) {
        if (adRequest != null) {
            adRequest.setResponseListener(listener);
        }
    }

    /**
     * The string is passed unchanged to the loader's bidding-data load.
     */
    public void sendEvent(String data) {
        if (adRequest != null) {
            adRequest.loadBiddingData(data);
        }
    }

    public void loadAd() {
        loadAdWithParams(null);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (adRequest != null) {
            adRequest.setAutoPlay(autoPlay);
        }
    }

    /**
     * Builds the default parameters before the null check on the loader, so they are built even
     * when nothing is loaded.
     */
    public void loadAdWithParams(RequestParameters params) {
        if (params == null) {
            RequestParameters.AdParamsBuilder builder = new RequestParameters.AdParamsBuilder();
            params = builder.build();
        }

        if (adRequest != null) {
            adRequest.setTemplateName(slotId);
            adRequest.setAdParams(params);
            adRequest.startTemplate();
        }
    }

    public void setSlotId(String adSlotId) {
        slotId = adSlotId;
    }

    /**
     * Attaches a request callback instead of a FeedAdListener, and the last argument is passed
     * where the other constructors pass iScreen.
     */
    public FeedAdManager(Context context, String adSlotId, AdRequestCallback requestCallback, boolean autoPlay, int counts) {
        adRequest = new AdLoader(context, adSlotId, "feed", autoPlay, counts);
        adRequest.setRequestCallback(requestCallback);
    }

    /**
     * Maps the vertical to the loader's ad type: "insite" and "sug" keep their name, "preroll"
     * becomes "video", and any other non-empty text becomes "feed", so "banner" gives "feed". A
     * null or empty vertical creates no loader and attaches no listener.
     */
    public FeedAdManager(Context context, String slotId, FeedAdListener listener, boolean autoPlay, int iScreen, String vertical) {
        if (!TextUtils.isEmpty(vertical)) {
            if (vertical.equals("insite")) {
                adRequest = new AdLoader(context, slotId, "insite", autoPlay, iScreen);
            } else if (vertical.equals("sug")) {
                adRequest = new AdLoader(context, slotId, "sug", autoPlay, iScreen);
            } else if (vertical.equals("preroll")) {
                adRequest = new AdLoader(context, slotId, "video", autoPlay, iScreen);
            } else {
                adRequest = new AdLoader(context, slotId, "feed", autoPlay, iScreen);
            }
        }

        if (adRequest != null) {
            adRequest.setAdListener(listener);
        }
    }

    /**
     * The instance must be non-null, because setAdListener is called on it without a check.
     */
    public FeedAdManager(Context context, FeedAdListener listener, AdLoader instance) {
        adRequest = instance;
        adRequest.setAdListener(listener);
    }

    /**
     * A callback with only the loaded event, attached through setResponseListener.
     */
    public interface SingleAdListener {
        void onAdLoaded(NativeResponse response);
    }

    public interface FeedAdListener {
        void onAdLoaded(NativeResponse response);

        void onAdFailed(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onAdStart();

        void onAdPause();

        void onAdClicked(NativeResponse response);

        void onAdEnd();

        void onAdsLoaded(List<NativeResponse> responses);

        void onAdStateChanged(NativeResponse response, int state);
    }
}
