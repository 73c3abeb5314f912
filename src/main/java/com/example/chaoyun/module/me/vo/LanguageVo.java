/*
 * Plain mutable row: both fields are set in the constructor and may be changed later.
 */
package com.example.chaoyun.module.me.vo;

/**
 * A language row of the language screen.
 */
public class LanguageVo {

    public String name;
    public boolean isSelected;

    public LanguageVo(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}
