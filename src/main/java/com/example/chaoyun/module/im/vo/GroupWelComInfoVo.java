/*
 * Serializable, so it can travel as an Intent extra; it holds a state and welcome text.
 */
package com.example.chaoyun.module.im.vo;

import java.io.Serializable;

public class GroupWelComInfoVo implements Serializable {

    public int state;
    public String welcome_info;
}
