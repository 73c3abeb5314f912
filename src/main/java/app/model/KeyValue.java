/*
 * The constructor used shows in the fields: the code constructor leaves key and value null, and
 * the text constructor leaves code at 0.
 */
package app.model;

/**
 * City event: either a code (1 = a city was picked) or a located city as key (name) and value
 * (city code).
 */
public class KeyValue {

    public int code;
    public String key;
    public String value;

    public KeyValue(int code) {
        this.code = code;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
