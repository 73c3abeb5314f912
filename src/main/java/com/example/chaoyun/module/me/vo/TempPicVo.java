/*
 * Mutable picture slot. The five-argument constructor fills id, path, state, Width and Height and
 * leaves isNew false and thisPosition 0, while the empty constructor leaves every field at its
 * default.
 */
package com.example.chaoyun.module.me.vo;

/**
 * A picture slot of a post: id is the server's picture id (0 for a picture not uploaded yet);
 * state false marks the trailing "add" placeholder.
 */
public class TempPicVo {

    public int id;
    public String path;
    public boolean state;
    public int Width;
    public int Height;
    public boolean isNew;
    public int thisPosition;

    public TempPicVo() {
    }

    public TempPicVo(int id, String path, boolean state, int width, int height) {
        this.id = id;
        this.path = path;
        this.state = state;
        this.Width = width;
        this.Height = height;
    }
}
