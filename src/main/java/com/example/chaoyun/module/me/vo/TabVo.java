/*
 * Describes one tab: an id, an int image value, a display name and the fragment shown for it, all
 * set by the constructor.
 */
package com.example.chaoyun.module.me.vo;

import app.base.fragment.BaseMvpFragment;

import com.valrabex.wrapper.core.model.BaseVo;

public class TabVo extends BaseVo {
    public int id;
    public int img;
    public String name;
    public BaseMvpFragment fragment;

    public TabVo(int id, int img, String name, BaseMvpFragment fragment) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.fragment = fragment;
    }
}
