/*
 * Shows a list of wallet entries, each with its name and a theme-tinted tick that is visible only
 * on the row whose isSelected flag is set. Selection is kept in two places at once: the per-item
 * isSelected flags and selectedPosition. selectItem keeps them in step by clearing the old flag,
 * setting the new one and redrawing the whole list. A hidden tick uses INVISIBLE, so the row
 * layout does not shift when the choice changes.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.WalletListVo;

public class SelectedTzAccountDialogAdapter extends BaseQuickAdapter<WalletListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * -1 means no row has been chosen yet, so the first selectItem call has no old flag to clear.
     */
    public int selectedPosition = -1;

    public SelectedTzAccountDialogAdapter() {
        super(R.layout.item_selected_tz_account);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, WalletListVo.ListDTO item) {
        ImageView iv = helper.getView(R.id.iv_a_selected);
        iv.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        iv.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.tv_a_name, item.qianbao_name);
    }

    public void selectItem(int position) {
        if (selectedPosition != -1) {
            // 清空，重置上一个选中状态
            getItem(selectedPosition).isSelected = false;
        }
        selectedPosition = position;
        getItem(selectedPosition).isSelected = true;
        notifyDataSetChanged();
    }
}
