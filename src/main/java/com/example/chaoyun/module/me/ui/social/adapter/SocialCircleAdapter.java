/*
 * Binds the social feed: each row shows the author, text and time, then either pictures or a video
 * cover, and below them the like count, reply count, the likers' names and a nested list of
 * comments. Names are run through the friends list so stored nicknames replace the server ones.
 * Image taps and comment taps go to the ReplyActionListener, and setDownloading flags a video row
 * that convert draws with a progress bar in place of the play icon.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.feature.main.common.widget.listener.ReplyActionListener;

import com.example.chaoyun.util.DimenUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.me.vo.AgreeScVo;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.example.chaoyun.module.me.vo.ReplyScVo;
import com.example.chaoyun.widget.MyGridLayoutManager;
import com.example.chaoyun.widget.MyLinearLayoutManager;

import java.util.List;

public class SocialCircleAdapter extends BaseQuickAdapter<GlobalListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    public ReplyActionListener callback;
    public List<FriendBean> friends;

    public SocialCircleAdapter(ReplyActionListener callback, List<FriendBean> friends) {
        super(R.layout.item_social_circle);
        this.callback = callback;
        this.friends = friends;
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, GlobalListVo.ListDTO item) {

        // The menu icon is hidden when show_operation_btn is 0 and shown for any other value.
        holder.setGone(R.id.iv_menu_pop,item.show_operation_btn == 0 ? true:false);

        ImageLoader.load(getContext(), holder.getView(R.id.iv_sc_head), item.header_image);

        holder.setText(R.id.tv_sc_user_name, resolveNickName(item.user_id, item.nick_name));

        holder.setText(R.id.tv_tv_sc_time, item.create_time);
        holder.setText(R.id.tv_sc_tet, item.detail_text);


        // type 1 is a picture post and type 2 a video post; for any other type neither media
        // block's visibility is changed here.
        if (item.type == 1) {
            holder.setGone(R.id.rl_sc_img, false);
            holder.setGone(R.id.rl_sc_video, true);

            int listSize = item.detail_pictures.size();
            ImageView iv_sc_one = holder.getView(R.id.iv_sc_one);
            RecyclerView mRecyclerView = holder.getView(R.id.mRecyclerView);

            // A single picture is sized from its aspect ratio before scaling; several pictures go
            // to a grid.
            if (listSize == 1) {
                iv_sc_one.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                int width = 0;
                int height = 0;
                ViewGroup.LayoutParams layoutParamsOne = iv_sc_one.getLayoutParams();
                // Portrait pictures taller than twice their width get a 120x380 box, other
                // portrait ones 250x380, landscape ones 360x255, and square ones keep their size
                // capped at 340 per side. Example: 400 wide by 900 high has 900 > 800, so it gets
                // 120x380.
                if (item.detail_height > item.detail_width){
                    if (item.detail_height > item.detail_width * 2){
                        width = 120;
                        height = 380;
                    }else {
                        width = 250;
                        height = 380;
                    }

                }else if (item.detail_height < item.detail_width){
                    width = 360;
                    height = 255;
                }else {
                    width = item.detail_width > 340?340:item.detail_width;
                    height = item.detail_height > 340?340:item.detail_height;
                }
                layoutParamsOne.width = DimenUtils.scaleWidth(width);
                layoutParamsOne.height = DimenUtils.scaleWidth(height);
                ImageLoader.load(getContext(), iv_sc_one, item.detail_pictures.get(0));

                iv_sc_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onImagesSelected(0,item.detail_pictures);
                    }
                });

            } else {
                iv_sc_one.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                SocialCircleChildAdapter adapter = new SocialCircleChildAdapter();
                MyGridLayoutManager myGridLayoutManager;
                // Two or four pictures use two columns and any other count uses three; the grid's
                // own scrolling is turned off.
                if (listSize == 1){
                    myGridLayoutManager = new MyGridLayoutManager(getContext(), 1);
                }else if (listSize == 2 ||listSize == 4){
                    myGridLayoutManager = new MyGridLayoutManager(getContext(), 2);
                }else {
                    myGridLayoutManager = new MyGridLayoutManager(getContext(), 3);
                }
                myGridLayoutManager.setScrollEnabled(false);
                mRecyclerView.setLayoutManager(myGridLayoutManager);
                mRecyclerView.setAdapter(adapter);
                adapter.setNewInstance(item.detail_pictures);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> clickedAdapter, @NonNull View view, int position) {
                         // Passes the tapped index together with the full picture list, as the
                         // single-picture branch does with index 0.
                         callback.onImagesSelected(position,adapter.getData());
                    }
                });
            }

        } else if (item.type == 2) {

            ImageView iv_sc_bofang_video = holder.getView(R.id.iv_sc_bofang_video);
            ProgressBar pb_sc_bofang_video = holder.getView(R.id.pb_sc_bofang_video);
            // isDownload, set by setDownloading, swaps the play icon for a progress bar.
            if (item.isDownload){
                iv_sc_bofang_video.setVisibility(View.GONE);
                pb_sc_bofang_video.setVisibility(View.VISIBLE);
            }else {
                iv_sc_bofang_video.setVisibility(View.VISIBLE);
                pb_sc_bofang_video.setVisibility(View.GONE);
            }

            holder.setGone(R.id.rl_sc_img, true);
            holder.setGone(R.id.rl_sc_video, false);
            ImageView iv_sc_video = holder.getView(R.id.iv_sc_video);

            ImageLoader.load(getContext(), iv_sc_video, item.detail_video_image);

            ViewGroup.LayoutParams layoutParams = iv_sc_video.getLayoutParams();
            // Very small reported sizes (width under 150 and height under 200) are multiplied by
            // ten, and the result is written back into the item.
            if (item.detail_width < 150){
                if (item.detail_height < 200){
                    item.detail_width = item.detail_width * 10;
                    item.detail_height = item.detail_height * 10;
                }
            }

            // Landscape videos use a third of the width and others half; the height is always
            // halved. Example: 1080x1920 gives 540 by 960 before scaleWidth, and 1920x1080 gives
            // 640 by 540.
            if (item.detail_width > item.detail_height){
                layoutParams.width = DimenUtils.scaleWidth(item.detail_width / 3);
            }else {
                layoutParams.width = DimenUtils.scaleWidth(item.detail_width / 2);
            }

            layoutParams.height = DimenUtils.scaleWidth(item.detail_height / 2);
        }

        // All three footer parts start hidden because rows are recycled; the checks below show
        // them again.
        holder.setGone(R.id.ll_scc_agent_comments, true);
        holder.setGone(R.id.ll_scc_dianzan, true);
        holder.setGone(R.id.view_comments, true);

        //底部 点赞 评论 标志
        if (null != item.agree_list && item.agree_list.size() != 0) {
            holder.setGone(R.id.ll_scc_agent_comments, false);
        } else if (null != item.reply_list && item.reply_list.size() != 0) {
            holder.setGone(R.id.ll_scc_agent_comments, false);
        }

        if (null != item.agree_list && item.agree_list.size() != 0) {
            holder.setGone(R.id.ll_scc_dianzan, false);
        }

        //图片底部线
        if (null != item.agree_list && item.agree_list.size() != 0){
            if (null != item.reply_list && item.reply_list.size() != 0) {
                holder.setGone(R.id.view_comments, false);
            }
        }


        ImageView iv_dianzan_number = holder.getView(R.id.iv_dianzan_number);
        // The like icon is selected only when is_agreed is 1.
        iv_dianzan_number.setSelected(item.is_agreed == 1 ? true:false);

        holder.setText(R.id.tv_dianzan_number, String.valueOf(item.agree_count));
        holder.setText(R.id.tv_comments_number, String.valueOf(item.reply_count));
        holder.setText(R.id.tv_scc_dianzan, joinAgreeNames(item.agree_list));

        // The comments list gets a new non-scrolling CommentsAdapter on each bind, sharing this
        // adapter's friends list.
        CommentsAdapter commentsAdapter = new CommentsAdapter(friends);
        RecyclerView mRecyclerView = holder.getView(R.id.comments_mRecyclerView);
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(getContext());
        myLinearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(myLinearLayoutManager);
        mRecyclerView.setAdapter(commentsAdapter);
        commentsAdapter.setNewInstance(item.reply_list);

        commentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reports the post's scid, the tapped comment's index and the comment itself.
                callback.onReplyClick(item.scid, position, commentsAdapter.getItem(position));
            }
        });
    }

    /**
     * Returns nickName unchanged when no friend matches; with several matches the last one wins.
     * friends must be non-null, since the loop reads its size directly.
     */
    public String resolveNickName(String user_id,String nickName){

        for (int i =0;i<friends.size();i++){
            if (friends.get(i).identifier.equals(user_id)) {
                nickName = friends.get(i).nickName;
            }
        }

        return nickName;
    }

    /**
     * Joins the likers' resolved names with "、", e.g. two likers give "A、B"; a null or empty list
     * gives "".
     */
    private String joinAgreeNames(List<AgreeScVo.AgreeListDTO> agreeList) {
        if (agreeList == null || agreeList.size() == 0) {
            return "";
        }
        StringBuffer nameList = null;
        for (int i = 0; i < agreeList.size(); i++) {
            if (nameList == null) {
                nameList = new StringBuffer();
                nameList.append(resolveNickName(agreeList.get(i).user_id,agreeList.get(i).nick_name));
            } else {
                nameList.append("、").append(resolveNickName(agreeList.get(i).user_id,agreeList.get(i).nick_name));
            }
        }
        return nameList != null ? nameList.toString() : "";
    }

     /**
      * Index of the row last passed to setDownloading, or -1 before the first call.
      */
     public int downloadingPosition = -1;
     /**
      * Clears the flag on the previously recorded row and redraws it before flagging the new one,
      * so these calls leave at most one row marked. Example: with row 2 recorded,
      * setDownloading(5, true) clears row 2 and sets row 5; the index is recorded even when
      * isDownload is false.
      */
     public void setDownloading(int position,boolean isDownload) {
          if (downloadingPosition != -1) {
              getItem(downloadingPosition).isDownload = false;
              notifyItemChanged(downloadingPosition);
          }

          this.downloadingPosition = position;
          getItem(position).isDownload = isDownload;
          notifyItemChanged(position);
     }
     public void reset() {
     }

}
