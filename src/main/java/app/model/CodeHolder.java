/*
 * Mutable event holding one int, the tab code; it is created empty and its field is set
 * afterwards.
 */
package app.model;

/**
 * Posted on EventBus to switch the main screen to the tab of the given code.
 */
public class CodeHolder {

    public int code;
}
