/*
 * Turns a page of social circle posts into rows that the adapter shows as either a post or an ad
 * slot, and it binds both kinds. toRows wraps every server item: a real post keeps its data, while
 * an item flagged as an ad becomes an empty slot. refreshItems, appendItems and insertItems all
 * pass through toRows. An ad slot asks the native ad SDK for a single ad the first time it is
 * bound, and a full redraw then shows the ad. Each ad received is kept in loadedAds so the host
 * can resume or destroy it. Post rows fill in pictures or a video cover, likes and a nested
 * comments list. Names everywhere go through resolveNickName against the friends list.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.feature.main.common.widget.listener.ReplyActionListener;

import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.me.vo.AgreeScVo;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.example.chaoyun.widget.MyGridLayoutManager;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The social circle feed with ad slots. Rows are NewsHelp: id 0 holds a post (GlobalListVo.ListDTO),
 * id TYPE_AD an ad slot (GlobalListVo.Ad) for a post the server marked is_ad. An ad slot asks the
 * Tencent (GDT) native ad SDK for one ad under the app's social circle ad key (ad_app_sockal_key)
 * and shows it; with no ad it stays empty. A post row is bound like SocialCircleAdapter's.
 */
public class SocialCircleAdapterV3Ad extends BaseQuickAdapter<GlobalListVo.NewsHelp, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * The view type of ad rows; post rows use 0. Both come from NewsHelp.id through
     * getDefItemViewType.
     */
    public static final int TYPE_AD = 10001;

    public Activity activity;
    /**
     * Receives picture taps and reply taps from post rows.
     */
    public ReplyActionListener callback;
    /**
     * Searched by resolveNickName and also given to each comments adapter.
     */
    public List<FriendBean> friends;
    /** The ads shown so far, resumed and destroyed with the host. */
    public List<NativeUnifiedADData> loadedAds = new ArrayList<>();
    /**
     * -1 means no row is marked as downloading.
     */
    public int downloadingPosition = -1;

    public SocialCircleAdapterV3Ad(Activity activity, ReplyActionListener callback, List<FriendBean> friends) {
        super(R.layout.item_social_circle);
        this.activity = activity;
        this.callback = callback;
        this.friends = friends;
    }

    // ---- rows

    private List<GlobalListVo.NewsHelp> toRows(List<GlobalListVo.ListDTO> list) {
        // Order is kept one to one. An item with a nonzero is_ad keeps nothing but that flag, so
        // its post fields are dropped.
        List<GlobalListVo.NewsHelp> rows = new ArrayList<>();
        for (GlobalListVo.ListDTO dto : list) {
            GlobalListVo.NewsHelp help = new GlobalListVo.NewsHelp();
            if (dto.is_ad == 0) {
                help.id = 0;
                help.value = dto;
            } else {
                GlobalListVo.Ad ad = new GlobalListVo.Ad();
                ad.is_ad = dto.is_ad;
                help.id = TYPE_AD;
                help.value = ad;
            }
            rows.add(help);
        }
        return rows;
    }

    /**
     * A first page: replaces all rows.
     */
    public void refreshItems(GlobalListVo vo) {
        // The old index would point into rows that are about to be replaced.
        downloadingPosition = -1;
        setNewInstance(toRows(vo.list));
    }

    /**
     * A further page: appends its rows.
     */
    public void appendItems(GlobalListVo vo) {
        addData(toRows(vo.list));
    }

    /**
     * Posts made here (returned by the release screen), inserted at index.
     */
    public void insertItems(int index, List<GlobalListVo.ListDTO> list) {
        // index is a position in the adapter's data, and the inserted posts pass through the same
        // row mapping.
        addData(index, toRows(list));
    }

    /**
     * Called once a reply was applied to its row. Nothing is held for a reply in this adapter.
     */
    public void release() {
    }

    /**
     * Only one row is marked at a time, so the previous row is cleared and refreshed first.
     */
    public void setDownloading(int position, boolean isDownload) {
        // The range and type checks guard against a stale index after rows were replaced or
        // shifted, or an index that now lands on an ad row.
        if (downloadingPosition != -1 && downloadingPosition < getData().size()
                && getItem(downloadingPosition).value instanceof GlobalListVo.ListDTO) {
            ((GlobalListVo.ListDTO) getItem(downloadingPosition).value).isDownload = false;
            notifyItemChanged(downloadingPosition);
        }
        downloadingPosition = position;
        // An ad row carries no flag; it is only redrawn.
        if (getItem(position).value instanceof GlobalListVo.ListDTO) {
            ((GlobalListVo.ListDTO) getItem(position).value).isDownload = isDownload;
        }
        notifyItemChanged(position);
    }

    public void resumeAd() {
        for (NativeUnifiedADData ad : loadedAds) {
            ad.resume();
        }
    }

    public void destroyAd() {
        for (NativeUnifiedADData ad : loadedAds) {
            ad.destroy();
        }
        // Cleared so that a later resumeAd does not touch destroyed ads.
        loadedAds.clear();
    }

    // ---- views

    @Override
    public int getDefItemViewType(int position) {
        return getItem(position).id;
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Ad rows get a bare ad container instead of the post layout, and bindAd fills it.
            NativeAdContainer container = new NativeAdContainer(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(container);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, GlobalListVo.NewsHelp help) {
        if (help.id == TYPE_AD) {
            bindAd((NativeAdContainer) holder.itemView, (GlobalListVo.Ad) help.value);
        } else {
            bindPost(holder, (GlobalListVo.ListDTO) help.value);
        }
    }

    private void bindAd(NativeAdContainer container, GlobalListVo.Ad slot) {
        // Containers are recycled between rows, so old content is removed on every bind.
        container.removeAllViews();
        if (slot.ad != null) {
            TextView title = new TextView(container.getContext());
            title.setPadding(32, 24, 32, 24);
            title.setText(String.format("%1$s  %2$s", slot.ad.getTitle(), slot.ad.getDesc()));
            container.addView(title);
            // The title view is passed as the clickable view of the ad.
            slot.ad.bindAdToView(container.getContext(), container, null, Collections.<View>singletonList(title), null);
            return;
        }
        String key = WrapperApplication.getConfigs().ad_app_sockal_key;
        // isShowAd records that a request was already made. With no key configured, no request is
        // sent and the slot stays empty.
        if (slot.isShowAd || TextUtils.isEmpty(key)) {
            return;
        }
        // Asked for once per slot; the row is bound again when the ad arrives.
        slot.isShowAd = true;
        new NativeUnifiedAD(activity, key, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // Only the first ad is used, and loadData(1) asks for one. The full redraw binds
                // this slot again, and that time it takes the slot.ad branch.
                if (ads != null && ads.size() > 0) {
                    slot.ad = ads.get(0);
                    loadedAds.add(slot.ad);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
            }
        }).loadData(1);
    }

    private void bindPost(BaseRecyclerHolder holder, GlobalListVo.ListDTO item) {
        // A show_operation_btn of 0 hides the menu button.
        holder.setGone(R.id.iv_menu_pop, item.show_operation_btn == 0);
        ImageLoader.load(getContext(), holder.getView(R.id.iv_sc_head), item.header_image);
        holder.setText(R.id.tv_sc_user_name, resolveNickName(item.user_id, item.nick_name));
        holder.setText(R.id.tv_tv_sc_time, item.create_time);
        holder.setText(R.id.tv_sc_tet, item.detail_text);

        // type 1 is a picture post and type 2 is a video post.
        if (item.type == 1) {
            holder.setGone(R.id.rl_sc_img, false);
            holder.setGone(R.id.rl_sc_video, true);
            List<String> pictures = item.detail_pictures == null ? new ArrayList<String>() : item.detail_pictures;
            ImageView one = holder.getView(R.id.iv_sc_one);
            RecyclerView grid = holder.getView(R.id.mRecyclerView);
            if (pictures.size() == 1) {
                one.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = one.getLayoutParams();
                int width;
                int height;
                // For example, a 300x900 picture (taller than twice its width) gets 120x380, a
                // 400x600 one gets 250x380, an 800x600 one gets 360x255, and a square 500x500 one
                // is capped at 340x340. A square 200x200 one keeps 200x200. All sizes are then
                // scaled.
                if (item.detail_height > item.detail_width) {
                    width = item.detail_height > item.detail_width * 2 ? 120 : 250;
                    height = 380;
                } else if (item.detail_height < item.detail_width) {
                    width = 360;
                    height = 255;
                } else {
                    width = Math.min(item.detail_width, 340);
                    height = Math.min(item.detail_height, 340);
                }
                params.width = DimenUtils.scaleWidth(width);
                params.height = DimenUtils.scaleWidth(height);
                ImageLoader.load(getContext(), one, pictures.get(0));
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onImagesSelected(0, pictures);
                    }
                });
            } else {
                one.setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
                SocialCircleChildAdapter childAdapter = new SocialCircleChildAdapter();
                MyGridLayoutManager manager = new MyGridLayoutManager(getContext(),
                        pictures.size() == 2 || pictures.size() == 4 ? 2 : 3);
                manager.setScrollEnabled(false);
                grid.setLayoutManager(manager);
                grid.setAdapter(childAdapter);
                childAdapter.setNewInstance(pictures);
                childAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        callback.onImagesSelected(position, childAdapter.getData());
                    }
                });
            }
        } else if (item.type == 2) {
            holder.setGone(R.id.rl_sc_img, true);
            holder.setGone(R.id.rl_sc_video, false);
            ImageView play = holder.getView(R.id.iv_sc_bofang_video);
            ProgressBar progress = holder.getView(R.id.pb_sc_bofang_video);
            // While the video is downloading, a progress bar replaces the play icon.
            play.setVisibility(item.isDownload ? View.GONE : View.VISIBLE);
            progress.setVisibility(item.isDownload ? View.VISIBLE : View.GONE);
            ImageView cover = holder.getView(R.id.iv_sc_video);
            ImageLoader.load(getContext(), cover, item.detail_video_image);
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            // For example, 100x150 becomes 1000x1500; since it is not wider than tall, it is shown
            // at 500 by 750 before scaling. 1920x1080 is shown at 640 by 540.
            int width = item.detail_width;
            int height = item.detail_height;
            // Small videos (under 150 by 200) are shown ten times larger.
            if (width < 150 && height < 200) {
                width = width * 10;
                height = height * 10;
            }
            params.width = DimenUtils.scaleWidth(width > height ? width / 3 : width / 2);
            params.height = DimenUtils.scaleWidth(height / 2);
        }

        boolean hasAgrees = item.agree_list != null && item.agree_list.size() != 0;
        boolean hasReplies = item.reply_list != null && item.reply_list.size() != 0;
        // The whole likes-and-comments block hides when both lists are empty, and the divider
        // shows only when both are present.
        holder.setGone(R.id.ll_scc_agent_comments, !hasAgrees && !hasReplies);
        holder.setGone(R.id.ll_scc_dianzan, !hasAgrees);
        holder.setGone(R.id.view_comments, !(hasAgrees && hasReplies));

        ImageView agreeIcon = holder.getView(R.id.iv_dianzan_number);
        // An is_agreed of 1 shows the like icon as selected.
        agreeIcon.setSelected(item.is_agreed == 1);
        holder.setText(R.id.tv_dianzan_number, String.valueOf(item.agree_count));
        holder.setText(R.id.tv_comments_number, String.valueOf(item.reply_count));
        holder.setText(R.id.tv_scc_dianzan, joinAgreeNames(item.agree_list));

        // Each bind makes a new comments adapter, so a recycled row never keeps the previous
        // post's replies.
        CommentsAdapter commentsAdapter = new CommentsAdapter(friends);
        RecyclerView comments = holder.getView(R.id.comments_mRecyclerView);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getContext());
        manager.setScrollEnabled(false);
        comments.setLayoutManager(manager);
        comments.setAdapter(commentsAdapter);
        commentsAdapter.setNewInstance(item.reply_list);
        commentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The row's position goes along, so the reply's answer patches this row.
                callback.onReplyClick(item.scid, holder.getAdapterPosition() - getHeaderLayoutCount(),
                        commentsAdapter.getItem(position));
            }
        });
    }

    /**
     * The local friend name (remark) of the user if the user is a friend, else nickName.
     */
    public String resolveNickName(String userId, String nickName) {
        // Every friend is checked, so if several match, the last one wins; with no match the
        // server's nickName is returned unchanged.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).identifier.equals(userId)) {
                nickName = friends.get(i).nickName;
            }
        }
        return nickName;
    }

    /**
     * Names are joined with "、"; "" for a null or empty list.
     */
    private String joinAgreeNames(List<AgreeScVo.AgreeListDTO> agreeList) {
        // An empty list gives "" through the loop, because nothing is appended.
        if (agreeList == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (AgreeScVo.AgreeListDTO agree : agreeList) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(resolveNickName(agree.user_id, agree.nick_name));
        }
        return names.toString();
    }
}
