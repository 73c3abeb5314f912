package com.example.chaoyun.module.live.vo;

/**
 * A filter of the live beauty panel: its position, icon, name and selection.
 */
public class FilterVo {

    public int id;
    public int img;
    public String name;
    public boolean isSel;

    public FilterVo(int id, int img, String name, boolean isSel) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.isSel = isSel;
    }
}
