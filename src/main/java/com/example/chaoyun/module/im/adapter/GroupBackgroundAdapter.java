/*
 * Binds a picker of chat background images, where imgUrl holds a drawable resource id. Each row
 * shows that drawable plus a theme-colored overlay that is visible only when its isSelected flag
 * is set. selectedPosition records which item was last marked, so setSelectedPosition and
 * selectByImgUrl can clear the old flag before setting the new one and then redraw all rows.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.im.vo.GroupBgVo;

/**
 * Class：聊天背景选择列表
 */
public class GroupBackgroundAdapter extends BaseQuickAdapter<GroupBgVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Starts at 0, so the list must hold at least one item before getSelectedImgUrl or either
     * select method is called.
     */
    public int selectedPosition = 0;

    public GroupBackgroundAdapter() {
        super(R.layout.group_bg);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, GroupBgVo item) {
        ImageView ivImg = helper.getView(R.id.iv_item_material_img);
        LinearLayout llSelected = helper.getView(R.id.ll_gbg_selected);
        llSelected.setBackgroundColor(Color.parseColor(ColorUtil.getThemeColor()));
        // imgUrl is used as a drawable resource id, not a URL.
        ivImg.setImageDrawable(getContext().getDrawable(item.imgUrl));
        helper.setVisible(R.id.ll_gbg_selected, item.isSelected);
    }

    /**
     * 返回选中项的图片资源
     */
    public int getSelectedImgUrl() {
        return getItem(selectedPosition).imgUrl;
    }

    /**
     * Clearing the old flag first keeps a single overlay: selecting 2 after 0 unflags item 0, so
     * only item 2 is marked.
     */
    public void setSelectedPosition(int selectedPosition) {
        getItem(this.selectedPosition).isSelected = false;

        this.selectedPosition = selectedPosition;
        getItem(selectedPosition).isSelected = true;

        notifyDataSetChanged();
    }

    /**
     * If no item has this resource id, the selection stays as it was and the list is still
     * redrawn.
     */
    public void selectByImgUrl(int imgUrl) {
        for (int i = 0; i < getData().size(); i++) {
            GroupBgVo item = getItem(i);
            if (item.imgUrl == imgUrl) {
                getItem(this.selectedPosition).isSelected = false;

                this.selectedPosition = i;
                getItem(i).isSelected = true;
                break;
            }
        }

        notifyDataSetChanged();
    }
}
