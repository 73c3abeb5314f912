/*
 * Binds nearby or searched platforms to item_near rows, showing either a distance line or a
 * platform-number tag depending on displayMode. For entries whose is_cps is 1 it also changes the
 * visibility of the detail, address and follow views. The name, and in number mode the number,
 * pass through highlightKeyword, which wraps keyword matches in a theme-coloured font tag that
 * Html.fromHtml then renders.
 */
package com.example.chaoyun.module.found.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.ColorUtil;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.found.vo.NearbyPlatformVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 附近平台适配器
 */
public class NearAdapter extends BaseQuickAdapter<NearbyPlatformVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * A value of 0 shows the distance, and any other value shows the platform number.
     */
    public int displayMode;
    /**
     * Set through setKeyword. When it is null or empty, no highlighting is done.
     */
    public String keyword;
    public String color;

    public NearAdapter(int displayMode) {
        super(R.layout.item_near);
        this.displayMode = displayMode;
    }

    /**
     * Matches ignore case but insert the keyword as stored, so keyword "ab" on "xABy" gives
     * "x<font color='…'>ab</font>y". The colour is read again on every call.
     */
    private String highlightKeyword(String text) {
        color = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(keyword)){
            // 关键字按字面匹配，不作为正则表达式
            text = text.replaceAll("(?i)" + Pattern.quote(keyword), Matcher.quoteReplacement(String.format("<font color='%1$s'>%2$s</font>",color, keyword)));
        }
        return text;
    }

    @Override
    public void convert(BaseRecyclerHolder helper, NearbyPlatformVo.ListDTO item) {
        ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_near_imgs), item.picture, R.mipmap.icon_morentubiao);
        helper.setText(R.id.tv_near_name, Html.fromHtml(highlightKeyword(item.platform_name)));
        // Falls back to descriptions when description is null or empty.
        String text = !TextUtils.isEmpty(item.description) ? item.description : item.descriptions;
        helper.setText(R.id.tv_near_det,text);
        helper.setText(R.id.tv_near_address, item.enterprise_name);
        //是否是pth
        helper.setGone(R.id.tv_pth, item.is_cps == 1);
        //是距离
        if (displayMode == 0) {
            helper.setGone(R.id.ll_near_juli, false);
            helper.setGone(R.id.tv_pth, true);
            helper.setText(R.id.tv_near_juli, item.distance);
        }else {
            //是PTH
            helper.setGone(R.id.ll_near_juli, true);
            helper.setGone(R.id.tv_pth, false);
            String formattedText = String.format("%1$s%2$s", getContext().getString(R.string.s_platform_nos), highlightKeyword(item.platform_num));
            helper.setText(R.id.tv_pth, Html.fromHtml(formattedText));
        }
        //是否关注
        if (item.is_cps == 1) {
            helper.setGone(R.id.tv_is_sc, true);
        }else {
            // For entries that are not cps, the follow marker's setGone flag is is_attention != 1.
            helper.setGone(R.id.tv_is_sc, item.is_attention != 1);
        }
        helper.setGone(R.id.tv_near_det, item.is_cps == 1);
        helper.setGone(R.id.ll_near_address, item.is_cps == 1);
    }

    /**
     * Only stores the value, so rows already bound keep their old highlighting until they are
     * bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
