/*
 * Shows avatars of the contacts picked so far, each with 4-unit corners. Hidden contacts (isYinsi
 * 1) get the default head image instead of their face URL. removeItem drops a contact from the
 * shown list.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.TextData;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

public class SelectedContactAdapter  extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public SelectedContactAdapter(){
        super(R.layout.item_selected_contact);
    }
    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        if (item.isYinsi == 1) {
            // The empty URL makes the loader fall back to the default head, so a hidden contact's
            // face is never requested.
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_sc), "", TextData.getImageHead());
        } else {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_sc), item.faceUrl, TextData.getImageHead());
        }
        ViewRadiusHelper.setRadius(helper.getView(R.id.iv_sc), 4);
    }

    /**
     * Removes the item from the adapter's backing list and redraws every row. A position outside
     * the list makes List.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        getData().remove(position);
        notifyDataSetChanged();
    }
}
