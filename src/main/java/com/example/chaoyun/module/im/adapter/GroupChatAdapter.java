/*
 * Renders the group chat list. Each row shows the group name, with the search keyword marked when
 * one is set, and a composite avatar built from the member image URLs stored for that groupId. A
 * divider runs under every row but the last. A check mark appears only in select mode. Selection
 * is kept on each GroupInfoVo's own isSelected flag. selectAll, setSelectMode and toggleSelect
 * change those flags and redraw the whole list, and getSelectedItems reads them back. Leaving
 * select mode through setSelectMode(false) clears every flag first.
 */
package com.example.chaoyun.module.im.adapter;

import app.media.cache.ResourceUtils;
import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.ViewRadiusHelper;

import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表适配器
 */
public class GroupChatAdapter extends BaseQuickAdapter<GroupInfoVo, BaseRecyclerHolder> implements LoadMoreModule {
    //关键字
    public String keyword;
    //高亮颜色
    public String highlightColor;
    /**
     * Controls whether convert shows the check mark. Set it through setSelectMode so that the
     * flags are cleared when select mode ends.
     */
    public boolean isSelectMode = false;

    public GroupChatAdapter() {
        super(R.layout.item_group_chat);
    }
    @Override
    public void convert(BaseRecyclerHolder helper, GroupInfoVo item) {
        SelectableRoundedImageView imageView = helper.getView(R.id.iv_group_chat_img);
        ViewRadiusHelper.setRadius(imageView, 4);
        helper.setText(R.id.tv_group_chat_name, Html.fromHtml(highlightKeyword(item.groupName)));
        TextView view = helper.getView(R.id.tv_group_chat_name);
        // The last data row gets a flat colorFore background instead of the bottom-line drawable,
        // so no divider is drawn under the final group. For example, with 3 groups, positions 0
        // and 1 get the line and position 2 gets the plain colour. A position past the last index
        // leaves the recycled background unchanged.
        if (helper.getAdapterPosition() <= getData().size() - 1) {
            if (helper.getAdapterPosition() == getData().size() - 1) {
                view.setBackgroundColor(ResourceUtils.getColor(R.color.colorFore));
            } else {
                view.setBackgroundResource(R.drawable.shape_bottom_line);
            }
        }

        //多图片合成
        String[] urls = DatabaseUtils.getGroupUrls(item.groupId);
        // When the lookup returns null or an empty array, nothing is built, so the image view
        // keeps whatever image the recycled row last showed.
        if (urls != null && urls.length != 0) {
            // Builds a size-180 rounded composite of the member images, with 5-unit light grey
            // gaps between tiles. The listener only logs how many sub-images have finished
            // loading.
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


        ImageView iv_selected = helper.getView(R.id.iv_selected_book);
        if (isSelectMode) {
            iv_selected.setVisibility(View.VISIBLE);
            // The view's selected state mirrors item.isSelected, so the selected drawable state
            // shows the tick.
            iv_selected.setSelected(item.isSelected);
        }else {
            iv_selected.setVisibility(View.GONE);
        }
    }

    public void setHighlight(String keyword, String color) {
        this.keyword = keyword;
        this.highlightColor = color;
    }

    /**
     * Wraps every literal, case-sensitive match of keyword in a font tag for Html.fromHtml, using
     * the current theme colour on each call. For example, keyword "ab" in "abcab" wraps both
     * matches. The name itself is HTML-escaped, also when the keyword is empty. A null content
     * throws.
     */
    private String highlightKeyword(String content) {
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(keyword)) {
            return ColorUtil.markKeyword(content, keyword, highlightColor);
        }
        return TextUtils.htmlEncode(content);
    }

    /**
     * A position other than -1 returns a one-element list holding that item, whatever its flag.
     * With -1, every item whose isSelected is true is collected in list order. For example, with
     * flags [true, false, true], -1 returns items 0 and 2.
     */
    public List<GroupInfoVo> getSelectedItems(int position) {
        List<GroupInfoVo> selectedList = new ArrayList<>();
        if (position != -1) {
            selectedList.add(getItem(position));
        } else {
            for (int i = 0; i < getData().size(); i++) {
                GroupInfoVo item = getItem(i);
                if (item.isSelected) {
                    selectedList.add(item);
                }
            }
        }
        return selectedList;
    }

    /**
     * 全选
     */
    public void selectAll(boolean isSelected) {
        // Sets the flag on every item, whether or not select mode is on, then redraws all rows.
        for (int i = 0; i < getData().size(); i++) {
            GroupInfoVo item = getItem(i);
            item.isSelected = isSelected;
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;
        // The flags are cleared before the redraw, so the rows never show stale ticks once the
        // mode is off.
        if (!isSelectMode) {//不是选择模式就把状态还原
            for (int i = 0; i < getData().size(); i++) {
                GroupInfoVo item = getItem(i);
                item.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 点击单个选择
     */
    public boolean toggleSelect(int position) {
        // Flips the flag on one item, then scans the list and returns true only when every item is
        // selected. The result is meant for syncing a select-all control. For example, with 3
        // items of which 2 are selected, toggling the third returns true; toggling it again
        // returns false.
        getItem(position).isSelected = !getItem(position).isSelected;
        notifyDataSetChanged();
        boolean allSelected = true;
        for (int i = 0; i < getData().size(); i++) {
            GroupInfoVo item = getItem(i);
            if (!item.isSelected) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }
}
