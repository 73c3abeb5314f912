/*
 * Wraps an interstitial ad around the template proxy inherited from the base class. startTemplate
 * builds a load request for product "int" with the ad size and an only-load flag, then hands it to
 * the proxy along with the container layout. A load event carrying the preload_end message marks
 * the ad ready and tells the listener. pause then shows it once by flipping the ready and showing
 * flags and calling proxy.start, and any native event clears showing and reports dismissal.
 * Because of these flags, a second show needs a fresh preload.
 */
package ad.splash.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSize;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.splash.core.AdEvent;
import ad.sdk.internal.api.core.InterstitialAdSlot;
import ad.sdk.internal.api.core.InterstitialListener;

public class InterstitialAd extends AbstractProdTemplate implements AdContainer{
    public static final String PRELOAD_END = "preload_end";
    public RelativeLayout layout;
    public InterstitialAdSlot slot;
    public AdSize adSize;
    public InterstitialListener listener;
    public String apId;
    /**
     * Set only by onLoaded on a preload_end message, and cleared when pause shows the ad.
     */
    public boolean ready = false;
    /**
     * Set by pause when it shows the ad, and cleared by onNativeEvent.
     */
    public boolean showing = false;

    public InterstitialAd(Context context, RelativeLayout layout,
                   InterstitialAdSlot slot, String apId) {
        // InterstitialGame is the default size, which also makes startTemplate request the PAUSE
        // ability.
        this(context, layout, slot, AdSize.InterstitialGame, apId);
    }

    public InterstitialAd(Context context, RelativeLayout layout,
                   InterstitialAdSlot slot, AdSize adSize, String apId) {
        super(context);
        this.slot = slot;
        this.layout = layout;
        this.adSize = adSize;
        this.apId = apId;
    }

    @Override
    public void play() {
        // Only loads the ad; showing it still takes a pause call once onLoaded has set ready.
        startTemplate();
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachContainer(RelativeLayout layout) {
        JSONObject json = new JSONObject();
        Map<String, Object> params = new HashMap<>();
        try {
            json.putOpt("event_type", "interstitial_set_video_parent");
            // The layout view travels in the params map next to the JSON event, not inside the
            // JSON.
            params.put("interstitial_video_parent", layout);
        } catch (JSONException e) {
            ErrorLogger.getInstance().logError(e);
        }
        sendEventWithParams(json, params);
        // Attaching a container also tries to show the ad, so a ready ad is shown right here.
        pause();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void release() {
        if (proxy != null) {
            proxy.start();
        }
    }

    @Deprecated
    public void showWithActivity(Activity activity) {
        pause();
    }

    @Override
    public void setSize(int width, int height) {
        // The size is sent only while no ad is preloaded or on screen; otherwise the call is
        // silently ignored.
        if (proxy != null && !ready && !showing) {
            JSONObject json = new JSONObject();
            try {
                json.put("w", width);
                json.put("h", height);
            } catch (JSONException e) {
            }
            sendEvent(json);
            proxy.start();
        }
    }

    @Override
    public void loadUrl(String url) {
        // The url is kept as the template name, which startTemplate sends as appid when it is
        // non-empty.
        super.setTemplateName(url);
    }

    public void reset() {
    }

    // Shows the preloaded ad once; otherwise logs why it cannot be shown.
    @Override
    public void pause() {
        // Example: after preload_end, ready is true and showing is false, so this branch shows the
        // ad and leaves showing true and ready false; a second call then only logs that the ad is
        // showing.
        if (ready && !showing) {
            showing = true;
            ready = false;
            if (proxy != null) {
                proxy.start();
            }
        } else if (showing) {
            AdLog.log("interstitial ad is showing now");
        } else if (!ready) {
            AdLog.log("interstitial ad is not ready");
        }
    }
    
    @Override
    public void onLoaded(AdEvent event) {
        // Loaded events with any other message leave the ad not ready.
        if (PRELOAD_END.equals(event.getMessage())) {
            this.ready = true;
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    @Override
    public void onVideoCompleted() {
        if (listener != null) {
            // Video completion is what reaches the listener as onShown.
            listener.onShown();
        }
    }

    @Override
    public void reportError(String msg, int code) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    @Override
    public void startTemplate() {
        // With no proxy, autoStart is cleared and nothing is loaded; otherwise it is set before
        // the request is built.
        if (proxy == null) {
            this.autoStart = false;
            return;
        } else {
            this.autoStart = true;
        }
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONObject prodJson = new JSONObject();
            prodJson.put("prod", "int");
            proxy.setProdInfo(prodJson);
            proxy.setContainer(layout);
            registerListeners();
            json.put("prod", "int");
            json.put("apid", apId);
            // The ad type is fixed at "2", and the size is sent as 0 by 0 regardless of setSize.
            json.put("at", "2");
            json.put("w", "0");
            json.put("h", "0");
            if (!TextUtils.isEmpty(templateName)) {
                json.put("appid", templateName);
            }
            if (AdSize.InterstitialGame.equals(adSize)) {
                param.put("ABILITY", "PAUSE,");
            }
            param.put("APT", adSize.getValue());
            // APT carries the chosen size's value, and onlyLoadAd keeps the request to loading so
            // that showing waits for pause.
            param.put("onlyLoadAd", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The load still goes out if building the JSON failed part way, carrying whatever fields
        // were set.
        proxy.load(json, param);
    }

    @Override
    public void onNativeEvent(AdEvent event) {
        // Every native event is treated as dismissal, which re-enables setSize and a later show
        // after a new preload.
        showing = false;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onVideoResume(AdEvent event) {
        if (listener != null) {
            // The listener gets back the slot passed to the constructor.
            listener.onVideoResume(slot);
        }
    }
}
