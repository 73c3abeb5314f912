/*
 * A named link and whether it is selected.
 */
package com.example.chaoyun.videoplayer.bean;

public class LinkVo {

    /**
     * The link's shown name.
     */
    public String name;
    /**
     * Starts false until set.
     */
    public boolean isSelected;
}
