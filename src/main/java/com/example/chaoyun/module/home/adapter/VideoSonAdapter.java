/*
 * Renders the home video section as blocks, each with a nested RecyclerView listing one
 * VideoFuVo's list of videos. Item type 1 shows the list in a single column through
 * VideoSonDataType2Adapter, with bottom spacing between rows; type 2 shows a two-column grid
 * through VideoSonDataType1Adapter. Both types inflate item_video_son_1, so that layout has to
 * contain mRecyclerView. A tap in any nested list becomes a VideoListEncapsulation carrying the
 * video's vid and user_id, which is handed to the listener given at construction.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.DimenUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.VideoFuVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

public class VideoSonAdapter extends BaseMultiItemQuickAdapter<VideoFuVo, BaseViewHolder> {

    /**
     * Read at click time by every nested listener, so it is shared by all blocks bound by this
     * adapter.
     */
    public OnVideoClickListener clickListener;

    public VideoSonAdapter(OnVideoClickListener clickListener) {
        super(null);
        this.clickListener = clickListener;
        addItemType(1, R.layout.item_video_son_1);
        addItemType(2, R.layout.item_video_son_1);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, VideoFuVo item) {
        // Types other than 1 and 2 fall through with no binding, leaving the holder's nested list
        // as it was.
        switch (getDefItemViewType(getItemPosition(item))) {
            case 1:
                bindLinearList(holder, item);
                break;
            case 2:
                bindGridList(holder, item);
                break;
        }
    }

    //双列表样式
    private void bindGridList(BaseViewHolder holder, VideoFuVo item) {
        // Built anew on each bind, so the recycled holder's list always shows this block's videos.
        VideoSonDataType1Adapter videoSonDataType1Adapter = new VideoSonDataType1Adapter();
        RecyclerView recyclerView = holder.getView(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(videoSonDataType1Adapter);
        videoSonDataType1Adapter.setNewInstance(item.list);
        videoSonDataType1Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VideoListEncapsulation videoListEncapsulation = new VideoListEncapsulation();
                // Both vid and max_vid take the tapped video's vid, and the position is within
                // this block's child adapter.
                videoListEncapsulation.vid = Integer.valueOf(videoSonDataType1Adapter.getItem(position).vid);
                videoListEncapsulation.max_vid = Integer.valueOf(videoSonDataType1Adapter.getItem(position).vid);
                videoListEncapsulation.userId = videoSonDataType1Adapter.getItem(position).user_id;
                clickListener.onVideoClick(videoListEncapsulation);
            }
        });
    }

    //单列表的样式
    private void bindLinearList(BaseViewHolder holder, VideoFuVo item) {
        VideoSonDataType2Adapter videoSonDataType2Adapter = new VideoSonDataType2Adapter();
        RecyclerView recyclerView = holder.getView(R.id.mRecyclerView);
        // The single-argument LinearLayoutManager lays rows out vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(videoSonDataType2Adapter);
        videoSonDataType2Adapter.setNewInstance(item.list);
        videoSonDataType2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VideoListEncapsulation videoListEncapsulation = new VideoListEncapsulation();
                videoListEncapsulation.vid = Integer.valueOf(videoSonDataType2Adapter.getItem(position).vid);
                videoListEncapsulation.max_vid = Integer.valueOf(videoSonDataType2Adapter.getItem(position).vid);
                videoListEncapsulation.userId = videoSonDataType2Adapter.getItem(position).user_id;
                clickListener.onVideoClick(videoListEncapsulation);
            }
        });
        // 条目之间的底部间距，最后一条不留
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 0;
                // With four videos, positions 0 to 2 get a bottom gap of DimenUtils.scaleWidth(16)
                // and position 3 gets none; the size is read at layout time from the adapter
                // created in this bind.
                if (parent.getChildAdapterPosition(view) != videoSonDataType2Adapter.getData().size() - 1) {
                    outRect.bottom = DimenUtils.scaleWidth(16);
                } else {
                    outRect.bottom = 0;
                }

            }
        });
    }

    /**
     * Implemented by the host; each tap produces one new VideoListEncapsulation.
     */
    public interface OnVideoClickListener {

        void onVideoClick(VideoListEncapsulation videoListBean);
    }

}
