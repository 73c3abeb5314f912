/*
 * Shows group search results. Each row has the group name, with the keyword marked in the theme
 * colour, and a composite avatar built from the member image URLs stored for that groupId. The
 * composite uses the same size, gap and gap colour as the group chat list.
 */
package com.example.chaoyun.module.im.adapter;

import app.greendao.helper.DatabaseUtils;

import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;

public class SearchGroupAdapter extends BaseQuickAdapter<GroupInfoVo, BaseRecyclerHolder> implements LoadMoreModule {
    //关键字
    public String keyword;

    public SearchGroupAdapter() {
        super(R.layout.item_search_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, GroupInfoVo item) {
        // No corner radius is applied to this view here; the RoundedTransform on each tile
        // supplies the rounding.
        ImageView imageView = helper.getView(R.id.iv_friend_img);
        helper.setText(R.id.tv_friend_name, Html.fromHtml(highlightKeyword(item.groupName)));
        // The URLs are read again on every bind. When the result is null or empty, nothing is
        // built and the recycled view keeps its previous image.
        String[] urls = DatabaseUtils.getGroupUrls(item.groupId);
        if (urls != null && urls.length != 0) {
            // Builds a size-180 composite with 5-unit light grey gaps. The listener only logs the
            // count of sub-images loaded so far.
            ImageBuilder.with(getContext())
                    .setTransform(new RoundedTransform())
                    .setSize(180)
                    .setGap(5)
                    .setGapColor(Color.parseColor("#E8E8E8"))
                    .setUrls(urls)
                    .setImageView(imageView)
                    .setOnSubItemIndexListener(new SubItemIndexListener(){

                        @Override
                        public void onSubItemIndex(int loadFinishCount) {
                            Log.e("SubItemIndex","--->"+loadFinishCount);
                        }
                    })
                    .build();
        }
    }

    /**
     * Does not redraw; the caller must notify the adapter so bound rows re-run highlightKeyword
     * with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Wraps literal, case-sensitive matches of keyword in a theme-coloured font tag for
     * Html.fromHtml; the name itself is HTML-escaped. An empty keyword returns groupName escaped.
     */
    private String highlightKeyword(String content) {
        String highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(keyword)) {
            return ColorUtil.markKeyword(content, keyword, highlightColor);
        }
        return TextUtils.htmlEncode(content);
    }
}
