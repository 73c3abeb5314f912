/*
 * Drives one splash ad: it builds request and business parameters for a proxy, keeps the first
 * loaded ad item, and turns proxy events into calls on the splash, view-state and focus listeners.
 * startIntentAfterSplash either hands the user's intent to the ad for a focus transition or
 * launches it at once. In the hand-off case, the controller publishes itself in the static
 * currentInstance, and dispatchFocusTransition consumes that reference once. onClose runs the
 * pending launch callback, or finishes the Activity, then drops the context and container, so
 * intents launched afterwards do nothing.
 */
package ad.splash.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.mobile.core.prod.api.AdCallbacks.FocusReporter;
import adsdk.mobile.core.prod.api.AdCallbacks.LaunchCallback;
import adsdk.mobile.core.prod.api.AdCallbacks.ViewStateListener;
import ad.splash.core.AdEvent;
import com.baidu.mobads.sdk.api.RequestParameters;
import adsdk.mobile.core.prod.api.ExtendedSplashListener;
import adsdk.mobile.core.prod.api.SplashListener;

public class SplashAdController extends AbstractProdTemplate {
    /**
     * Set by startIntentAfterSplash and cleared by dispatchFocusTransition, so only one controller
     * at a time can receive the focus transition.
     */
    public static SplashAdController currentInstance = null;
    public RelativeLayout adContainer;
    public String adSlotId;
    public int width;
    public int height;
    public int splashTipStyle;
    public int timeout;
    /**
     * Static, so a value set once applies to the business parameters of every controller built
     * later.
     */
    public static int bitmapDisplayMode;
    public boolean displayDownInfo;
    public boolean popDialogIfDl;
    public boolean limitRegionClick;
    public boolean displayClickButton;
    /**
     * When true, requestAdIfNeeded does nothing, and the flag is also sent to the proxy in the
     * business parameters.
     */
    public boolean onlyLoadAd = false;
    public int shakeLogoSize = 60;
    /**
     * Holds the first item of the last successful load, and reportAdResult needs it.
     */
    public AdItem adItem;
    public RequestParameters paramsProvider;
    /**
     * Set when the video resumes, and after that startIntentAfterSplash launches intents directly.
     */
    public boolean displayed = false;
    /**
     * Makes sure the native close is forwarded to the superclass and listener at most once.
     */
    public boolean closeReported = false;
    /**
     * Set by either error path, and it stops startIntentAfterSplash from handing the intent to the
     * ad.
     */
    public boolean loadFailed = false;
    public ViewStateListener viewStateListener;
    public FocusReporter focusReporter;
    public SplashListener splashListener;
    public LaunchCallback launchCallback;

    public SplashAdController(Context context, RelativeLayout container, String adSlotId,
                              int width, int height, int splashTipStyle, int timeout,
                              boolean displayDownInfo, boolean popDialogIfDl, boolean displayClickButton,
                              boolean limitRegionClick) {
        super(context);
        this.adContainer = container;
        this.adSlotId = adSlotId;
        this.width = width;
        this.height = height;
        this.splashTipStyle = splashTipStyle;
        this.timeout = timeout;
        this.displayDownInfo = displayDownInfo;
        this.popDialogIfDl = popDialogIfDl;
        this.limitRegionClick = limitRegionClick;
        this.displayClickButton = displayClickButton;
    }

    public static SplashAdController setCurrentInstance(SplashAdController ctrlr) {
        currentInstance = ctrlr;
        return currentInstance;
    }

    /**
     * Any Throwable while reading is logged and gives null, including a ClassCastException when
     * the stored value isn't a String.
     */
    private String getParamValue(String key) {
        if (paramsProvider != null && !TextUtils.isEmpty(key)) {
            try {
                Map params = paramsProvider.getParams();
                if (params != null) {
                    return (String) params.get(key);
                }
            } catch (Throwable t) {
                AdLog.error("XAbstractProdTemplate", t);
            }
        }
        return null;
    }

