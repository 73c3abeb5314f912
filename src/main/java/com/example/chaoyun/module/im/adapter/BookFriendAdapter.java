/*
 * Binds rows of a contact-matching list used to add friends. Each row shows an avatar, a section
 * header by head letter, mail_name with the search keyword colored, userName as the second line
 * and a status label taken from is_friend. The keyword comes from setHighlight and applies on the
 * next bind. getPositionByLetter maps a side-index letter to the first row with that head letter.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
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
 * Class：通讯录添加好友列表
 */
public class BookFriendAdapter extends BaseQuickAdapter<User, BaseRecyclerHolder> implements LoadMoreModule {
    public String searchKeyword;
    public String highlightColor;

    public BookFriendAdapter() {
        super(R.layout.item_book_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, User item) {
        SelectableRoundedImageView ivBFImg = helper.getView(R.id.iv_bf_img);
        ViewRadiusHelper.setRadius(ivBFImg, 4);

        ImageLoader.load(getContext(), helper.getView(R.id.iv_bf_img), item.header_image);

        //item拼音相同就隐藏
        TextView tvEg = helper.getView(R.id.tv_bf_eg);
        int position = helper.getAdapterPosition();
        String name = item.headLetterStr;

        // Row 0 always shows its header. Later rows show it only when their non-empty letter
        // differs from the row above, so each letter group gets one header.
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

        helper.setText(R.id.tv_bf_name, Html.fromHtml(highlightKeyword(item.mail_name)));
        helper.setText(R.id.tv_bf_msg, item.userName);

        TextView tvStatus = helper.getView(R.id.tv_bf_status);
        // Only the exact string "0" gets the not-added text in the theme color. Any other value
        // shows the added text in the lesser text color.
        if (item.is_friend.equals("0")) {
            tvStatus.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
            tvStatus.setText(getContext().getString(R.string.s_did_not_add));
        } else {
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.textLesser));
            tvStatus.setText(getContext().getString(R.string.s_have_been_added));
        }
    }

    /**
     * Wraps each literal, case-sensitive occurrence of the keyword in a font tag carrying the
     * theme color. For example, "annan" with keyword "an" gets two tags and "An" gets none.
     * Without a keyword the text is returned unchanged.
     */
    private String highlightKeyword(String text) {
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(searchKeyword)) {
            text = text.replace(searchKeyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, searchKeyword));
        }
        return text;
    }

    /**
     * 根据首字母返回对应条目的位置
     */
    public int getPositionByLetter(char name) {
        if(name == '↑') {//置顶
            return 0;
        }
        // Returns the first row whose head letter matches, or -1 when none does. The arrow
        // character above maps to row 0.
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
