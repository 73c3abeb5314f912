package com.example.chaoyun.module.live.vo;

/**
 * A beauty item of the live panel (position, icon, name, selection) with the levels set for it:
 * each xxxLevelShow is the seek bar progress shown, xxxLevel the level given to the beauty
 * manager.
 */
public class BeautyVo {

    public int id;
    public int imgId;
    public String name;
    public boolean isSel;
    public int smoothLevel;
    public int smoothLevelShow;
    public int naturalLevel;
    public int naturalLevelShow;
    public int pituLevel;
    public int pituLevelShow;
    public int whiteLevel;
    public int whiteLevelShow;
    public int ruddyLevel;
    public int ruddyLevelShow;

    public BeautyVo(int id, int imgId, String name, boolean isSel) {
        this.id = id;
        this.imgId = imgId;
        this.name = name;
        this.isSel = isSel;
    }
}