    public static void setBitmapDisplayMode(int mode) {
        bitmapDisplayMode = mode;
    }

    /**
     * Runs only once per published controller: the finally block clears currentInstance even when
     * sending fails, so a second call finds nothing to dispatch. The activity travels in the
     * object map, because it can't go into the JSON event.
     */
    public static void dispatchFocusTransition(Activity activity, JSONObject params, FocusReporter focusReporter) {
        if (currentInstance != null) {
            currentInstance.setFocusReporter(focusReporter);
            Map<String, Object> focusData = new HashMap();
            JSONObject event = new JSONObject();
            try {
                event.putOpt("event_type", "splash_focus_register_transition");
                event.putOpt("splash_focus_params", params);
                focusData.put("splash_focus_activity", activity);
                currentInstance.sendEventWithParams(event, focusData);
            } catch (JSONException jsonException) {
                ErrorLogger.getInstance().logError(jsonException);
            } catch (Throwable t) {
                ErrorLogger.getInstance().logError(t);
            } finally {
                currentInstance = null;
            }
        }
    }

    /**
     * A context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity. With no
     * callback, an Activity context is finished after the launch. A null context, as after
     * onClose, skips the whole launch.
     */
    private void launchIntent(Intent intent, LaunchCallback callback) {
        if (context != null && intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            if (callback != null) {
                callback.proceed();
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public void handleError(int errorCode, String message) {
        // Passes a fixed text to the listener rather than the given message, and the superclass
        // still gets the original code and message.
        this.loadFailed = true;
        if (this.splashListener != null) {
            this.splashListener.onError("广告无填充");
        }
        super.handleError(errorCode, message);
    }

    @Override
    public void onLoaded(AdEvent event) {
        // Only the first parsed item is kept. An empty list leaves any earlier adItem in place,
        // and onLoad fires even when the event is null.
        List adItemList;
        if (event != null) {
            adItemList = AdResponseParser.parse(event.getMessage()).getAdItems();
            if (adItemList != null && adItemList.size() > 0) {
                this.adItem = (AdItem) adItemList.get(0);
            }
        }

        if (this.splashListener != null) {
            this.splashListener.onLoad();
        }
    }

    @Override
    public void reportError(String message, int errorCode) {
        this.loadFailed = true;
        if (this.splashListener != null) {
            this.splashListener.onError(message);
        }
        super.reportError(message, errorCode);
    }

    @Override
    public void onShowFinished(String eventType, boolean paused) {
        // A true flag maps to show and a false flag to hide.
        if (this.viewStateListener != null && this.viewStateListener instanceof ViewStateListener) {
            if (paused) {
                this.viewStateListener.show();
            } else {
                this.viewStateListener.hide();
            }
        }
    }

    @Override
    public void onCompleteEvent(String type, boolean paused) {
        // A true flag maps to resume and a false flag to pause.
        if (this.viewStateListener != null && this.viewStateListener instanceof ViewStateListener) {
            if (paused) {
                this.viewStateListener.resume();
            } else {
                this.viewStateListener.pause();
            }
        }
    }

    @Override
    public void onRewardFinished() {
        if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
            ((ExtendedSplashListener) this.splashListener).onRewardComplete();
        }
        super.onRewardFinished();
    }

    @Override
    public void startTemplate() {
        // getParamInfo uses the proxy directly, so it is only built here after the proxy is known
        // to be non-null.
        if (this.proxy == null) {
            this.autoStart = false;
        } else {
            this.autoStart = true;
            this.proxy.load(getParamInfo(), getAdBussParam());
        }
    }

    @Override
    public void onEmptyEvent() {
        if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
            ((ExtendedSplashListener) this.splashListener).onEmpty();
        }
        if (focusReporter != null) {
            focusReporter.pause();
        }
        super.onEmptyEvent();
    }

    @Override
    public void onPlayEvent() {
        if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
            ((ExtendedSplashListener) this.splashListener).onPlay();
        }
        super.onPlayEvent();

    }

