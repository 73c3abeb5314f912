/*
 * Binds blocked-user rows in a RecyclerView. Each row gets a rounded avatar, a letter header and
 * the user name with any search keyword marked as HTML. The header shows only where the head
 * letter changes from the row above, so equal letters must sit next to each other in the data.
 * Callers set the keyword through setHighlight, which takes effect on the next bind.
 * getPositionByLetter maps a side-index letter to the adapter position of the first user with that
 * letter.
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
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.im.vo.User;
import com.joooonho.SelectableRoundedImageView;

/**
 * Class：黑名单列表
 */
public class BlackListAdapter extends BaseQuickAdapter<User, BaseRecyclerHolder> implements LoadMoreModule {
    public String searchKeyword;
    public String highlightColor;

    public BlackListAdapter() {
        super(R.layout.item_black_list);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, User item) {
        SelectableRoundedImageView ivBlackImg = helper.getView(R.id.iv_black_img);
        ViewRadiusHelper.setRadius(ivBlackImg, 4);

        ImageLoader.load(getContext(), helper.getView(R.id.iv_black_img), item.header_image);

        TextView tvHead = helper.getView(R.id.tv_black_eg);
        int position = helper.getAdapterPosition();
        String name = item.headLetterStr;
        // The first row always shows its header. Each later row compares headLetterStr with the
        // row above it, so for letters A, A, B the header shows at rows 0 and 2 and is hidden at
        // row 1. An empty letter hides the header.
        if (position == 0) {
            tvHead.setVisibility(View.VISIBLE);
            tvHead.setText(name);
        } else {
            if (!TextUtils.isEmpty(name)) {
                String preName = getItem(position - 1).headLetterStr;
                if (!name.equals(preName)) {
                    tvHead.setVisibility(View.VISIBLE);
                    tvHead.setText(name);
                } else {
                    tvHead.setVisibility(View.GONE);
                }
            } else {
                tvHead.setVisibility(View.GONE);
            }
        }

        helper.setText(R.id.tv_black_name, Html.fromHtml(highlightKeyword(item.getUserName())));
    }

    /**
     * With a keyword, ColorUtil.markKeyword builds the marked HTML. Without one, the text is
     * HTML-escaped so that Html.fromHtml shows characters such as < in a name literally.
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
        if (name == '↑') {//置顶
            return 0;
        }
        // A linear scan that returns the first match, so a letter shared by several users jumps to
        // the first of them. Returns -1 when no user has that letter.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadLetter() == name) {
                return i;
            }
        }

        return -1;
    }

    public void setHighlight(String keyword, String color) {
        this.searchKeyword = keyword;
        this.highlightColor = color;
    }
}
