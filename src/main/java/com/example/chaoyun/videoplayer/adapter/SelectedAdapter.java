/*
 * Lists category names and highlights one selected row in the theme color, drawing the others in
 * the main text color. The selected index lives in mSelectedPosition, which starts at 0.
 * setSelectedPosition changes it and redraws every row. The two getters read the category at that
 * index, so they need the list to hold an item there.
 */
package com.example.chaoyun.videoplayer.adapter;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.VideoVo;

public class SelectedAdapter extends BaseQuickAdapter<VideoVo.DataBean, BaseRecyclerHolder> implements LoadMoreModule {
    public int mSelectedPosition = 0; //默认选中位置0

    public SelectedAdapter() {
        super(R.layout.vp_item_selected);

    }

    @Override
    public void convert(BaseRecyclerHolder helper, VideoVo.DataBean item) {
        TextView tv_fl_name = helper.getView(R.id.vp_tv_fl_name);
        tv_fl_name.setText(item.cate_name);
        // Compares the row's adapter position with the stored index, so the highlight follows the
        // position rather than the item.
        if (helper.getAdapterPosition() == mSelectedPosition) {
            tv_fl_name.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
        } else {
            tv_fl_name.setTextColor(ResourceUtils.getColor(R.color.textMain));
        }
    }

    public String getSelectedCateName() {
        return getItem(mSelectedPosition).cate_name;
    }

    // 设置选中的位置
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Every row is redrawn so the previously highlighted row is repainted in the normal color.
        notifyDataSetChanged();
    }


    public int getSelectedCategoryId() {
        return getItem(mSelectedPosition).category_id;
    }

}
