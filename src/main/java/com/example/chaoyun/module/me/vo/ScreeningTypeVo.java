/*
 * The two-argument constructor sets only name and isSelected, so id stays 0 until it is set; the
 * empty constructor leaves all three fields at their defaults.
 */
package com.example.chaoyun.module.me.vo;

/**
 * A filter choice of the wallet lists; id is its index, sent as the category.
 */
public class ScreeningTypeVo {

    public int id;
    public String name;
    public boolean isSelected;

    public ScreeningTypeVo() {
    }

    public ScreeningTypeVo(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}
