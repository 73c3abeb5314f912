/*
 * parse always returns a parser, never null; its adItems list keeps the array order and stays
 * empty when the message has no usable ad array.
 */
package ad.splash.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ads of a loaded event's message: a JSON object whose "ad" array holds one object per
 * ad. A message that is not such JSON gives no ads.
 */
public class AdResponseParser {
    public final List<AdItem> adItems = new ArrayList<>();

    public static AdResponseParser parse(String message) {
        AdResponseParser parser = new AdResponseParser();
        try {
            // optJSONArray answers null when "ad" is missing or not an array, and the loop then
            // adds nothing.
            JSONArray ads = new JSONObject(message).optJSONArray("ad");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                parser.adItems.add(new AdItem(ads.getJSONObject(i)));
            }
        } catch (JSONException | NullPointerException e) {
            AdLog.log("no ads in the response: " + message);
        }
        return parser;
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }
}
