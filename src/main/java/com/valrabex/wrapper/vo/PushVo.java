/*
 * A plain Serializable pair; a field the server leaves out stays null.
 */
package com.valrabex.wrapper.vo;

import java.io.Serializable;

/**
 * One field of a pushed platform message: its name and text value.
 */
public class PushVo implements Serializable {

    public String key;
    public String value;
}
