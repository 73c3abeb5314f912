package com.example.chaoyun.videoplayer.adapter;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.RewardVo;

/**
 * 任务中心: the watch-video reward tiers as steps in one row (more than two tiers), each with its
 * length and whether it is claimed (is_finished 1). The cells are built in code.
 */
public class VpTaskCanterProgressAdapterLevel2 extends BaseQuickAdapter<RewardVo.SeeRewardListBean, BaseRecyclerHolder> {

    public VpTaskCanterProgressAdapterLevel2() {
        super(0);
    }

    @NonNull
    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecyclerHolder(createStep(parent.getContext()));
    }

    @Override
    public void convert(BaseRecyclerHolder holder, RewardVo.SeeRewardListBean item) {
        bindStep(holder, item.total_time, item.is_finished);
    }

    /**
     * A step: the tier's length above its state.
     */
    static View createStep(Context context) {
        LinearLayout step = new LinearLayout(context);
        step.setOrientation(LinearLayout.VERTICAL);
        step.setGravity(Gravity.CENTER_HORIZONTAL);
        step.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView time = new TextView(context);
        time.setId(R.id.vp_tv_tc_title);
        step.addView(time);
        TextView state = new TextView(context);
        state.setId(R.id.vp_tv_has_been_completed_v1);
        step.addView(state);
        return step;
    }

    static void bindStep(BaseRecyclerHolder holder, long totalTime, int isFinished) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.vp_tv_tc_title, context.getString(R.string.s_seconds, totalTime));
        holder.setText(R.id.vp_tv_has_been_completed_v1, context.getString(isFinished == 1 ? R.string.s_completed : R.string.s_not_completed));
        holder.setTextColor(R.id.vp_tv_has_been_completed_v1, isFinished == 1 ? Color.parseColor(ColorUtil.getThemeColor()) : Color.GRAY);
    }
}
