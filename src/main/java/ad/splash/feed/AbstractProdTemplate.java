package ad.splash.feed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.internal.bb;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

import ad.splash.core.AdDispatcher;
import ad.splash.core.AdEvent;
import ad.splash.core.ConfigStore;
import ad.splash.core.EventListener;

public abstract class AbstractProdTemplate extends Observable {
    public Context context;
    /**
     * Null until initProxy assigns it, and every forwarding method checks it first.
     */
    public AdDispatcher proxy;
    public EventListener eventListener;
    /**
     * Defaults to true; when it is false, initProxy calls startTemplate right after creating the
     * dispatcher.
     */
    public boolean autoStart;
    public RelativeLayout container;
    /**
     * Holds the message of the latest STATUS event, which EventDispatchTask writes before calling
     * onVideoCompleted.
     */
    public String statusMessage;
    /**
     * Stays null until setExtras receives a non-empty map.
     */
    public HashMap<String, String> extras;
    public ErrorLogger loggerSdkConfig;
    public static final String TAG = "XAbstractProdTemplate";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String ERROR_CODE = "error_code";
    public static final String SHOW_STATE = "showState";
    public static final String INSTANCE_INFO = "instanceInfo";
    public String templateName;

    /**
     * The fields are assigned before SDK initialisation starts, because the init listener is given
     * this template.
     */
    public AbstractProdTemplate(Context context) {
        this.loggerSdkConfig = ErrorLogger.getInstance();
        this.proxy = null;
        this.autoStart = true;
        this.context = context;
        this.eventListener = new ProdEventListener();

        // initialize the SDK
        SdkManager.getInstance().init(context, new SdkInitListener(this));
    }

    public abstract void startTemplate();

    private String buildBridgeUrl(String eventName, JSONObject params) {
        String url = null;
        if (params == null) {
            params = new JSONObject();
        }

        try {
            url = "bdsdk://" + eventName + "?" + "jsonObj"
                    + "="
                    + Uri.encode(params.toString());
        } catch (Throwable exception) {
            exception.printStackTrace();
        }

        return url;
    }

    public void reportNotInitialized() {
        reportError("SDK未初始化", 1);
    }

