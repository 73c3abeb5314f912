/*
 * Shows a row of image links, each drawn with its selected or default picture according to the
 * item's isSelected flag. selectItem moves the selection by clearing the old item's flag, setting
 * the new one and redrawing every row.
 */
package com.example.chaoyun.module.home.adapter;

import app.media.cache.ResourceUtils;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.LinkImgVo;

public class LinkImgAdapter extends BaseQuickAdapter<LinkImgVo, BaseRecyclerHolder> implements LoadMoreModule {
    public int selectedPosition = 0; // 默认选中第一个

    public LinkImgAdapter() {
        super(R.layout.item_img_link);
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, LinkImgVo menuBean) {
        ImageView imageView = baseRecyclerHolder.getView(R.id.iv_link_img);
        // The picture depends only on the item's own flag, not on selectedPosition, so the two
        // must agree.
        if (menuBean.isSelected) {
            imageView.setImageDrawable(ResourceUtils.getDrawable(menuBean.selImg));
        } else {
            imageView.setImageDrawable(ResourceUtils.getDrawable(menuBean.defImg));
        }
    }

    /**
     * Redraws every row, for flags changed outside selectItem.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * 选择指定位置的菜单项
     *
     * @param position 要选中的类别的位置
     */
    public void selectItem(int position) {
        // 取消之前选中的图标
        if (selectedPosition != -1) {
            // The -1 check skips the clear when nothing is selected; a position outside the data
            // makes getItem throw.
            getItem(selectedPosition).isSelected = false;
        }

        // 更新当前选中的图标
        selectedPosition = position;
        getItem(selectedPosition).isSelected = true;

        // 刷新数据以更新UI
        notifyDataSetChanged();
    }
}
