/*
 * Shows friend search results. Hidden friends (isYinsi 1) show the default head and "*". All
 * others show their avatar and their remark, or their nickname when the remark is empty, with the
 * keyword marked in the theme colour.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.ColorUtil;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.TextData;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

public class SearchFriendAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    //关键字
    public String keyword;

    public SearchFriendAdapter(){
        super(R.layout.item_search_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        // Masking here depends only on isYinsi; no enhance-config switch is checked.
        if (item.isYinsi == 1) {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_friend_img), "", TextData.getImageHead());
            helper.setText(R.id.tv_friend_name, "*");
        } else {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_friend_img), item.faceUrl, TextData.getImageHead());
            // A non-empty remark wins over the nickname, and the highlight is applied to whichever
            // is shown. For example, remark "Bob" with nickname "bobby" displays "Bob".
            helper.setText(R.id.tv_friend_name, Html.fromHtml(highlightKeyword(TextUtils.isEmpty(item.remark) ? item.nickName : item.remark)));
        }
    }

    /**
     * Does not redraw; the caller must notify the adapter for rows to reflect the new keyword.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * The colour is read from the theme on each call. The name itself is HTML-escaped, also when
     * the keyword is empty, and a null content throws.
     */
    private String highlightKeyword(String content){
        String highlightColor = ColorUtil.getThemeColor();
        if(!TextUtils.isEmpty(keyword)) {
            return ColorUtil.markKeyword(content, keyword, highlightColor);
        }
        return TextUtils.htmlEncode(content);
    }
}
