/*
 * Lists other live rooms with cover, room name, anchor name and a count, in one of two row layouts
 * chosen at construction.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;

public class MoreLiveAdapter extends BaseQuickAdapter<PlayInfoListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public MoreLiveAdapter(int vType) {
        // vType 1 picks the v2 layout and any other value the default; convert looks up the same
        // view ids, so both layouts must contain them.
        super(vType == 1 ? R.layout.item_more_live_v2 : R.layout.item_more_live);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, PlayInfoListVo.ListDTO item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_more_live), item.cover_image);
        holder.setText(R.id.tv_more_live_name, item.room_name);
        holder.setText(R.id.tv_more_live_anchor, item.nick_name);
        // The user count is shown in the view with id tv_zan.
        holder.setText(R.id.tv_zan, item.user_count);
    }

}
