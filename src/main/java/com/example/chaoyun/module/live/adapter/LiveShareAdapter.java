/*
 * Shows share targets as an icon and a name; convert resolves each icon through
 * ResourceUtils.getDrawable rather than loading it from a URL.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import app.media.cache.ResourceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.VpShareVo;

public class LiveShareAdapter extends BaseQuickAdapter<VpShareVo, BaseRecyclerHolder> {
    public LiveShareAdapter() {
        super(R.layout.item_live_share);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, VpShareVo item) {
        ((ImageView) holder.getView(R.id.iv_share_img)).setImageDrawable(ResourceUtils.getDrawable(item.img));
        holder.setText(R.id.tv_share_name, item.name);
    }
}
