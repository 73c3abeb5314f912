package com.example.chaoyun.videoplayer.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.videoplayer.vo.RewardVo;

/**
 * 任务中心: the watch-live reward tiers as steps in one row (more than two tiers), as
 * VpTaskCanterProgressAdapterLevel2 shows the video ones.
 */
public class VpTaskCanterProgressAdapterLiveLevel2 extends BaseQuickAdapter<RewardVo.LiveSeeRewardListBean, BaseRecyclerHolder> {

    public VpTaskCanterProgressAdapterLiveLevel2() {
        super(0);
    }

    @NonNull
    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecyclerHolder(VpTaskCanterProgressAdapterLevel2.createStep(parent.getContext()));
    }

    @Override
    public void convert(BaseRecyclerHolder holder, RewardVo.LiveSeeRewardListBean item) {
        VpTaskCanterProgressAdapterLevel2.bindStep(holder, item.total_time, item.is_finished);
    }
}
