/*
 * Binds each picture string of a post's grid to one cell through ImageLoader; SocialCircleAdapter
 * creates one per multi-picture row and handles its taps.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import com.example.chaoyun.util.ImageLoader;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;

public class SocialCircleChildAdapter extends BaseQuickAdapter<String, BaseRecyclerHolder> implements LoadMoreModule {

    public SocialCircleChildAdapter() {
        super(R.layout.item_social_circle_child);

    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, String paths) {
        ImageLoader.load(getContext(),holder.getView(R.id.iv_scc),  paths);
    }
}
