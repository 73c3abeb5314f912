/*
 * Two of these adapters, for the watch-live and video reward lists, share their row layout and
 * binding with VpTaskCanterProgressAdapter. Each tier becomes one row through createRow and
 * bindRow, so both lists look alike.
 */
package com.example.chaoyun.videoplayer.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.videoplayer.vo.RewardVo;

/**
 * 任务中心: the watch-live reward tiers as rows (two tiers or fewer), as VpTaskCanterProgressAdapter
 * shows the video ones.
 */
public class VpTaskCanterProgressLiveAdapter extends BaseQuickAdapter<RewardVo.LiveSeeRewardListBean, BaseRecyclerHolder> {

    /**
     * There is no layout id to pass, so the rows are built in code.
     */
    public VpTaskCanterProgressLiveAdapter() {
        // Layout id 0 only fills the constructor's argument; onCreateDefViewHolder below builds
        // each row's view itself.
        super(0);
    }

    @NonNull
    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row view comes from the shared createRow, so bindRow can find the views it
        // expects.
        return new BaseRecyclerHolder(VpTaskCanterProgressAdapter.createRow(parent.getContext()));
    }

    @Override
    public void convert(BaseRecyclerHolder holder, RewardVo.LiveSeeRewardListBean item) {
        // The label is the s_watch_live_seconds string with item.total_time filled in; bindRow
        // also gets is_finished.
        VpTaskCanterProgressAdapter.bindRow(holder, getContext().getString(R.string.s_watch_live_seconds, item.total_time), item.is_finished);
    }
}
