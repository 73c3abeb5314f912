/*
 * The text constructor leaves code at 0 and the int constructor leaves text null, so a null text
 * marks a response that is not a sign-in.
 */
package app.model;

/**
 * WeChat response event: text is the auth code of a sign-in; any other response (a share) comes
 * as code 0.
 */
public class ValueHolder {

    public String text;
    public int code;

    public ValueHolder(String text) {
        this.text = text;
    }

    public ValueHolder(int code) {
        this.code = code;
    }
}
