/*
 * Loads a batch of feed ads through the template's proxy. startTemplate is the entry: with no
 * proxy it only sets autoStart to false, otherwise it passes proxy.load two JSON objects, the
 * request parameters from getParamInfo and the business parameters from getAdBussParam. Building
 * the first also hands the product type to the proxy and registers the listeners, so it runs
 * before the load. An error while building either object is logged and leaves that object partly
 * filled; reported errors also reach adListener when one is set.
 */
package ad.splash.feed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RequestParameters;

import org.json.JSONObject;

import adsdk.mobile.core.prod.api.AdRequestCallbacks.AdRequestCallback;

/**
 * Feed ad template (FeedAdManager): loads count ads of the given product type ("feed", "insite",
 * "sug", "video") for a slot; a failed load goes to the ad listener.
 */
public class AdLoader extends AbstractProdTemplate {
    public final String apId;
    public final String prod;
    public final int count;
    public boolean autoPlay;
    public RequestParameters adParams;
    public FeedAdManager.FeedAdListener adListener;
    public FeedAdManager.SingleAdListener responseListener;
    public AdRequestCallback requestCallback;

    public AdLoader(Context context, String apId, String prod, boolean autoPlay, int count) {
        super(context);
        this.apId = apId;
        this.prod = prod;
        this.autoPlay = autoPlay;
        this.count = count;
    }

    public void setAdParams(RequestParameters params) {
        this.adParams = params;
    }

    public void setAdListener(FeedAdManager.FeedAdListener listener) {
        this.adListener = listener;
    }

    public void setResponseListener(FeedAdManager.SingleAdListener listener) {
        this.responseListener = listener;
    }

    public void setRequestCallback(AdRequestCallback callback) {
        this.requestCallback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void startTemplate() {
        // Without a proxy nothing loads and autoStart is left false.
        if (proxy == null) {
            autoStart = false;
            return;
        }
        autoStart = true;
        proxy.load(getParamInfo(), getAdBussParam());
    }

    @Override
    public JSONObject getParamInfo() {
        JSONObject json = new JSONObject();
        try {
            JSONObject prodJson = new JSONObject();
            prodJson.put("prod", prod);
            // proxy is used unchecked here; with no proxy this throws NullPointerException, which
            // the catch below logs, returning an empty object.
            proxy.setProdInfo(prodJson);
            registerListeners();
            json.put("prod", prod);
            json.put("apid", apId);
            // The count goes as a string: 3 becomes "3".
            json.put("n", count + "");
            if (!TextUtils.isEmpty(templateName)) {
                json.put("appid", templateName);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e);
        }
        return json;
    }

    @Override
    public JSONObject getAdBussParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("autoPlay", autoPlay);
            if (adParams != null) {
                setExtras(adParams.getParams());
            }
            // Extras override a key of the same name, so an "autoPlay" extra wins over the field.
            json = JsonUtils.merge(json, mapToJson(extras));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e);
        }
        return json;
    }

    @Override
    public void reportError(String message, int errorCode) {
        super.reportError(message, errorCode);
        // The listener hears of the error after the base class has handled it.
        if (adListener != null) {
            adListener.onAdFailed(errorCode, message);
        }
    }
}
