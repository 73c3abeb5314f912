package com.example.chaoyun.videoplayer.adapter;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.bean.LinkVo;

/**
 * The link icon types of a published video (link / car / shop); one of them is selected.
 */
public class LinkAdapter extends BaseQuickAdapter<LinkVo, BaseRecyclerHolder> {

    public LinkAdapter() {
        super(R.layout.vp_item_selected);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, LinkVo item) {
        TextView tv_fl_name = helper.getView(R.id.vp_tv_fl_name);
        tv_fl_name.setText(item.name);
        if (item.isSelected) {
            tv_fl_name.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
        } else {
            tv_fl_name.setTextColor(ResourceUtils.getColor(R.color.textMain));
        }
    }

    /**
     * Selects the item at the position and deselects the others.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = i == position;
        }
        notifyDataSetChanged();
    }
}
