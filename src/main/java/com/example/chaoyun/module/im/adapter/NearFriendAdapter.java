/*
 * Shows nearby users. Each row has an avatar with 4-unit corners and a default image, the
 * nickname, a gender icon and the distance text. Users whose level_val is 1 then have their avatar
 * and name masked.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.im.vo.NearUserVo;
import com.joooonho.SelectableRoundedImageView;

public class NearFriendAdapter extends BaseQuickAdapter<NearUserVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public NearFriendAdapter() {
        super(R.layout.item_near_friend);
    }
    @SuppressLint("StringFormatMatches")
    @Override
    public void convert(BaseRecyclerHolder helper, NearUserVo.ListBean item) {
        SelectableRoundedImageView img = helper.getView(R.id.iv_near_img);
        ViewRadiusHelper.setRadius(img, 4);
        ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_near_img), item.header_image,R.drawable.default_avatar_set_up);
        helper.setText(R.id.tv_near_name, item.nick_name);
        ImageView em_ImSex = helper.getView(R.id.iv_near_sex);
        // Gender 0 hides the icon. Any other value shows it, and the selected state is true only
        // above 1, so gender 1 draws the unselected state and 2 the selected one.
        if(item.gender==0){
            em_ImSex.setVisibility(View.GONE);
        }else {
            em_ImSex.setVisibility(View.VISIBLE);
            em_ImSex.setSelected(item.gender > 1);
        }
        helper.setText(R.id.tv_near_distance, item.distance);
        // This runs after the normal binding so that it overrides it: the empty URL loads the
        // default avatar over the user's image, and the name becomes "*".
        if (item.level_val == 1) {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_near_img),"", R.drawable.default_avatar_set_up);
            helper.setText(R.id.tv_near_name, "*");
        }
    }
}
