/*
 * Fills item_update_content rows with a single image, loading whatever TextData.getImage() returns
 * into iv_update_img through ImageLoader.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.TextData;

public class UpdateContentAdapter extends BaseQuickAdapter<String, BaseRecyclerHolder> implements LoadMoreModule {
    public UpdateContentAdapter() {
        super(R.layout.item_update_content);
    }
    @Override
    public void convert(BaseRecyclerHolder holder, String item) {
        // Each bind asks TextData.getImage() for the picture, so what shows depends on that call
        // and not on the row's string.
        ImageLoader.load(getContext(), holder.getView(R.id.iv_update_img), TextData.getImage());
    }
}
