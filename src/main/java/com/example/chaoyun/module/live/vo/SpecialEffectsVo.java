package com.example.chaoyun.module.live.vo;

/**
 * A category tab of the live beauty panel (beauty, filter, ...).
 */
public class SpecialEffectsVo {

    public String name;
    public boolean isSel;

    public SpecialEffectsVo(String name, boolean isSel) {
        this.name = name;
        this.isSel = isSel;
    }
}
