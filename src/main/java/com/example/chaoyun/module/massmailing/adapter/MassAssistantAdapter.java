/*
 * Renders friend rows for a selectable contact list. Each row's selection lives in its FriendVo's
 * isSelected flag, which the host screen reads and changes through the selection methods. Letter
 * headers come from comparing each item's headLetterStr with the item above, so the data must
 * arrive sorted by letter. The mode and bulk-selection setters call notifyDataSetChanged so that
 * every row is rebound with the new state.
 */
package com.example.chaoyun.module.massmailing.adapter;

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
import com.example.chaoyun.module.home.vo.TextData;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

public class MassAssistantAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder>
        implements LoadMoreModule {
    /**
     * When true, each row shows its selection icon. Turning it off through setMultiSelectMode
     * clears every flag in the current data.
     */
    public boolean multiSelectMode = false;
    public int privacyMode;
    public String searchKeyword;
    public String highlightColor;

    public MassAssistantAdapter() {
        super(R.layout.item_book);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, FriendVo vo) {
        SelectableRoundedImageView bookImg = holder.getView(R.id.iv_book_img);
        ViewRadiusHelper.setRadius(bookImg, 4);
        // A hidden friend gets an empty image URL, so the default head image is shown, and the
        // name is masked as a single asterisk.
        if (privacyMode == 1 && vo.isYinsi == 1) {
            ImageLoader.loadImageWithDefault(getContext(), bookImg, "", TextData.getImageHead());
            holder.setText(R.id.tv_book_name, "*");
        } else {
            ImageLoader.loadImageWithDefault(getContext(), bookImg, vo.faceUrl, TextData.getImageHead());
            // The nickname is HTML-escaped by highlightKeyword, so only its highlight markup is
            // parsed as HTML.
            holder.setText(R.id.tv_book_name, Html.fromHtml(highlightKeyword(vo.getNickName())));
        }

        int position = holder.getAdapterPosition();
        TextView tvEg = holder.getView(R.id.tv_eg);
        String headLetterStr = vo.headLetterStr;
        // The header shows on row 0, and elsewhere only when the letter is non-empty and differs
        // from the row above. For letters A, A, B the header appears on rows 0 and 2. At row 0 an
        // empty letter still shows the header, with empty text.
        if (position != 0 &&
                (TextUtils.isEmpty(headLetterStr) || headLetterStr.equals(getItem(position - 1).headLetterStr))) {
            tvEg.setVisibility(View.GONE);
        } else {
            tvEg.setVisibility(View.VISIBLE);
            tvEg.setText(headLetterStr);
        }
        ImageView ivSelectedBook = holder.getView(R.id.iv_selected_book);
        if (multiSelectMode) {
            ivSelectedBook.setVisibility(View.VISIBLE);
            ivSelectedBook.setSelected(vo.isSelected);
        } else {
            ivSelectedBook.setVisibility(View.GONE);
        }
    }

    private String highlightKeyword(String value) {
        // The colour is re-read from the theme on each call, so it replaces the value stored by
        // setSearchKeyword before that value is used.
        highlightColor = ColorUtil.getThemeColor();
        // With no keyword the nickname is only HTML-escaped, so Html.fromHtml in convert shows it
        // literally.
        if (!TextUtils.isEmpty(searchKeyword)) {
            return ColorUtil.markKeyword(value, searchKeyword, highlightColor);
        }
        return TextUtils.htmlEncode(value);
    }

    public int getLetterPosition(char letter) {
        // '↑' jumps to the top. Any other letter returns the index of the first item with that
        // letter, or -1 if no item has it.
        if (letter == '↑') {
            return 0;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadLetter() == letter) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Position -1 returns every selected row in the current data. Any other position returns just
     * that row, whether or not it is selected.
     */
    public List<FriendVo> getSelectedItems(int position) {
        List<FriendVo> mItemList = new ArrayList<>();
        if (position != -1) {
            FriendVo vo = getItem(position);
            mItemList.add(vo);
        } else {
            for (int i = 0; i < getData().size(); i++) {
                FriendVo vo = getItem(i);
                if (vo.isSelected) {
                    mItemList.add(vo);
                }
            }
        }
        return mItemList;
    }

    public void setPrivacyMode(int mode) {
        this.privacyMode = mode;
    }

    /**
     * Only rows in the current data are touched, so friends filtered out by a search keep their
     * flag.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < getData().size(); i++) {
            FriendVo book = getItem(i);
            book.isSelected = isSelect;
        }
        notifyDataSetChanged();
    }

    public void setSearchKeyword(String mSearchKeyword, String mHighlightColor) {
        this.searchKeyword = mSearchKeyword;
        this.highlightColor = mHighlightColor;
    }

    public void setMultiSelectMode(boolean bol) {
        multiSelectMode = bol;
        if (!multiSelectMode) {
            for (int i = 0; i < getData().size(); i++) {
                FriendVo book = getItem(i);
                book.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Position -1 skips the toggle and only computes the result. It returns true when every row in
     * the current data is selected, and also when the data is empty. With three rows of which two
     * are selected, it returns false.
     */
    public boolean toggleItemSelected(int position) {
        if (position != -1) {
            FriendVo vo = getItem(position);
            vo.isSelected = !vo.isSelected;
            notifyDataSetChanged();
        }

        boolean flag = true;
        for (int i = 0; i < getData().size(); i++) {
            FriendVo book = getItem(i);
            if (!book.isSelected) {
                flag = false;
            }
        }

        return flag;
    }
}
