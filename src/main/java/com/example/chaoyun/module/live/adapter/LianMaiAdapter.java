/*
 * Lists users for a co-host (mic link) invitation with avatar, nickname and a number prefixed by a
 * fixed label.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.SearchLiveListVo;

public class LianMaiAdapter extends BaseQuickAdapter<SearchLiveListVo.UserListDTO, BaseRecyclerHolder>  {
    public LianMaiAdapter() {
        super(R.layout.item_lian_mai);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, SearchLiveListVo.UserListDTO item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge7_1), item.header_image);
        holder.setText(R.id.tv_lm_name, item.nick_name);
        // The fixed "APP号" prefix is followed directly by app_number with no separator.
        holder.setText(R.id.tv_lm_no, String.format("APP号%1$s", item.app_number));
    }
}
