/*
 * Friend picker rows used next to a letter side bar. Each row shows the avatar and name, replaced
 * by the default head and "*" when the friend is hidden (isYinsi 1) and the enhance config's
 * im_yinshen_open is 1. Each row also has an always-visible check mark and a translucent overlay
 * on friends marked isNoCanSelected. When letterMode is 0, a letter header sits on the first row
 * of each letter group. getPositionByLetter maps a side-bar tap to that first row. selectAll and
 * getSelectedFriends skip isNoCanSelected entries, while toggleSelect does not.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.home.vo.TextData;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

public class HintSideBarAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Read once when the adapter is created, so later config changes are not seen by existing
     * adapters.
     */
    public EnhanceConfigVo enhanceConfig = WrapperApplication.getEnhanceConfig();
    public HintSideBarAdapter() {
        super(R.layout.item_hint_sinde_bar);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        ViewRadiusHelper.setRadius(helper.getView(R.id.iv_book_img), 4);
        if (item.isYinsi == 1 && enhanceConfig.im_yinshen_open == 1) {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_book_img), "", TextData.getImageHead());
            helper.setText(R.id.tv_book_name, "*");
        } else {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_book_img), item.faceUrl, TextData.getImageHead());
            helper.setText(R.id.tv_book_name, item.getNickName());
        }
        ImageView iv_selected = helper.getView(R.id.iv_selected_book);
        TextView tv_selected = helper.getView(R.id.tv_selected_book);

        iv_selected.setVisibility(View.VISIBLE);
        iv_selected.setSelected(item.isSelected);

        if (item.isNoCanSelected) {
            tv_selected.setVisibility(View.VISIBLE);
            // Sets the overlay's background alpha to 60 of 255, leaving the row beneath visible.
            tv_selected.getBackground().setAlpha(60);
        } else {
            tv_selected.setVisibility(View.GONE);
        }

        TextView textView = helper.getView(R.id.tv_eg);
        // A header shows on row 0 and on each row whose headLetterStr differs from the previous
        // row's; an empty letter hides it. For example, letters A, A, B put headers on rows 0 and
        // 2. This relies on the list being sorted by letter; otherwise one letter can get several
        // headers.
        if (letterMode == 0) {//显示拼音首字母
            int position = helper.getAdapterPosition();
            String catalog = item.headLetterStr;
            if (position == 0) {//第一个
                textView.setVisibility(View.VISIBLE);
                textView.setText(catalog);
            } else {
                if (TextUtils.isEmpty(catalog) || catalog.equals(getItem(position - 1).headLetterStr)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(catalog);
                }
            }
        } else {//不显示拼音首字母
            textView.setVisibility(View.GONE);
        }
    }

    public int getPositionByLetter(char letter) {
        // The '↑' entry scrolls to the top. Any other letter returns the index of the first item
        // whose head letter matches, or -1 if none does.
        if (letter == '↑') {
            return 0;
        }
        for (int i = 0; i < getData().size(); i++) {
            char catalog = getData().get(i).getHeadLetter();
            if (catalog == letter) {
                return i;
            }
        }
        return -1;
    }

    //字母导航模式 0启用 1不启用
    public int letterMode;

    public int getLetterMode() {
        return letterMode;
    }

    /**
     * 获取已选中的好友列表
     */
    public List<FriendVo> getSelectedFriends() {
        // Collects items that are both selectable and flagged, in list order. Non-selectable items
        // are left out even when their flag is true.
        List<FriendVo> selectedList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (!getData().get(i).isNoCanSelected && getData().get(i).isSelected) {
                selectedList.add(getItem(i));
            }
        }
        return selectedList;
    }


    /**
     * 全选
     */
    public void selectAll(boolean isSelected) {
        for (int i = 0; i < getData().size(); i++) {
            if (!getItem(i).isNoCanSelected) {
                getItem(i).isSelected = isSelected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 点击单个选择
     */
    public boolean toggleSelect(int position) {
        // Flips the flag even on non-selectable items and returns the item's new state, not
        // whether all items are selected.
        getItem(position).isSelected = !getItem(position).isSelected;
        notifyDataSetChanged();
        return getItem(position).isSelected;
    }

    /**
     * STATE_OFF is 0 and STATE_ON is 1. convert shows letter headers only when letterMode is 0.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = STATE_OFF + 1;

    /**
     * Does not redraw; the caller must notify the adapter for visible rows to pick up the new
     * mode.
     */
    public void setLetterMode(int letterMode) {
        this.letterMode = letterMode;
    }
}
