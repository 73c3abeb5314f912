/*
 * Renders the home page's live section as a list of blocks, each holding its own nested
 * RecyclerView of live entries. Each LiveVo's item type picks how its datasetDTOList is laid out:
 * type 1 is a vertical list with Live1Adapter, type 2 a two-column grid with Live2Adapter, and
 * type 3 a vertical list with Live3Adapter. A tap in any nested list is forwarded to the
 * OnLiveClickListener given at construction, as the tapped entry's live_status and live_id.
 */
package com.example.chaoyun.module.home.adapter;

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
import com.example.chaoyun.module.home.vo.LiveVo;

public class LiveAdapter extends BaseMultiItemQuickAdapter<LiveVo, BaseViewHolder> {

    /**
     * Receives every tap from the nested lists; the listeners read this field at click time, so
     * replacing it also affects blocks already bound.
     */
    public OnLiveClickListener clickListener;

    public LiveAdapter( OnLiveClickListener clickListener) {
        // Starts with no data of its own; blocks are supplied later through the base adapter's
        // data setters.
        super(null);
        this.clickListener = clickListener;
        // Types 1 and 3 share the live_1 layout, and every layout used here must contain
        // mRecyclerView_live_1 because each bind method looks that id up.
        addItemType(1, R.layout.live_1);addItemType(2, R.layout.live_2);addItemType(3, R.layout.live_1);
    }

    @Override
    public void convert(BaseViewHolder holder, LiveVo item) {
        // The type is read back by position; a type other than 1, 2 or 3 matches no case and
        // leaves the block's nested list as it was.
        switch (getDefItemViewType(getItemPosition(item))) {
            case 1:
                bindLive1List(holder, item);
                break;
            case 2:
                bindLive2List(holder, item);
                break;
            case 3:
                bindLive3List(holder, item);
                break;
        }
    }

    //双列公式直播
    private void bindLive2List(BaseViewHolder holder, LiveVo item) {
        // A new child adapter is built on every bind, so a recycled holder's nested list is fully
        // replaced with this block's entries.
        Live2Adapter live2Adapter = new Live2Adapter();
        RecyclerView recyclerView = holder.getView(R.id.mRecyclerView_live_1);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(live2Adapter);
        live2Adapter.setNewInstance(item.datasetDTOList);
        live2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
               // The position belongs to live2Adapter, not the outer list, so the entry is taken
               // from this block's own data.
               clickListener.onLiveClick(live2Adapter.getItem(position).live_status, live2Adapter.getItem(position).live_id);
            }
        });
    }

    //线性公式直播
    private void bindLive1List(BaseViewHolder holder, LiveVo item) {
        Live1Adapter live1Adapter = new Live1Adapter();
        RecyclerView recyclerView = holder.getView(R.id.mRecyclerView_live_1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(live1Adapter);
        live1Adapter.setNewInstance(item.datasetDTOList);
        live1Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
               clickListener.onLiveClick(live1Adapter.getItem(position).live_status, live1Adapter.getItem(position).live_id);
            }
        });
    }

    /**
     * Same vertical setup as bindLive1List, but the rows use Live3Adapter's layout and keep no
     * separator logic.
     */
    private void bindLive3List(BaseViewHolder holder, LiveVo item) {
        Live3Adapter live3Adapter = new Live3Adapter();
        RecyclerView recyclerView = holder.getView(R.id.mRecyclerView_live_1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(live3Adapter);
        live3Adapter.setNewInstance(item.datasetDTOList);
        live3Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                clickListener.onLiveClick(live3Adapter.getItem(position).live_status, live3Adapter.getItem(position).live_id);
            }
        });
    }

    /**
     * Callback for hosts of this adapter; live_status and live_id are passed through unchanged
     * from the tapped entry.
     */
    public interface OnLiveClickListener{

        void onLiveClick(int live_status,int live_id);

    }
}
