// Stand-in for the Baidu ad SDK's core (the ad service the app's ad templates in ad.splash.feed are
// written against): one event the core sends to a template's listeners, by type.
package ad.splash.core;

import java.util.HashMap;

public class AdEvent {

    private final String type;
    private final String message;
    private final int code;
    private final HashMap<String, Object> data;

    public AdEvent(String type, String message, int code, HashMap<String, Object> data) {
        this.type = type;
        this.message = message;
        this.code = code;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
