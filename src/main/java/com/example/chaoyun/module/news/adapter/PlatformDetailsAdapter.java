/*
 * List adapter for item_platform_details rows in which each item is a string handed to ImageLoader
 * as the image source for iv_pd; the adapter keeps no other state.
 */
package com.example.chaoyun.module.news.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;

public class PlatformDetailsAdapter extends BaseQuickAdapter<String, BaseRecyclerHolder> {
    public PlatformDetailsAdapter() {
        super(R.layout.item_platform_details);
    }
    @Override
    public void convert(BaseRecyclerHolder helper, String item) {
        ImageView ivPd = helper.getView(R.id.iv_pd);
        ImageLoader.load(getContext(), ivPd, item);

    }
}
