/*
 * Binds recommended-platform records to item_recommended rows, showing the picture (with
 * icon_morentubiao passed as the default image), the name, the description, the company and a line
 * about friends who follow the platform. LoadMoreModule lets the list take further pages.
 */
package com.example.chaoyun.module.found.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;

/**
 * 推荐平台的适配器
 */
public class RecommendedAdapter extends BaseQuickAdapter<PlatformBaseVo, BaseRecyclerHolder> implements LoadMoreModule {

    public RecommendedAdapter() {
        super(R.layout.item_recommended);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, PlatformBaseVo item) {
        ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_recommended_img), item.picture, R.mipmap.icon_morentubiao);
        helper.setText(R.id.tv_recommended_name, item.platform_name);
        helper.setText(R.id.tv_recommended_details, item.description);
        // The s_friends_attention resource serves as the format pattern and
        // like_the_platform_friends fills it, so how the count appears depends on that string's
        // placeholder.
        String followText = String.format(getContext().getString(R.string.s_friends_attention), item.like_the_platform_friends);
        helper.setText(R.id.tv_recommended_focus_on, followText);
        helper.setText(R.id.tv_recommended_company, item.enterprise_name);
    }

}
