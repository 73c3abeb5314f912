/*
 * Binds NewsPushBodyBean entries into item_platform_message_internal rows, each showing a title
 * and a cover image. PlatformMessageAdapter uses it for the nested list of news entries after the
 * first one. The last row gets a plain colorFore background and every other row a bottom-line
 * drawable, so separator lines appear only between rows.
 */
package com.example.chaoyun.module.news.adapter;

import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.NewsPushBodyBean;

public class PlatformMessageInternalAdapter extends BaseQuickAdapter<NewsPushBodyBean, BaseRecyclerHolder> {
    public PlatformMessageInternalAdapter() {
        super(R.layout.item_platform_message_internal);
    }
    @Override
    public void convert(BaseRecyclerHolder helper, NewsPushBodyBean item) {
        TextView tvPmi = helper.getView(R.id.tv_pmi);
        // Both branches set a background because rows are recycled: a row that moves from last
        // place to the middle has to get its line drawable back.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            tvPmi.setBackgroundColor(ResourceUtils.getColor(R.color.colorFore));
        } else {
            tvPmi.setBackground(ResourceUtils.getDrawable(R.drawable.shape_bottom_line));
        }
        helper.setText(R.id.tv_pmi, item.title);
        ImageView ivPmi = helper.getView(R.id.iv_pmi);
        ImageLoader.load(getContext(), ivPmi, item.cover_image);

    }
}
