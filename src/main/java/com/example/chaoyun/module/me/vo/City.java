/*
 * Plain row with two public fields; expanded starts false.
 */
package com.example.chaoyun.module.me.vo;

/**
 * A city row grouped under its province; expanded is the row's open state.
 */
public class City {

    public String province;
    public boolean expanded;
}
