/*
 * Shows search suggestion strings. Each row has a fixed image from TextData and the text, with the
 * current keyword wrapped in a theme-coloured font tag, rendered through Html.fromHtml.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.ColorUtil;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.TextData;

public class SearchBackAdapter extends BaseQuickAdapter<String, BaseRecyclerHolder> implements LoadMoreModule {
    //关键字
    public String keyword;

    public SearchBackAdapter(){
        super(R.layout.item_search_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, String item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_friend_img), TextData.getImage());
        helper.setText(R.id.tv_friend_name, Html.fromHtml(highlightKeyword(item)));
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    private String highlightKeyword(String content){
        String highlightColor = ColorUtil.getThemeColor();
        // String.replace wraps every literal, case-sensitive occurrence. For example, keyword "ab"
        // in "abab" gives two font tags. The rest of the item is passed to Html.fromHtml as it is,
        // so any markup in it is parsed as markup.
        if(!TextUtils.isEmpty(keyword))content = content.replace(keyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, keyword));
        return content;
    }
}
