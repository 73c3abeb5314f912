/*
 * A grid cell in which imgUrl holds a drawable resource id, plus an isSelected flag.
 */
package com.example.chaoyun.module.im.vo;

public class GroupBgVo {

    public int imgUrl;
    public boolean isSelected;
}
