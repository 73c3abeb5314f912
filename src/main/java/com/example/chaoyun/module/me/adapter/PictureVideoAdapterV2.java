/*
 * Binds one favorite as a grid cell, loading its picture and showing a selection mark while in
 * edit mode.
 */
package com.example.chaoyun.module.me.adapter;

import app.video.player.cache.PlayerUtils;
import com.example.chaoyun.util.ImageLoader;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;

public class PictureVideoAdapterV2 extends BaseQuickAdapter<ImFavoriteVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public boolean editMode = false;

    public PictureVideoAdapterV2(boolean editMode) {
        super(R.layout.item_pivture_video_v2);
        this.editMode = editMode;
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder helper, ImFavoriteVo.ListDTO item) {
        // Only type "video" loads cover_image and shows the duration strip, with video_time read
        // as seconds; every other type loads url and hides the strip.
        if (item.type.equals("video"))
        {
            ImageLoader.load(getContext(),(ImageView)helper.getView(R.id.iv_pv_img), item.cover_image);
            helper.setGone(R.id.ll_video,  false);
            // Shown as the player shows play times: 7 gives "00:07" and 90 gives "01:30".
            helper.setText(R.id.tv_video_time, PlayerUtils.formatTime(item.video_time * 1000L));
        }else
        {
            ImageLoader.load(getContext(),(ImageView)helper.getView(R.id.iv_pv_img), item.url);
            helper.setGone(R.id.ll_video, true);
        }

        ImageView promote = helper.getView(R.id.iv_sel_promote_like);
        // The mark shows only in edit mode, and its selected state follows isSelected.
        promote.setVisibility(editMode ? View.VISIBLE : View.GONE);
        promote.setSelected(item.isSelected);
    }

    /**
     * Flips the flag on the shared favorite object and rebinds every cell, so the mark updates.
     */
    public void toggleSelected(int position) {
        getData().get(position).isSelected = !getData().get(position).isSelected;
        notifyDataSetChanged();
    }
}
