/*
 * Plain event with two public int fields that the constructor sets and that stay mutable.
 */
package app.model;

/**
 * Event carrying two ints: first is the kind (0 news, 1 video), second the category id.
 */
public class IntPair {

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
