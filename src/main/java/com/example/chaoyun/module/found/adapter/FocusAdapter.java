/*
 * Binds each followed-platform record to an item_focus row by loading its picture, with
 * icon_morentubiao passed as the default image, and showing its platform name as the label.
 * LoadMoreModule lets the list take further pages.
 */
package com.example.chaoyun.module.found.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;

/**
 * 我关注的平台适配器
 */
public class FocusAdapter extends BaseQuickAdapter<PlatformBaseVo, BaseRecyclerHolder> implements LoadMoreModule {

    public FocusAdapter() {
        super(R.layout.item_focus);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, PlatformBaseVo item) {
        // The view holder supplies the image view, so the image loads into the view of the row
        // being bound.
        ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_focus_img), item.picture,R.mipmap.icon_morentubiao );
        helper.setText(R.id.tv_focus, item.platform_name);

    }

}
