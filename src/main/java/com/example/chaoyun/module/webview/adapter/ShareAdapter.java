/*
 * Binds ShareVo entries to vp_item_share cells. setFavorite flips isCollection on the entries
 * whose webId is "favorite" and rebinds, and convert turns that flag into the icon's selected
 * state.
 */
package com.example.chaoyun.module.webview.adapter;

import app.media.cache.ResourceUtils;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.webview.vo.ShareVo;

/**
 * The share targets of the web page's share dialog; the favourite entry shows whether the page is
 * already collected.
 */
public class ShareAdapter extends BaseQuickAdapter<ShareVo, BaseRecyclerHolder> {

    public ShareAdapter() {
        super(R.layout.vp_item_share);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, ShareVo item) {
        ImageView iv_share_img = helper.getView(R.id.iv_share_img);
        // img is a drawable resource id, resolved through ResourceUtils on each bind.
        iv_share_img.setImageDrawable(ResourceUtils.getDrawable(item.img));
        // The favourite icon is a selector: selected means collected.
        iv_share_img.setSelected(item.isCollection);
        helper.setText(R.id.tv_share_name, item.name);
    }

    /**
     * Marks the favourite entry (if shown) as collected or not.
     */
    public void setFavorite(boolean favorite) {
        // Every matching entry is updated; when none is present the data stays unchanged, but all
        // rows still rebind.
        for (ShareVo vo : getData()) {
            if ("favorite".equals(vo.webId)) {
                vo.isCollection = favorite;
            }
        }
        notifyDataSetChanged();
    }
}
