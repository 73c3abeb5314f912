/*
 * RecyclerView adapter for a full-screen video feed in which each item fills the page.
 * setVideoList merges incoming items into the shared videoList and inserts an ad placeholder
 * (show_play_ad == 2) after each item flagged show_play_ad == 1. onBindViewHolder then switches
 * each holder between the ad containers and the video UI, and sizes the cover through
 * bindVideoSize. updateAttention and getAttentionState read and write is_attention_user in that
 * same list, and the views show a change only after a rebind.
 */
package video.details.adapter;

import app.media.cache.ResourceUtils;
import app.video.player.cache.PlayerUtils;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.videoplayer.view.PlayTextureView;
import com.example.chaoyun.videoplayer.view.VideoTouchView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.supernf.pz.R;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.AutoLinearLayout;
import me.winds.widget.autolayout.AutoRelativeLayout;

public class VideoDetailAdapter extends RecyclerView.Adapter {
    public Context context;
    public ConfigsVo configs;
    /**
     * This is the constructor's list itself, not a copy, so the caller and the adapter share every
     * clear and append. getItemCount reads its size with no null check, so the constructor must
     * not receive null.
     */
    public ArrayList<VideoListVo.ListBean> videoList;
    public int selectedPosition = -1;
    public int mode;

    public VideoDetailAdapter(Context context, ArrayList<VideoListVo.ListBean> listBeans,int mode) {
        this.context = context;
        this.videoList = listBeans;
        this.mode = mode;
        // Configs are read once here; a later change to the global configs is not seen by
        // onBindViewHolder's show_video_reply check.
        configs = WrapperApplication.getConfigs();
    }


    /**
     * No bounds check: position must be a valid index into videoList, counting inserted ad
     * placeholders.
     */
    public int getAttentionState(int position) {
        return videoList.get(position).is_attention_user;
    }