    @Override
    public void onPlayStarted(AdEvent event) {
        Map data = event.getData();
        if (focusReporter != null) {
            // The focus reporter is told to show only when the event data carries a show reason.
            if (data != null && data.containsKey("splash_show_reason")) {
                focusReporter.show();
            }
        }
    }

    @Override
    public void onInstallEvent(String packageName) {
        if (this.viewStateListener != null && this.viewStateListener instanceof ViewStateListener) {
            this.viewStateListener.reset();
        }
    }

    @Override
    public void onNativeEvent(AdEvent event) {
        Map data = event.getData();
        if (focusReporter != null) {
            // A close that carries a close reason goes only to the focus reporter and returns
            // early, without setting closeReported, so a later plain close is still forwarded.
            if (data != null && data.containsKey("splash_close_reason")) {
                focusReporter.close();
                return;
            }
        }
        if (!closeReported) {
            super.onNativeEvent(event);
            if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
                ((ExtendedSplashListener) this.splashListener).onNativeClose();
            }
            closeReported = true;
        }

    }

    @Override
    public void onVideoResume(AdEvent event) {
        this.displayed = true;
        if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
            ((ExtendedSplashListener) this.splashListener).onResume();
        }
        if (focusReporter != null) {
            focusReporter.resume();
        }
    }

    @Override
    public JSONObject getAdBussParam() {
        // Some flags go in as strings ("true"/"false") and others as JSON booleans or numbers.
        // Provider extras are copied into extras first and merged last, so a provider param whose
        // key matches a fixed key overlaps with that key.
        JSONObject bussParam = new JSONObject();

        try {
            bussParam.put("timeout", this.timeout);
            bussParam.put("splashTipStyle", this.splashTipStyle);
            bussParam.put("bitmapDisplayMode", bitmapDisplayMode);
            bussParam.put("countDownNew", "true");
            bussParam.put("Display_Down_Info", this.displayDownInfo + "");
            bussParam.put("popDialogIfDl", this.popDialogIfDl + "");
            bussParam.put("limitRegionClick", this.limitRegionClick + "");
            bussParam.put("displayClickButton", this.displayClickButton + "");
            bussParam.put("needCache", true);
            bussParam.put("onlyLoadAd", this.onlyLoadAd);
            bussParam.put("cacheVideoOnlyWifi", true);
            bussParam.put("shakeLogoSize", this.shakeLogoSize);

            if (this.paramsProvider != null) {
                this.setExtras(this.paramsProvider.getParams());
            }
            bussParam = JsonUtils.merge(bussParam, this.mapToJson(this.extras));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bussParam;
    }

    @Override
    public void onVideoCompleted() {
        if (this.splashListener != null && this.splashListener instanceof ExtendedSplashListener) {
            ((ExtendedSplashListener) this.splashListener).onComplete();
        }
    }

    @Override
    public void onClose() {
        // The callback is cleared after it proceeds so that it runs once. The context and
        // container are then released, and after that launchIntent does nothing.
        if (launchCallback != null) {
            launchCallback.proceed();
            launchCallback = null;
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        context = null;
        adContainer = null;
        super.onClose();
    }

    @Override
    public void onReady() {
        if (this.viewStateListener != null && this.viewStateListener instanceof ViewStateListener) {
            this.viewStateListener.release();
        }
    }

    public void setShakeLogoSize(int size) {
        this.shakeLogoSize = size;
    }

    /**
     * Besides building the request JSON, this sets the proxy's product info and container and
     * registers listeners on it, so calling it has side effects on the proxy.
     */
    @Override
    public JSONObject getParamInfo() {
        JSONObject paramInfo = new JSONObject();

        try {
            JSONObject e = new JSONObject();
            e.put("prod", "rsplash");
            this.proxy.setProdInfo(e);
            this.proxy.setContainer(this.adContainer);
            this.registerListeners();
            paramInfo.put("prod", "rsplash");
            paramInfo.put("apid", this.adSlotId);
            String fet = "ANTI,HTML,MSSP,VIDEO,RSPLASHHTML";
            paramInfo.put("fet", fet);
            paramInfo.put("n", "1");
            paramInfo.put("at", "" + 26);
            paramInfo.put("mimetype", "video/mp4,image/jpg,image/gif,image/png");
            paramInfo.put("w", this.width + "");
            paramInfo.put("h", this.height + "");
            paramInfo.put("msa", 143);
            // appid is filled from the template name only when one is set.
            if (!TextUtils.isEmpty(this.templateName)) {
                paramInfo.put("appid", this.templateName);
            }

            String adtv = this.getParamValue("adaptive_ad");
            // Boolean.parseBoolean ignores case, so "TRUE" gives "1", while any other text, such
            // as "yes", gives "0".
            if (!TextUtils.isEmpty(adtv)) {
                paramInfo.put("adtv", Boolean.parseBoolean(adtv) ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramInfo;
    }

    public void setParamsProvider(RequestParameters provider) {
        this.paramsProvider = provider;
    }

    public void setViewStateListener(ViewStateListener listener) {
        this.viewStateListener = listener;
    }

    public void setFocusReporter(FocusReporter focusReporter) {
        this.focusReporter = focusReporter;
    }

    public void setSplashListener(SplashListener listener) {
        this.splashListener = listener;
    }

    public void requestAdIfNeeded() {
        if (!this.onlyLoadAd && this.proxy != null) {
            this.proxy.requestAd();
        }
    }

    /**
     * Does nothing until onLoaded has stored an ad item.
     */
    public void reportAdResult(boolean success, String message) {
        if (this.adItem != null) {
            this.sendBiddingResult(this.adItem.getUniqueId(), success, message);
        }
    }

    public AdItem getAdItem() {
        return this.adItem;
    }

    // Hands the intent to the splash focus transition when possible, otherwise launches it directly.
    public void startIntentAfterSplash(@NonNull Intent intent, @Nullable LaunchCallback callback) {
        try {
            // The intent is handed to the ad only while it isn't yet displayed, has not failed,
            // has a proxy and runs in an Activity. Otherwise it is launched directly.
            if (!this.displayed && intent != null && this.proxy != null && !this.loadFailed && context instanceof Activity) {
                this.launchCallback = callback;
                JSONObject paramInfo = new JSONObject();
                Map objectMap = new HashMap();

                try {
                    paramInfo.putOpt("event_type", "splash_focus_start_activity");
                    objectMap.put("splash_focus_user_intent", intent);
                } catch (JSONException e) {
                    ErrorLogger.getInstance().logError(e);
                }

                // The proxy's listeners are replaced with the shared event listener for the five
                // splash events before the start-activity event is sent.
                this.proxy.removeAllListeners();
                this.proxy.addListener(SplashEvent.SHOW, eventListener);
                this.proxy.addListener(SplashEvent.CLICK, eventListener);
                this.proxy.addListener(SplashEvent.CLOSE, eventListener);
                this.proxy.addListener(SplashEvent.SKIP, eventListener);
                this.proxy.addListener(SplashEvent.COMPLETE, eventListener);
                this.sendEventWithParams(paramInfo, objectMap);
                // The splash listener is dropped, so the earlier listener gets no further
                // callbacks after the hand-off.
                this.splashListener = null;
                currentInstance = this;
                // The timeout task runs three seconds later on the shared executor, with this
                // controller passed to it.
                TaskExecutors.getInstance().schedule(new SplashTimeoutTask(this), 3L, TimeUnit.SECONDS);
            } else {
                this.launchIntent(intent, callback);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            this.launchIntent(intent, callback);
        }

    }
}
