/*
 * Binds a user's article list, showing each row's title, reply count and status label, plus a
 * selection mark in edit mode. Selection lives on each item's isSelected flag: toggleSelect flips
 * it and getSelectedItems reads it back. The editable flag only switches the selection area on
 * during binding.
 */
package com.example.chaoyun.module.me.adapter;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.me.vo.UserNewsListVo;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<UserNewsListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Read once when the adapter is created, so this instance does not pick up later config
     * changes.
     */
    public ConfigsVo configs = WrapperApplication.getConfigs();
    public boolean editable;

    public ArticleAdapter() {
        super(R.layout.item_article);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, UserNewsListVo.ListDTO item) {
        helper.setText(R.id.tv_article_title, item.title);
        helper.setText(R.id.tv_art_comments_numbers, String.format(getContext().getString(R.string.s_comments), item.reply_count));
        // The reply count is shown only when the config flag is exactly 1.
        helper.setVisible(R.id.tv_art_comments_numbers, configs.show_news_reply == 1);
        final TextView tvStatus = helper.getView(R.id.tv_art_status);
        helper.setGone(R.id.rl_article, !editable);
        ImageView selectedImg = helper.getView(R.id.iv_article_selected);
        // The two selection icons swap. A selected row shows iv_article_selected tinted with the
        // theme color and hides iv_article_selectedv2, and an unselected row does the reverse.
        selectedImg.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        helper.setGone(R.id.iv_article_selectedv2, item.isSelected);
        selectedImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        // status_name must be non-null, because a switch on a null String throws
        // NullPointerException. Unmatched values clear the label text.
        switch (item.status_name) {
            case "shenhezhong":
                tvStatus.setText(getContext().getString(R.string.s_review));
                tvStatus.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
                break;
            case "yixiajia":
                tvStatus.setText(getContext().getString(R.string.s_shelves));
                tvStatus.setTextColor(ResourceUtils.getColor(R.color.textSmall));
                break;
            case "yibohui":
                tvStatus.setText(getContext().getString(R.string.s_rejected));
                tvStatus.setTextColor((ResourceUtils.getColor(R.color.textSmall)));
                break;
            case "shangjiazhong":
                tvStatus.setText(getContext().getString(R.string.s_s_shelves));
                tvStatus.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
                break;
            default:
                tvStatus.setText("");
        }

    }

    /**
     * Flips one row's selection and redraws the whole list.
     */
    public void toggleSelect(int position) {
        getItem(position).isSelected = !getItem(position).isSelected;
        notifyDataSetChanged();
    }

    /**
     * Returns the selected items in list order.
     */
    public List<UserNewsListVo.ListDTO> getSelectedItems() {
        List<UserNewsListVo.ListDTO> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            final UserNewsListVo.ListDTO item = getItem(i);
            if (item.isSelected) list.add(item);
        }
        return list;
    }

    /**
     * Does not redraw; callers must notify the adapter for rows to switch modes.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