    /**
     * Helper utility to run tasks on the main thread.
     */
    public static void runOnMainThread(Runnable r) {
        // Null tasks are dropped.
        if (r == null) return;

        try {
            // On the main thread the task runs inline, before this call returns; on any other
            // thread it is posted to the main looper and this call returns at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(r));
            }
        } catch (Exception e) {
            // Intentionally empty
        }
    }

    /**
     * Sends an onAdImpression URL for the view through the dispatcher's track call.
     */
    public void notifyImpression(View view, JSONObject params) {
        if (proxy != null) {
            proxy.track(view, buildBridgeUrl("onAdImpression", params));
        }
    }

    /**
     * Returns false while there is no dispatcher, so the key event stays unconsumed.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (proxy == null) {
            return false;
        } else {
            return proxy.onKeyDown(keyCode, event);
        }
    }

    public void notifyWindowFocus(boolean hasFocus) {
        if (proxy != null) {
            proxy.onWindowFocusChanged(hasFocus);
        }
    }

    public void notifyWindowVisibility(int visibility) {
        if (proxy != null) {
            proxy.onWindowVisibilityChanged(visibility);
        }
    }

    public void notifyAdClick(View view, JSONObject params) {
        if (proxy != null) {
            proxy.track(view, buildBridgeUrl("onAdClick", params));
        }
    }

    /**
     * The checks run in order: empty data reports code 2, a missing dispatcher reports code 1, and
     * only then is a load_bidding_data server-bidding event sent with the data under bidding_data.
     */
    public void loadBiddingData(String data) {
        if (TextUtils.isEmpty(data)) {
            reportError("bidding data is empty", 2);
            return;
        }

        if (proxy == null) {
            reportError("Initialization doesn't finish yet.", 1);
        } else {
            HashMap params = new HashMap();
            params.put("bidding_data", data);
            sendServerBiddingEvent("load_bidding_data", params);
        }
    }

    /**
     * Uses the same checks as loadBiddingData, and sends the id as bid_id in a load_bidding_ad
     * event.
     */
    public void loadBiddingAd(String bidId) {
        if (TextUtils.isEmpty(bidId)) {
            reportError("bidding id is empty", 2);
            return;
        }

        if (proxy == null) {
            reportError("Initialization doesn't finish yet.", 1);
        } else {
            HashMap params = new HashMap();
            params.put("bid_id", bidId);
            sendServerBiddingEvent("load_bidding_ad", params);
        }
    }

    /**
     * The base version only detaches all listeners; both arguments are there for overrides.
     */
    public void handleError(int errorCode, String errorMessage) {
        removeAllListeners();
    }

    /**
     * The Activity itself goes in the side map under setActivity, because the URL only carries an
     * empty JSON object.
     */
    public void notifyActivityChanged(Activity activity) {
        if (proxy != null) {
            Map params = new HashMap();
            params.put("setActivity", activity);
            proxy.dispatch(buildBridgeUrl("onChangeActivity", new JSONObject()), params);
        }
    }

    /**
     * Called for ERROR events and for local precondition failures, and the base version only
     * detaches listeners. The argument order is message then code, the reverse of handleError.
     */
    public void reportError(String errorMessage, int errorCode) {
        removeAllListeners();
    }

    /**
     * Wraps the type as msg next to event_type server_bidding; for example, get_request_token
     * yields {"event_type":"server_bidding","msg":"get_request_token"}. The map goes to the
     * dispatcher as given, and JSON errors are printed, not thrown.
     */
    public void sendServerBiddingEvent(String type, Map<String, Object> msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_type", "server_bidding");
            jsonObject.put("msg", type);
            if (proxy != null) {
                proxy.dispatch(buildBridgeUrl("onHandleEvent", jsonObject), msg);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the event name goes into the URL JSON, and params travel next to it to the dispatcher.
     */
    public void sendNovelEvent(String event, HashMap<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_type", event);
            if (proxy != null) {
                proxy.dispatch(this.buildBridgeUrl("onNovelEvent", jsonObject), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends uniqueId, result and replacement in the URL with no side map. A null uniqueId or
     * replacement is left out, because JSONObject.put with a null value removes the key.
     */
    public void sendBiddingResult(String uniqueId, boolean isBiddingSucceed, String replacement) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uniqueId", uniqueId);
            jsonObject.put("result", isBiddingSucceed);
            jsonObject.put("replacement", replacement);
            if (proxy != null) {
                proxy.dispatch(buildBridgeUrl("onBiddingResult", jsonObject), (Map) null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void sendEvent(JSONObject jsonObject) {
        if (proxy != null) {
            proxy.dispatch(buildBridgeUrl("onHandleEvent", jsonObject), null);
        }
    }

    /**
     * A null or empty map leaves the current extras untouched. A non-empty map must be a HashMap,
     * or the cast throws ClassCastException.
     */
    public void setExtras(Map<String, String> extras) {
        if (extras != null && !extras.isEmpty()) {
            this.extras = (HashMap) extras;
        }
    }

    public void sendEventWithParams(JSONObject jsonObject, Map<String, Object> params) {
        if (proxy != null) {
            proxy.dispatch(buildBridgeUrl("onHandleEvent", jsonObject), params);
        }
    }

    /**
     * Returns null for a null or empty map, and also when JSONObject construction throws, since
     * that exception is swallowed.
     */
    public JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = null;
        if (map != null && !map.isEmpty()) {

            try {
                json = new JSONObject(map);
            } catch (Exception exception) {
            }

            return json;
        } else {
            return null;
        }
    }

    /**
     * Both param getters return empty objects here, and fetchRequestToken sends whatever an
     * override returns.
     */
    public JSONObject getParamInfo() {
        return new JSONObject();
    }

    public JSONObject getAdBussParam() {
        return new JSONObject();
    }

    /**
     * Looks the name up in the SDK config store. It returns null when the manager or store is
     * missing or when the value isn't a String.
     */
    public String getStringParam(String paramName) {
        SdkManager sdkManager = SdkManager.getInstance();
        if (sdkManager == null) return null;

        ConfigStore cfgStore = sdkManager.getConfig();
        if (cfgStore == null) return null;

        Object paramValue = cfgStore.getValue(paramName);
        if (paramValue instanceof String) {
            return (String) paramValue;
        } else {
            return null;
        }
    }

    /**
     * Puts param_info and ad_buss_param into a map, dispatches get_request_token, then reads
     * request_token back out of that same map. The result is a String only if one was stored there
     * during the dispatch, and otherwise null. Without a dispatcher nothing is sent and the result
     * is null.
     */
    public String fetchRequestToken() {
        JSONObject paramInfo = getParamInfo();
        JSONObject adBussParam = getAdBussParam();
        Map<String, Object> params = new HashMap<>();
        params.put("param_info", paramInfo);
        params.put("ad_buss_param", adBussParam);
        sendServerBiddingEvent("get_request_token", params);
        Object result = params.get("request_token");
        if (result instanceof String) {
            return (String) result;
        } else {
            return null;
        }
    }

    /**
     * The callbacks below are empty hooks for subclasses, and EventDispatchTask invokes them on
     * the main thread.
     */
    public void onLoaded(AdEvent event) {
    }

    public void onShowFinished(String tips, boolean isShowSucceeded) {
    }

    public void onClicked(AdEvent event) {
    }

    public void onCompleteEvent(String tips, boolean isSucceeded) {
    }

    public void onServerVerify(boolean succeeded) {
    }

    public void onRewardFinished() {
    }

    /**
     * Unlike the other hooks, the base version detaches all listeners when a NATIVE event arrives.
     */
    public void onNativeEvent(AdEvent event) {
        this.removeAllListeners();
    }

    public void onEventDetail(AdEvent event) {
    }

    public void onEmptyEvent() {
    }

    public void onVideoStart(AdEvent event) {
    }

    public void onDownloadEvent(String message) {
    }

    public void onPlayEvent() {
    }

    public void onPlayError(AdEvent event) {
    }

    public void onInstallEvent(String message) {
    }

    public void onOpenEvent(String message) {
    }

    public void onVideoCompleted() {
    }

    public void onVideoPause(AdEvent event) {
    }

    public void onVideoResume(AdEvent event) {
    }

    public void onSkipped() {
    }

    public void onClose() {
    }

    public void onReady() {
    }

    public void onRewardVerify(AdEvent event) {
    }

    public void onPlayStarted(AdEvent event) {
    }

    public void setTemplateName(String name) {
        this.templateName = name;
    }

    /**
     * Builds the dispatcher through ProxyFactory, using a single Context constructor argument and
     * the class loader that bb.a returns.
     */
    public void initProxy() {
        ClassLoader proxyClassLoader = bb.a(this.context);
        this.proxy = (AdDispatcher) ProxyFactory
                .create(
                        EventTypes.DISPATCHER,
                        proxyClassLoader,
                        new Class[]{Context.class},
                        this.context);
        // startTemplate runs here only when autoStart was set to false before this call.
        if (!this.autoStart) {
            this.startTemplate();
        }
    }

    /**
     * Registers the one shared eventListener for each listed event type. It does nothing before
     * initProxy, so calling it too early means no callbacks arrive.
     */
    public void registerListeners() {
        if (proxy != null) {
            // associate listeners with specific events
            proxy.addListener(EventTypes.VIDEO_RESUME, eventListener);
            proxy.addListener(EventTypes.LOADED, eventListener);
            proxy.addListener(EventTypes.ERROR_LOG, eventListener);
            proxy.addListener(EventTypes.STATUS, eventListener);
            proxy.addListener(EventTypes.NATIVE, eventListener);
            proxy.addListener(EventTypes.ERROR, eventListener);
            proxy.addListener(EventTypes.EMPTY, eventListener);
            proxy.addListener(EventTypes.EVENT_UNUSED_2, eventListener);
            proxy.addListener(EventTypes.PLAY_STARTED, eventListener);
            proxy.addListener(EventTypes.VIDEO_PAUSE, eventListener);
            proxy.addListener(EventTypes.CLICKED, eventListener);
            proxy.addListener(EventTypes.OPEN, eventListener);
            proxy.addListener(EventTypes.PLAY, eventListener);
            proxy.addListener(EventTypes.REWARD_FINISHED, eventListener);
            proxy.addListener(EventTypes.SKIPPED, eventListener);
            proxy.addListener(EventTypes.EVENT_UNUSED_1, eventListener);
            proxy.addListener(EventTypes.SHOW_FINISHED, eventListener);
            proxy.addListener(EventTypes.INSTALL, eventListener);
            proxy.addListener(EventTypes.DOWNLOAD, eventListener);
            proxy.addListener(EventTypes.COMPLETE, eventListener);
            proxy.addListener(EventTypes.READY, eventListener);
            proxy.addListener(EventTypes.DETAIL, eventListener);
            proxy.addListener(EventTypes.SERVER_VERIFY, eventListener);
            proxy.addListener(EventTypes.VIDEO_START, eventListener);
            proxy.addListener(EventTypes.REWARD_VERIFY, eventListener);
            proxy.addListener(EventTypes.PLAY_ERROR, eventListener);
        }
    }

    public void notifyAttached() {
        if (proxy != null) {
            proxy.onAttachedToWindow();
        }
    }

    public void notifyDetached() {
        if (proxy != null) {
            proxy.onDetachedFromWindow();
        }
    }

    public void removeAllListeners() {
        if (proxy != null) {
            proxy.removeAllListeners();
        }
    }

    /**
     * Null while there is no dispatcher.
     */
    public View getAdView() {
        return proxy != null ? proxy.getAdView() : null;
    }

    public void destroy() {
        if (proxy != null) {
            proxy.destroy();
        }
    }

    /**
     * An inner class, so that owner gives EventDispatchTask access to the enclosing template's
     * callbacks and fields.
     */
    public class ProdEventListener implements EventListener {
        final AbstractProdTemplate owner = AbstractProdTemplate.this;

        /**
         * Prefers the event's own message, and when that is empty falls back to a String stored
         * under msg in the event data. A null event gives null, and data that isn't a Map would
         * fail the cast.
         */
        private String extractMessage(AdEvent event) {
            String message;
            if (event != null) {
                message = event.getMessage();
                if (TextUtils.isEmpty(message)) {
                    Map<String, Object> dataMap = (Map<String, Object>) event.getData();
                    if (dataMap != null) {
                        Object msg = dataMap.get("msg");
                        if (msg != null && msg instanceof String) {
                            message = (String) msg;
                        }
                    }
                }
            } else {
                message = null;
            }

            return message;
        }

        // AdEvent is processed here
        @Override
        public void onEvent(AdEvent event) {
            // Routing is wrapped in a task, so each callback runs on the main thread: inline when
            // already there, posted otherwise.
            runOnMainThread(new EventDispatchTask(this, event));
        }
    }
}
