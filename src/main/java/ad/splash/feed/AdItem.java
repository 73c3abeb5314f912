/*
 * Holds one parsed ad entry: both ids are read once from the ad's JSON object and never change.
 */
package ad.splash.feed;

import org.json.JSONObject;

/**
 * One ad of a loaded response (AdResponseParser): the id the bidding result names it by, and the
 * ad's own id.
 */
public class AdItem {
    public final String uniqueId;
    public final String adId;

    public AdItem(JSONObject json) {
        // optString gives an empty string, not null, when a key is absent.
        this.uniqueId = json.optString("uniqueId");
        this.adId = json.optString("adId");
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAdId() {
        return adId;
    }
}
