/*
 * Pairs an int type with an Object value, so the value's concrete type is not fixed here and
 * travels with type.
 */
package com.example.chaoyun.module.found.vo;

public class RecommendedHelp {

    public int type;
    public Object value;
}
