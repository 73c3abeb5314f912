/*
 * Renders share targets as icon-and-label cells. item.img holds a drawable resource id that is
 * resolved at bind time. updateCollectIcon swaps the icon of the item at index 5 and redraws the
 * list.
 */
package com.example.chaoyun.videoplayer.adapter;

import app.media.cache.ResourceUtils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.VpShareVo;

/**
 * 视频分享
 */
public class VpShareAdapter extends BaseQuickAdapter<VpShareVo, BaseRecyclerHolder> {

    public VpShareAdapter() {
        super(R.layout.vp_item_share);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, VpShareVo item) {
        ImageView iv_share_img = helper.getView(R.id.iv_share_img);
        Drawable drawable = ResourceUtils.getDrawable(item.img);
        iv_share_img.setImageDrawable(drawable);
        helper.setText(R.id.tv_share_name, item.name);
    }

    public void updateCollectIcon(int collectSuccess) {
        // Index 5 is the sixth entry, so the list must hold at least six items before this is
        // called.
        getItem(5).img = R.mipmap.share_icon_collectionsss;
        notifyDataSetChanged();
    }
}
