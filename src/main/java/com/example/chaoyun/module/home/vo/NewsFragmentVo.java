/*
 * Pairs a category id with the list fragment that shows it, so the two travel together.
 */
package com.example.chaoyun.module.home.vo;

import app.base.fragment.BaseListFragment;

public class NewsFragmentVo {

    public int category_id;


    public BaseListFragment fragment;

    public NewsFragmentVo(int category_id,  BaseListFragment fragment) {
        this.category_id = category_id;
        this.fragment = fragment;
    }
}
