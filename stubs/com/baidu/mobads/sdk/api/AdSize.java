// Stand-in for the Baidu mobads SDK: ad size types.
package com.baidu.mobads.sdk.api;

public enum AdSize {

    InterstitialGame(6);

    private final int value;

    AdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
