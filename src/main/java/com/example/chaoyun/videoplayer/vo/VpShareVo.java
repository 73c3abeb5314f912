/*
 * Plain holder built once per share target; img is an int, not a path or URL.
 */
package com.example.chaoyun.videoplayer.vo;

/**
 * A share target of the share panels: its position, icon and name.
 */
public class VpShareVo {

    public int id;
    public int img;
    public String name;

    public VpShareVo(int id, int img, String name) {
        this.id = id;
        this.img = img;
        this.name = name;
    }
}
