// Stand-in for the Umeng push SDK: one push message, read from its JSON form (title and text from
// the "body" object, as the SDK's message format has them).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String title;
    public String text;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        this.raw = json;
        JSONObject body = json.optJSONObject("body");
        JSONObject source = body != null ? body : json;
        this.title = source.optString("title", null);
        this.text = source.optString("text", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
