/*
 * Pretty-prints JSON with four-space indents: trimmed text starting with "[" parses as an array,
 * anything else as an object, and invalid input throws JSONException.
 */
package app.http.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式化JSON字符串，缩进4个空格
 *
 */

public class JsonFormatter {

    public static String format(String json) throws JSONException {
        json = json.trim();
        if (json.startsWith("[")) {
            return new JSONArray(json).toString(4);
        }
        return new JSONObject(json).toString(4);
    }
}
