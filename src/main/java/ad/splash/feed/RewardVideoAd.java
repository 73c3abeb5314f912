/*
 * Requests a reward video through the inherited template proxy and forwards proxy callbacks to a
 * RewardVideoListener. startTemplate takes request fields from getParamInfo and business options
 * from getAdBussParam, then calls proxy.load. The request fields are product, placement id and
 * screen size adjusted for orientation; the business options are timeout, surface view, download
 * policy, user id and extra. onLoaded parses the loaded message and keeps its first ad item, which
 * playVideo and getAdId rely on. The remaining callbacks map one to one onto the listener and are
 * skipped when none is set. The user id, extra and download policy setters affect only requests
 * built after they are called.
 */
package ad.splash.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import ad.splash.core.AdEvent;
import ad.sdk.internal.api.core.RewardVideoListener;
import ad.sdk.internal.api.core.reward.SurfaceVisibilityListener;

public class RewardVideoAd extends AbstractProdTemplate {
    public RewardVideoListener listener;

    public String extra;
    public String apId;
    public String userId;
    public int width;
    public int height;
    public boolean useSurfaceView;

    /**
     * Defaults to 3 and is sent as downloadConfirmPolicy in the business parameters.
     */
    public int downloadConfirmPolicy = 3;
    /**
     * Defaults to "rvideo"; only that value adds the msa field to the request.
     */
    public final String prod;

    /**
     * Stays null until onLoaded parses at least one item, and keeps the previous item when a later
     * load has none.
     */
    public AdItem adItem;

    public RewardVideoAd(Context context, String apId, boolean useSurfaceView) {
        this(context, apId, useSurfaceView, "rvideo");
    }

    public RewardVideoAd(Context context, String apId, boolean useSurfaceView, String prod) {
        super(context);
        this.apId = apId;
        this.useSurfaceView = useSurfaceView;
        this.prod = prod;
    }

    public void setDownloadConfirmPolicy(int policy) {
        this.downloadConfirmPolicy = policy;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideo(boolean auto, String bidInfo){
        if (adItem != null) {
            // Does nothing before an ad item is loaded; otherwise it sends the item's unique id
            // with the auto flag and bid info.
            sendBiddingResult(adItem.getUniqueId(), auto, bidInfo);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void pauseVideo(){
        // Without a proxy this call has no effect.
        if (proxy != null) {
            proxy.start();
        }
    }

    public boolean isPlaying(){
        if (proxy != null) {
            return proxy.isPlaying();
        }
        return false;
    }

    @Override
    public void startTemplate() {
        // getParamInfo dereferences proxy, so the null check has to come before it.
        if (proxy == null) {
            autoStart = false;
            return;
        }
        autoStart = true;
        JSONObject json = getParamInfo();
        JSONObject info = getAdBussParam();
        proxy.load(json, info);
    }

    @Override
    public void handleError(int code, String errMsg) {
        // The base class handles the error first, and the listener then receives only the message,
        // not the code.
        super.handleError(code, errMsg);
        if (listener != null) {
            listener.onError(errMsg);
        }
    }

    @Override
    public void reportError(String msg, int code) {
        super.reportError(msg, code);
        if (listener != null) {
            listener.onError(msg);
        }
    }

    @Override
    public void onVideoCompleted() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onLoaded(AdEvent event) {
        if (event != null) {
            // The listener is told onLoaded even when the event is null or yields no items, so
            // adItem may still be null afterwards.
            List<AdItem> items = AdResponseParser.parse(event.getMessage()).getAdItems();
            if (items != null && items.size() > 0) {
                adItem = items.get(0);
            }
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public void onVideoResume(AdEvent event) {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    @Override
    public void onPlayEvent() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void onSkipped() {
        if (listener != null) {
            listener.onSkipped();
        }
    }

    @Override
    public void onOpenEvent(String adId) {
        if (listener != null) {
            // The id is parsed as a float, so a non-numeric id throws NumberFormatException.
            listener.onOpen(Float.parseFloat(adId));
        }
    }

    @Override
    public void onNativeEvent(AdEvent event) {
        super.onNativeEvent(event);
        float duration = 0f;
        // The duration stays 0 when the event or its data is missing.
        if (event != null && event.getData() != null) {
            duration = (Float) event.getData().get("play_scale");
        }
        if (listener != null) {
            listener.onPlayScale(duration);
        }
    }

    @Override
    public void onRewardFinished() {
        if (listener != null) {
            listener.onRewardFinished();
        }
    }

    @Override
    public void onServerVerify(boolean succ) {
        // Only listeners that also implement SurfaceVisibilityListener hear the server
        // verification result.
        if (listener != null && listener instanceof SurfaceVisibilityListener) {
            ((SurfaceVisibilityListener)listener).onServerVerify(succ);
        }
    }

    @Override
    public JSONObject getParamInfo() {
        JSONObject json = new JSONObject();
        try {
            JSONObject prodJson = new JSONObject();
            prodJson.put("prod", prod);
            // Product info and listener registration happen here, so building the request also
            // prepares the proxy.
            proxy.setProdInfo(prodJson);
            registerListeners();
            json.put("prod", prod);
            json.put("apid", apId);
            json.put("fet", "ANTI,MSSP,VIDEO,NMON");
            json.put("n", "1");
            // The request asks for one ad with feature list ANTI,MSSP,VIDEO,NMON and ad type "10".
            json.put("at", 10 + "");
            if (!TextUtils.isEmpty(templateName)) {
                json.put("appid", templateName);
            }
            Rect rect = ChannelFragment.getScreenRect(context);
            width = rect.width();
            height = rect.height();
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            // In landscape the reported size follows the rotated screen.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Example: a landscape rect 2340 wide and 1080 tall is sent as w "1080" and h
                // "2340".
                width = rect.height();
                height = rect.width();
            }
            json.put("w", width + "");
            json.put("h", height + "");

            if ("rvideo".equals(prod)) {
                json.put("msa", 165);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Fields set before any failure are still returned, because every Throwable is caught.
        return json;
    }

    @Override
    public JSONObject getAdBussParam() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject drops a key whose value is null, so an unset user id or extra
            // is simply left out.
            json.put("timeout", 8000);
            json.put("useSurfaceView", useSurfaceView);
            json.put("downloadConfirmPolicy", downloadConfirmPolicy);
            json.put("userid", userId);
            json.put("extra", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAdId(){
        if (adItem != null) {
            return adItem.getAdId();
        }
        // Returns an empty string until an ad item has been loaded.
        return "";
    }

}
