/*
 * A static JSON helper that folds extra keys into a parameter object.
 */
package ad.splash.feed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Puts every key of extra into base, over the same keys; a null extra leaves base as it is.
     */
    public static JSONObject merge(JSONObject base, JSONObject extra) throws JSONException {
        // base itself is changed and returned, not a copy: {autoPlay:true} merged with
        // {autoPlay:false, x:1} gives {autoPlay:false, x:1}.
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                base.put(key, extra.get(key));
            }
        }
        return base;
    }
}
