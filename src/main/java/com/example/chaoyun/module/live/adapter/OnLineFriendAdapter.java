/*
 * Shows a row of avatars for the room's online viewers; convert sets only the image, and the view
 * is given no other text.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.LiveCustomMessageVo;

public class OnLineFriendAdapter extends BaseQuickAdapter<LiveCustomMessageVo.PaihangbanDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public OnLineFriendAdapter() {
        super(R.layout.item_on_line_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, LiveCustomMessageVo.PaihangbanDTO item) {
        ImageLoader.load(getContext(),(ImageView)holder.getView(R.id.iv_user),item.header_image);
    }

    public void onQueryChanged(String text) {
    }
}
