// Stand-in for the Baidu ad SDK's core (the ad service): the dispatcher a template builds by name
// (ad.splash.feed.ProxyFactory) and sends its requests to. It holds the template's listeners by
// event type and answers every ad request with no fill: an "AdError" event (the template's
// EventTypes.ERROR) carrying error_message and error_code, posted on the main looper. It has no ad
// to show, track or play.
package ad.splash.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdDispatcher {

    public static final int NO_AD = 3040;
    public static final String NO_AD_MSG = "no ad (Baidu stand-in)";

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public AdDispatcher(Context context) {
    }

    public void addListener(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void setProdInfo(JSONObject prodInfo) {
    }

    public void setContainer(RelativeLayout container) {
    }

    /** Loads an ad for the request: there is none. */
    public void load(JSONObject paramInfo, JSONObject adBussParam) {
        answerNoAd();
    }

    public void requestAd() {
        answerNoAd();
    }

    /** Shows the loaded ad: none is ever loaded. */
    public void start() {
    }

    public void dispatch(String url, Map params) {
    }

    public void track(View view, String url) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onWindowVisibilityChanged(int visibility) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public View getAdView() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public void destroy() {
        listeners.clear();
    }

    private void answerNoAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error_message", NO_AD_MSG);
            data.put("error_code", NO_AD);
            AdEvent event = new AdEvent("AdError", NO_AD_MSG, NO_AD, data);
            List<EventListener> list = listeners.get(event.getType());
            // a listener may drop all listeners while it handles the event
            for (EventListener listener : list == null ? new ArrayList<EventListener>() : new ArrayList<>(list)) {
                listener.onEvent(event);
            }
        });
    }
}
