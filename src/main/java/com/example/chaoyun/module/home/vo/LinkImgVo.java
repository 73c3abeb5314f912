/*
 * Plain holder of a selected image, a default image and the flag that chooses between them; the
 * constructor sets all three.
 */
package com.example.chaoyun.module.home.vo;

/**
 * A link-type button of the release screen with its selected and default icons.
 */
public class LinkImgVo {

    public int selImg;
    public int defImg;
    public boolean isSelected;

    public LinkImgVo(int selImg, int defImg, boolean isSelected) {
        this.selImg = selImg;
        this.defImg = defImg;
        this.isSelected = isSelected;
    }
}
