/*
 * Renders daily task rows. The task type picks an icon selector and a localized title filled with
 * progress numbers. The reward quantity is shown, and the completion state flips both the icon's
 * selected state and which of two status views is visible.
 */
package com.example.chaoyun.videoplayer.adapter;

import app.media.cache.ResourceUtils;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.DailyTaskVo;

/**
 * 任务中心
 */
public class VpTaskCanterAdapter extends BaseQuickAdapter<DailyTaskVo, BaseRecyclerHolder> {


    public VpTaskCanterAdapter() {
        super(R.layout.vp_task_canter);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, DailyTaskVo item) {
        ImageView iv_task_canter = holder.getView(R.id.vp_iv_task_canter);
        // Types 0 to 6 are handled. Types 0 and 4 share the forwarding icon, 1 and 5 the like
        // icon, and 3 and 6 the comments icon. For any other type the icon and title are left as
        // the recycled view held them.
        switch (item.type) {
            case 0:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_forwarding));
                // Each title format receives finished_num first and day_reward_num second. For
                // example, 2 and 5 fill the template with "2" then "5".
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_forwarding_video),item.finished_num,item.day_reward_num));
                break;
            case 1:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_tab_give_like));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_thumb_video),item.finished_num,item.day_reward_num));
                break;
            case 2:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_tab_found));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_released_video_),item.finished_num,item.day_reward_num));

                break;
            case 3:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_comments));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_comments_video),item.finished_num,item.day_reward_num));
                break;
            case 4:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_forwarding));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_live_forward),item.finished_num,item.day_reward_num));
                break;
            case 5:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_tab_give_like));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_thumb_live),item.finished_num,item.day_reward_num));
                break;
            case 6:
                iv_task_canter.setImageDrawable(ResourceUtils.getDrawable(R.drawable.vp_selector_comments));
                holder.setText(R.id.vp_tv_tc_title, String.format(getContext().getString(R.string.s_comment_live),item.finished_num,item.day_reward_num));

                break;
        }

        holder.setText(R.id.vp_tv_name,item.reward_qty);
        // Only exact equality counts as complete. With 5 of 5 the icon is selected,
        // vp_tv_tp_complete is hidden and the completed view is shown; with 3 of 5, or any count
        // that differs from the target, the else branch runs.
        if (item.finished_num == item.day_reward_num) {
            // The selected state makes the selector drawable switch to its alternate image.
            iv_task_canter.setSelected(true);
            holder.setGone(R.id.vp_tv_tp_complete, true);
            holder.setGone(R.id.vp_tv_has_been_completedv, false);
        } else {
            // Both visibility flags are set in each branch so a recycled row never keeps the other
            // state.
            iv_task_canter.setSelected(false);
            holder.setGone(R.id.vp_tv_tp_complete, false);
            holder.setGone(R.id.vp_tv_has_been_completedv, true);
        }

    }
}