    // sizes the cover image to the video's aspect ratio relative to the screen
    public void bindVideoSize(VideoViewHolder holder, VideoListVo.ListBean bean) {
        float screenWidth = PlayerUtils.getScreenWidth();
        float screenHeight = PlayerUtils.getScreenHeight();
        // Height-to-width ratio of the screen, used only by the portrait branch to stretch the
        // cover.
        float scale = screenHeight / screenWidth;
        float marginLeft = (screenWidth - bean.video_width);
        RelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Landscape: full width, height keeps the video ratio; e.g. a 1920x1080 video on a
        // 1080-wide screen gets 1080*1080/1920 = 607 px. width is larger here, so the division
        // cannot be by zero.
        if (bean.video_width > bean.video_height) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (bean.video_height * screenWidth / bean.video_width);
        } else if (bean.video_width < bean.video_height) {
            params.width = (int) screenWidth;
            params.height = (int) (bean.video_height + marginLeft * scale);
        } else {
            // Equal sides reach this branch, so a zero here means both are zero, and the view
            // falls back to filling the parent instead of dividing by zero.
            if (bean.video_height == 0 || bean.video_width == 0) {
                params.width = params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (bean.video_height * (screenWidth / bean.video_width));
            }
        }
        // The cover is centered vertically, so a landscape cover shorter than the page sits in the
        // middle.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.coverImage.setLayoutParams(params);
    }


    /**
     * Unlike getItemCount, this tolerates a null list and returns 0.
     */
    public int getVideoCount() {
        if (videoList == null || videoList.size() == 0) return 0;
        return videoList.size();
    }

    /**
     * Updates every item by that user, since one user can appear in several items. Items without
     * a user_id, such as ad placeholders, are skipped.
     */
    public void updateAttention(String userId,int isAttention){
        for (int i = 0; i < videoList.size(); i++) {
            // The null check is needed because ad placeholders have no user_id. Nothing is
            // notified, so the caller must rebind or refresh for focusLayout to change.
            if (videoList.get(i).user_id != null && videoList.get(i).user_id.equals(userId)){
                videoList.get(i).is_attention_user = isAttention;
            }
        }
    }

    /**
     * A null list clears everything even when isClean is false; the adapter is refreshed in both
     * cases.
     */
    public void setVideoList(List<VideoListVo.ListBean> listBeans, boolean isClean) {
        if (listBeans == null) {
            videoList.clear();
        } else {
            if (isClean) {
                videoList.clear();
            }
            // Each stored index is the position just after a flagged item, taken in the incoming
            // batch before any insertion. With [A, B, C] and A and C flagged, the indices are [1,
            // 3].
            List<Integer> index = new ArrayList<>();
            for (int i = 0; i < listBeans.size(); i++) {
                if (listBeans.get(i).show_play_ad == 1) {
                    index.add(i+1);
                }
            }
            // an ad placeholder follows each flagged item; inserting from the back keeps the positions valid
            for (int i = index.size() - 1; i >= 0; i--) {
                VideoListVo.ListBean bean = new VideoListVo.ListBean();
                bean.show_play_ad = 2;
                // This inserts into the caller's listBeans, so that list must be modifiable. For
                // [A, B, C] with indices [1, 3], inserting at 3 gives [A, B, C, ad], then
                // inserting at 1 gives [A, ad, B, C, ad].
                listBeans.add(index.get(i) ,bean);
            }
            // Appending keeps earlier items, so placeholder positions are worked out within each
            // batch only.
            videoList.addAll(listBeans);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is safe because onCreateViewHolder creates only VideoViewHolder.
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // Holders are recycled, so the link row starts hidden and is shown again only when this
        // item has link data.
        viewHolder.linkLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        VideoListVo.ListBean listBean = videoList.get(position);
        // Playback progress from the holder's previous item is cleared before the new item is
        // shown.
        viewHolder.progressText.setText("");
        viewHolder.playProgress.setSecondaryProgress(0);
        viewHolder.playProgress.setProgress(0);
        Glide.with(context).load(listBean.cover_image).into(viewHolder.coverImage);
        // A placeholder shows the ad and refresh containers and hides the video base and cover.
        // The rest of the binding below still runs for it.
        if (listBean.show_play_ad == 2) {
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            viewHolder.baseLayout.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
            viewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
            viewHolder.refreshLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adContainer.setVisibility(View.GONE);
            viewHolder.baseLayout.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.VISIBLE);
            viewHolder.nativeAdContainer.setVisibility(View.GONE);
            viewHolder.refreshLayout.setVisibility(View.GONE);
        }
        // This runs after the visibility switch and resizes the cover even when it is hidden.
        bindVideoSize(viewHolder, listBean);
        Glide.with(context).load(listBean.header_image).into(viewHolder.headImage);
        viewHolder.likeIcon.setSelected(listBean.is_agree == 1);
        // The follow button is hidden only when is_attention_user is exactly 1.
        viewHolder.focusLayout.setVisibility(listBean.is_attention_user == 1 ? View.GONE : View.VISIBLE);
        // The link row needs a URL, a title and a non-zero icon type; its background is drawn at
        // alpha 100 of 255.
        if (!TextUtils.isEmpty(listBean.extend_url) && !TextUtils.isEmpty(listBean.extend_title) && listBean.extend_icon != 0) {
            viewHolder.linkLayout.setVisibility(View.VISIBLE);
            viewHolder.linkName.setText(listBean.extend_title);
            viewHolder.linkLayout.getBackground().setAlpha(100);
        }
        // Type 0 hides the row, and 1 to 3 pick an icon. Any other value keeps whatever icon the
        // recycled holder showed before.
        switch (listBean.extend_icon) {
            case 0:
                viewHolder.linkLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.linkIcon.setImageResource(R.mipmap.links);
                break;
            case 2:
                viewHolder.linkIcon.setImageResource(R.mipmap.cheche);
                break;
            case 3:
                viewHolder.linkIcon.setImageResource(R.mipmap.dianpu);
                break;
        }
        Glide.with(context).load(R.drawable.cdgif).into(viewHolder.gifImage);
        viewHolder.userText.setText(String.format("@%1$s", listBean.nick_name));
        viewHolder.nameText.setText(listBean.description);
        viewHolder.likeCount.setText(listBean.agree_count);
        viewHolder.commentCount.setText(listBean.reply_count);
        // String.valueOf turns the count into text, because setText given a bare int would treat
        // it as a string resource id.
        viewHolder.shareCount.setText(String.valueOf(listBean.share_count));
        // The reward badge appears only for a positive amount.
        viewHolder.rewardLayout.setVisibility(listBean.adver_hb_amount > 0 ? View.VISIBLE : View.GONE);
        // Comment entry visibility follows the global config, not the item.
        viewHolder.commentLayout.setVisibility(configs.show_video_reply == 1 ? View.VISIBLE : View.GONE);
        // An item with no video URL hides both menus and the loading indicator, since there is
        // nothing to play.
        if (TextUtils.isEmpty(listBean.video_url)) {
            viewHolder.rightMenu.setVisibility(View.GONE);
            viewHolder.bottomMenu.setVisibility(View.GONE);
            viewHolder.loadingLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rightMenu.setVisibility(View.VISIBLE);
            viewHolder.bottomMenu.setVisibility(View.VISIBLE);
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout params of the XML root, which is why the
        // holder constructor sets MATCH_PARENT on the item view.
        View inflate = View.inflate(context, R.layout.item_video_details, null);
        return new VideoViewHolder(inflate);
    }

    /**
     * The holder is an inner class so that it can use the adapter's context to tint the progress
     * bar.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final AutoRelativeLayout videoLayout;
        public final VideoTouchView videoTouchView;
        public final PlayTextureView playTextureView;
        public final ImageView coverImage;
        public final ProgressBar videoProgress;
        public final ProgressBar playProgress;
        public final TextView progressText;
        public final AutoRelativeLayout changeProgressLayout;
        public final ImageView changeProgressIcon;
        public final TextView changeProgressText;
        public final AutoLinearLayout linkLayout;
        public final ImageView linkIcon;
        public final TextView linkName;
        public final ImageView headImage;
        public final AutoLinearLayout likeLayout;
        public final TextView likeCount;
        public final AutoLinearLayout commentLayout;
        public final AutoLinearLayout shareLayout;
        public final ImageView gifImage;
        public final TextView userText;
        public final TextView nameText;
        public final AutoRelativeLayout hbLayout;
        public final TextView commentCount;
        public final TextView shareCount;
        public final AutoRelativeLayout focusLayout;
        public final ImageView likeIcon;
        public final TextView extraText;
        public final AutoLinearLayout loadingLayout;
        public final ImageView pauseIcon;
        public final AutoRelativeLayout baseLayout;
        public final ViewGroup adContainer;
        public final MediaView adMediaView;
        public final RelativeLayout portraitVideoLayout;
        public final SwipeRefreshLayout refreshLayout;
        public AutoLinearLayout extraLayout;
        public AutoLinearLayout popupLayout;
        public final AutoRelativeLayout rewardLayout;
        public final ArcProgress arcProgress;
        public final NativeAdContainer nativeAdContainer;
        public final LinearLayout rightMenu;
        public final LinearLayout bottomMenu;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.vp_rl_video);
            videoTouchView = itemView.findViewById(R.id.videoTouchView);
            playTextureView = itemView.findViewById(R.id.playTextureView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            videoProgress = itemView.findViewById(R.id.pb_video);
            playProgress = itemView.findViewById(R.id.pb_play_progress);
            progressText = itemView.findViewById(R.id.tv_progress);
            changeProgressLayout = itemView.findViewById(R.id.rl_change_progress);
            changeProgressIcon = itemView.findViewById(R.id.iv_change_progress);
            changeProgressText = itemView.findViewById(R.id.tv_change_progress);
            linkLayout = itemView.findViewById(R.id.vp_ll_link);
            linkIcon = itemView.findViewById(R.id.vp_iv_sv_link);
            linkName = itemView.findViewById(R.id.vp_tv_link_name);
            headImage = itemView.findViewById(R.id.vp_iv_sv_head);
            likeLayout = itemView.findViewById(R.id.vp_ll_give_like);
            likeCount = itemView.findViewById(R.id.vp_tv_give_like);
            commentLayout = itemView.findViewById(R.id.vp_ll_comments);
            shareLayout = itemView.findViewById(R.id.vp_ll_share);
            gifImage = itemView.findViewById(R.id.vp_iv_gif);
            userText = itemView.findViewById(R.id.vp_tv_user_text);
            nameText = itemView.findViewById(R.id.vp_tv_name);
            hbLayout = itemView.findViewById(R.id.rl_hb);
            commentCount = itemView.findViewById(R.id.vp_tv_comments);
            shareCount = itemView.findViewById(R.id.vp_tv_share);
            focusLayout = itemView.findViewById(R.id.vp_rl_sv_focus);
            likeIcon = itemView.findViewById(R.id.vp_iv_give_like);
            extraText = itemView.findViewById(R.id.tv_sss);
            loadingLayout = itemView.findViewById(R.id.vp_loading);
            pauseIcon = itemView.findViewById(R.id.iv_like_animation);
            baseLayout = itemView.findViewById(R.id.rl_video_base);
            adContainer = itemView.findViewById(R.id.list_adContainer_aaa);
            adMediaView = itemView.findViewById(R.id.gdt_media_view2);
            portraitVideoLayout = itemView.findViewById(R.id.feed_portrait_video);
            refreshLayout = itemView.findViewById(R.id.refresh_container);
            rewardLayout = itemView.findViewById(R.id.rl_reward_v2);
            arcProgress = itemView.findViewById(R.id.myProgress_v2);
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
            rightMenu = itemView.findViewById(R.id.ll_rlght_menu);
            bottomMenu = itemView.findViewById(R.id.ll_buttom_menu);
            // Match-parent in both directions makes each item fill the RecyclerView, giving one
            // video per page.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // SRC_IN recolors the progress drawable white while keeping its alpha, so only the
            // drawn parts change color.
            playProgress.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            DimenUtils.adapt(itemView);

        }
    }
}
