/*
 * Plain mutable event holding a single int that the constructor sets.
 */
package app.model;

/**
 * Event carrying one int, e.g. the WeChat pay result code (0 = paid).
 */
public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
