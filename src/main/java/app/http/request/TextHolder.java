/*
 * Mutable string holder that PostRequest2 attaches as a request tag keyed by its class; toString
 * returns the held value.
 */
package app.http.request;

public class TextHolder {
    public String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
