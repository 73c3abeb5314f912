/*
 * Shows friend requests. Each row has the avatar, name and request wording, plus a status label
 * that depends on isAdd and type. A section header groups rows by isWithinThreeDays, showing the
 * header only where that value changes from the previous row.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;

public class NewFriendAdapter extends BaseQuickAdapter<NewFriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public NewFriendAdapter(){
        super(R.layout.item_news_friend);
    }
    @Override
    public void convert(BaseRecyclerHolder helper, NewFriendVo item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_new_friend_img), item.faceUrl);
        ViewRadiusHelper.setRadius(helper.getView(R.id.iv_new_friend_img),4);
        helper.setText(R.id.tv_new_friend_name, item.nickName);
        helper.setText(R.id.tv_new_friend_msg, item.addWording);
        // isAdd 1 hides the verification label and leaves the "added" label visible. isAdd 0 does
        // the reverse. Any other value leaves both visible.
        helper.setGone(R.id.tv_through_verification,item.isAdd==1);
        helper.setGone(R.id.tv_have_been_added,item.isAdd==0);
        // Only type 2 shows the waiting-for-validation text. Type 1 and every other value show the
        // through-verification text.
        if (item.type == 1) {
            helper.setText(R.id.tv_through_verification,getContext().getString(R.string.s_through_verification));
        }else if(item.type == 2){//等待验证
            helper.setText(R.id.tv_through_verification,getContext().getString(R.string.s_waiting_validation));
        }else {
            helper.setText(R.id.tv_through_verification,getContext().getString(R.string.s_through_verification));
        }
        TextView textView = helper.getView(R.id.tv_new_friend_eg);
        // The header shows on row 0 and wherever isWithinThreeDays differs from the previous row.
        // For example, values 1, 1, 0 put headers on rows 0 and 2. The list must be grouped by
        // that value for each group to get a single header.
        int position = helper.getAdapterPosition();
        if (position == 0) {//第一个
            textView.setVisibility(View.VISIBLE);
        }else {
            int catalog = item.isWithinThreeDays;
            if (catalog == getItem(position-1).isWithinThreeDays) {
                textView.setVisibility(View.GONE);
            }else {
                textView.setVisibility(View.VISIBLE);
            }
        }
        // The text is set whether or not the header is visible. 0 maps to s_nearly_three_days, 1
        // to s_nearly_day, and any other value to s_three_days_ago.
        if(item.isWithinThreeDays == 0){
            textView.setText(getContext().getString(R.string.s_nearly_three_days));
        }else if(item.isWithinThreeDays == 1){
            textView.setText(getContext().getString(R.string.s_nearly_day));
        }else {
            textView.setText(getContext().getString(R.string.s_three_days_ago));
        }
    }
}
