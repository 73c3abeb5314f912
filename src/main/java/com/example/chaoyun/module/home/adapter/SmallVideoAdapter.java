/*
 * Binds short-video cards from ListBean items, with optional keyword highlighting in the
 * description and two divider lines whose color and visibility depend on adapter state and row
 * position. Callers set keyword through setHighlight and the line color mode through
 * setLineHighlighted; both are read inside convert, so changes show only on rows bound afterwards.
 * LoadMoreModule turns on the base adapter's paging support.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.ColorUtil;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo.ListBean;

public class SmallVideoAdapter extends BaseQuickAdapter<ListBean, BaseRecyclerHolder> implements LoadMoreModule {

    public String keyword;
    public String highlightColor;
    public boolean lineHighlighted;

    public SmallVideoAdapter() {
        super(R.layout.item_small_video);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, ListBean item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_small_video), item.cover_image);
        // The description becomes HTML markup first, so a matched keyword renders in color once
        // Html.fromHtml parses the font tag.
        holder.setText(R.id.tv_sm_title, Html.fromHtml(highlightKeyword(item.description)));
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_sv_head), item.header_image);
        holder.setText(R.id.tv_sv_name, item.nick_name);

        View one = holder.getView(R.id.view_line_one);
        View two = holder.getView(R.id.view_line_two);

        // lineHighlighted chooses textSuper over colorFore, and both lines always get the same
        // color.
        if (lineHighlighted) {
            one.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
            two.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        }else {
            one.setBackgroundColor(ResourceUtils.getColor(R.color.colorFore));
            two.setBackgroundColor(ResourceUtils.getColor(R.color.colorFore));
        }

        // Odd adapter positions hide the second line: position 0 shows it, position 1 removes it,
        // and position 2 shows it again.
        if (holder.getAdapterPosition() % 2 != 0) {
            two.setVisibility(View.GONE);
        } else {
            two.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every occurrence of keyword is wrapped in a font tag using the current theme color; with
     * keyword "cat" and content "a cat, a cat", both matches are wrapped. A null or empty keyword
     * returns content unchanged.
     */
    private String highlightKeyword(String content) {
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(keyword)) {
            return content.replace(keyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, keyword));
        }
        return content;
    }

    public void setLineHighlighted(boolean lineHighlighted) {
        this.lineHighlighted = lineHighlighted;
    }

    public void setHighlight(String keyword, String color) {
        this.keyword = keyword;
        this.highlightColor = color;
    }
}
