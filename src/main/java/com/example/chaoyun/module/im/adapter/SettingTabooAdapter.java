/*
 * Lists TabooTimeVo choices by their timeStr and marks the chosen one with a tick tinted in
 * selectedColor. It uses the same selection scheme as SelectedTzAccountDialogAdapter: selectItem
 * clears the previous item's flag, records the new position, sets its flag and redraws.
 */
package com.example.chaoyun.module.im.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.im.vo.TabooTimeVo;

public class SettingTabooAdapter extends BaseQuickAdapter<TabooTimeVo, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * Must be set through setSelectedColor before the first bind. convert passes it to
     * Color.parseColor, which fails on null or on a string it cannot parse.
     */
    public String selectedColor;
    /**
     * -1 means nothing has been chosen yet, so selectItem has no previous flag to clear.
     */
    public int selectedPosition = -1;

    public SettingTabooAdapter() {
        super(R.layout.item_taboo_time);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, TabooTimeVo item) {
        ImageView iv = helper.getView(R.id.iv_tt);
        iv.setColorFilter(Color.parseColor(selectedColor));
        iv.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.tv_tt, item.timeStr);
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void selectItem(int position) {
        if (selectedPosition != -1) {
            getItem(selectedPosition).isSelected = false;
        }
        selectedPosition = position;
        getItem(selectedPosition).isSelected = true;
        notifyDataSetChanged();
    }
}
