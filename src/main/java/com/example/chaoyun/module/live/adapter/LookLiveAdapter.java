/*
 * Binds each full-screen live room page: anchor bar, room id, follow button, online-viewer strip,
 * barrage list and action buttons. convert makes the overlay controls translucent and builds new
 * nested adapters for the viewer strip and the barrage list on every bind. Each ListDTO owns its
 * messageVoList, which clearMessages empties. getPlayUrl gives callers the stream address for a
 * position.
 */
package com.example.chaoyun.module.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;

import com.bumptech.glide.request.RequestOptions;
import com.example.chaoyun.module.live.adapter.BarrageListAdapter;
import ext.image.effect.transform.RoundedTransform;

public class LookLiveAdapter extends BaseQuickAdapter<PlayInfoListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * A value of 1 hides the "more rooms" entry in convert.
     */
    public int layoutType = 0;

    public LookLiveAdapter(int layoutType) {
        super(R.layout.item_look_live);
        this.layoutType = layoutType;
    }

    /**
     * Alpha 100 of 255 is about 39% opaque; the view must have a background drawable.
     */
    private void makeTranslucent(View view) {
        view.getBackground().setAlpha(100);
    }

    /**
     * Only empties the list and does not notify any adapter, so the caller must trigger the
     * refresh.
     */
    public void clearMessages(int position) {
        getItem(position).messageVoList.clear();
    }

    @Override
    public void convert(BaseRecyclerHolder holder, PlayInfoListVo.ListDTO item) {
        LinearLayout ll_host_des = holder.getView(R.id.ll_host_des);//主播信息栏
        TextView tv_audience = holder.getView(R.id.tv_audience);//观众数量信息
        TextView tv_room_id = holder.getView(R.id.tv_room_id);//房间ID
        LinearLayout ll_more_live = holder.getView(R.id.ll_more_live);//查看房间更多
        LinearLayout vp_ll_link = holder.getView(R.id.vp_ll_link);//连接条消息
        LinearLayout ll_in_live = holder.getView(R.id.ll_in_live);//进入房间消息
        LinearLayout ll_item_tops = holder.getView(R.id.ll_item_tops);//贡献榜消息
        LinearLayout ll_lian_mai_t_user = holder.getView(R.id.ll_lian_mai_t_user);//连麦观众头

        TextView tv_comments = holder.getView(R.id.tv_comments);//说点什么
        TextView tv_jinyan = holder.getView(R.id.tv_jinyan);//禁止信息
        ImageView tv_countdown = holder.getView(R.id.tv_countdown);//礼物信息
        ImageView tv_like = holder.getView(R.id.tv_like);//点赞
        ImageView tv_share = holder.getView(R.id.tv_share);//分享
        ImageView tv_bai = holder.getView(R.id.tv_bai);

        // Covers all fourteen overlay views fetched above.
        makeTranslucent(ll_host_des);
        makeTranslucent(tv_audience);
        makeTranslucent(tv_room_id);
        makeTranslucent(ll_more_live);
        makeTranslucent(vp_ll_link);
        makeTranslucent(ll_in_live);
        makeTranslucent(tv_comments);
        makeTranslucent(tv_jinyan);
        makeTranslucent(tv_countdown);
        makeTranslucent(tv_like);
        makeTranslucent(tv_share);
        makeTranslucent(tv_bai);
        makeTranslucent(ll_item_tops);
        makeTranslucent(ll_lian_mai_t_user);

        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_host_head), item.header_image);

        ImageView ivDefaultLive = holder.getView(R.id.iv_default_live);
        Glide.with(getContext()).load(item.cover_image).apply(RequestOptions.bitmapTransform(new RoundedTransform(25, 3))).into(ivDefaultLive);
        holder.setText(R.id.tv_live_name, item.nick_name);
        holder.setText(R.id.tv_room_id, String.format(getContext().getString(R.string.s_fjid), item.room_num));
        // The follow button shows only when is_attention is 0.
        holder.setVisible(R.id.tv_focus_on, item.is_attention == 0);
        // A new adapter is created with no data on every bind, so the viewer strip starts empty
        // until it receives data elsewhere.
        OnLineFriendAdapter onLineFriendAdapter = new OnLineFriendAdapter();
        RecyclerView recyclerView_online = holder.getView(R.id.monLineRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_online.setLayoutManager(layoutManager);
        recyclerView_online.setAdapter(onLineFriendAdapter);
        ListView recyclerView_barrage = holder.getView(R.id.barrageRecyclerView);
        // The barrage ListView is given the item's own message list.
        BarrageListAdapter barrageAdapter = new BarrageListAdapter(getContext(), item.messageVoList);

        // Lets the barrage adapter style the room anchor's messages differently.
        barrageAdapter.setAnchorUserId(item.user_id);
        recyclerView_barrage.setAdapter(barrageAdapter);

        // The gift button shows only when open_gift is 1; GONE removes its space.
        tv_countdown.setVisibility(item.open_gift == 1 ? View.VISIBLE : View.GONE);
        holder.setVisible(R.id.ll_more_live, layoutType != 1);
        // The IM area is hidden when is_lahei is 1.
        holder.setGone(R.id.ll_live_im,item.is_lahei==1);
    }

    /**
     * Throws if the position is outside the data.
     */
    public String getPlayUrl(int position) {
        return getItem(position).play_url;
    }
}
