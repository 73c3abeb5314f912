/*
 * Serialises any object with the one Gson instance this formatter keeps; null gives the text
 * "null".
 */
package app.sdk.common.format;

import com.google.gson.Gson;

/**
 * An object as JSON text, for the SDK log (Logger.infoObject).
 */
public class ObjectFormatter {

    private final Gson gson = new Gson();

    public String format(Object object) {
        return gson.toJson(object);
    }
}
