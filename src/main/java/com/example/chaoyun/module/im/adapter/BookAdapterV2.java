/*
 * Binds contact rows with section headers, an optional selection check mark and a nickname with
 * the search keyword highlighted. Multi-select state lives on the FriendVo items themselves, in
 * isSelected. setSelectMode shows or hides the check marks and clears every flag when turned off.
 * selectAll and toggleSelection change the flags and redraw the whole list, and toggleSelection
 * reports whether every item is now selected. getSelectedItems then returns either one given
 * position or all flagged items. Adapter positions here equal data indexes.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.example.chaoyun.util.ColorUtil;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：通讯录列表
 */
public class BookAdapterV2 extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Controls only whether the check marks are drawn; the selection flags stay on the items.
     */
    public boolean selectMode = false;
    public String searchKeyword;
    public String highlightColor;

    public BookAdapterV2() {
        super(R.layout.item_book);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        SelectableRoundedImageView ivBookImg = helper.getView(R.id.iv_book_img);
        ImageLoader.load(getContext(), ivBookImg, item.faceUrl);
        ViewRadiusHelper.setRadius(ivBookImg, 4);

        int position = helper.getAdapterPosition();

        TextView tvEg = helper.getView(R.id.tv_eg);

        String name = item.headLetterStr;

        // The first row always shows its letter. Later rows show it only when their non-empty
        // letter differs from the row above, e.g. A, A, B shows headers at rows 0 and 2.
        if (position == 0) {
            tvEg.setVisibility(View.VISIBLE);
            tvEg.setText(name);
        } else {
            if (!TextUtils.isEmpty(name)) {
                String eHeaderName = getItem(position - 1).headLetterStr;
                if (!name.equals(eHeaderName)) {
                    tvEg.setVisibility(View.VISIBLE);
                    tvEg.setText(name);
                } else {
                    tvEg.setVisibility(View.GONE);
                }
            } else {
                tvEg.setVisibility(View.GONE);
            }
        }

        ImageView ivSelected = helper.getView(R.id.iv_selected_book);
        // The check mark's selected state mirrors item.isSelected, but only while selectMode is
        // on. Otherwise the view is hidden whatever the flag says.
        if (selectMode) {
            ivSelected.setVisibility(View.VISIBLE);

            ivSelected.setSelected(item.isSelected);
        } else {
            ivSelected.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_book_name, Html.fromHtml(highlightKeyword(item.getNickName())));
    }

    /**
     * A keyword is marked by ColorUtil.markKeyword. With no keyword, the nickname is HTML-escaped
     * so Html.fromHtml displays it as typed.
     */
    private String highlightKeyword(String text) {
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(searchKeyword)) {
            return ColorUtil.markKeyword(text, searchKeyword, highlightColor);
        }
        return TextUtils.htmlEncode(text);
    }

    /**
     * 根据首字母返回对应条目的位置
     */
    public int getPositionByLetter(char name) {
        if(name == '↑') {//置顶
            return 0;
        }
        // Returns the data index of the first contact with this letter, or -1 if none has it.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadLetter() == name) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A checkPosition other than -1 returns just that item, whatever its flag. -1 collects every
     * flagged item in list order, giving an empty list when none is flagged.
     */
    public List<FriendVo> getSelectedItems(int checkPosition) {
        List<FriendVo> selected = new ArrayList<>();
        if (checkPosition != -1) {
            selected.add(getItem(checkPosition));
        } else {
            for (int i = 0; i < getData().size(); i++) {
                FriendVo item = getItem(i);
                if (item.isSelected) {
                    selected.add(item);
                }
            }
        }

        return selected;
    }

    public void setHighlight(String keyword, String color) {
        this.searchKeyword = keyword;
        this.highlightColor = color;
    }

    /**
     * Sets the same flag on every item and redraws all rows so the check marks follow.
     */
    public void selectAll(boolean selected) {
        for (int i = 0; i < getData().size(); i++) {
            FriendVo item = getItem(i);
            item.isSelected = selected;
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one item, redraws, then scans for any unflagged item. For example, with three items of
     * which two are flagged, toggling the third returns true, and toggling it back returns false.
     */
    public boolean toggleSelection(int position) {
        FriendVo item = getItem(position);
        item.isSelected = !item.isSelected;
        notifyDataSetChanged();

        boolean isSelectAll = true;
        for (int i = 0; i < getData().size(); i++) {
            if (!getItem(i).isSelected) {
                isSelectAll = false;
                break;
            }
        }

        return isSelectAll;
    }

    /**
     * Leaving select mode resets every isSelected flag so the next session starts with nothing
     * chosen. Entering it keeps the existing flags.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // 取消选择，将已选的恢复
        if (!selectMode) {
            for (int i = 0; i < getData().size(); i++) {
                FriendVo item = getItem(i);
                item.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }
}
