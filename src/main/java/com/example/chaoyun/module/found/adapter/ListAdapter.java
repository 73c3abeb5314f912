/*
 * Binds each PlatformBaseVo.ListDTO entry to an item_list row by loading its picture, with
 * icon_morentubiao passed as the default image, and showing its platform name. LoadMoreModule lets
 * the list take further pages.
 */
package com.example.chaoyun.module.found.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;

/**
 * 平台列表适配器
 */
public class ListAdapter extends BaseQuickAdapter<PlatformBaseVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    public ListAdapter() {
        super(R.layout.item_list);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, PlatformBaseVo.ListDTO item) {
        // The image goes into the view of the row being bound.
        ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_list_img), item.picture, R.mipmap.icon_morentubiao);
        helper.setText(R.id.tv_list_name, item.platform_name);

    }

}
