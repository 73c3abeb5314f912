// Stand-in for the WeBank JSON library (wejson, not served) that the app's HTTP client converts request
// and answer bodies with: it hands on to Gson.
package app.http.core.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.webank.mbank.wejson.WeJsonException;

public class ObjectFormatter {
    private final Gson gson = new Gson();

    public <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) throws WeJsonException {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new WeJsonException(e.getMessage(), e);
        }
    }
}
