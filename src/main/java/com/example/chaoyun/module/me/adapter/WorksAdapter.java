/*
 * Shows a user's works as thumbnails with a like count, plus either one status overlay or a
 * selection overlay. Selection lives in each item's isSelected flag: toggleSelected flips it and
 * rebinds all rows, and getSelectedItems collects flagged items in list order. Because rows are
 * recycled, convert resets every overlay before choosing which one to show.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.VideoListVo;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseQuickAdapter<VideoListVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule{
    public WorksAdapter() {
        super(R.layout.item_works);
    }
    @Override
    public void convert(BaseRecyclerHolder holder, VideoListVo.ListBean item) {
        // 加载图片
        ImageLoader.load(getContext(), holder.getView(R.id.iv_head), item.cover_image);
        holder.setText(R.id.tv_icon_like, item.agree_count);

        LinearLayout llLike = holder.getView(R.id.ll_like);
        LinearLayout llDisabled = holder.getView(R.id.ll_disabled);
        LinearLayout llError = holder.getView(R.id.ll_error);
        LinearLayout llYixiajia = holder.getView(R.id.ll_yixiajia);
        LinearLayout llWaitingAudit = holder.getView(R.id.ll_waiting_audit);
        LinearLayout llXuanzhe = holder.getView(R.id.ll_xuanzhe);

        // 初始可见状态设置
        llLike.setVisibility(View.VISIBLE);
        llDisabled.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        llYixiajia.setVisibility(View.GONE);
        llWaitingAudit.setVisibility(View.GONE);
        // Overlay backgrounds get alpha 150 of 255, about 59% opaque, so the thumbnail shows
        // through; each overlay needs a background drawable in the layout or these calls throw.
        llDisabled.getBackground().setAlpha(150);
        llError.getBackground().setAlpha(150);
        llYixiajia.getBackground().setAlpha(150);
        llWaitingAudit.getBackground().setAlpha(150);

        // 根据条目的数据属性更新可见性
        // 选择模式处理
        if (item.isSelected) {
            // A selected item shows only the selection overlay, at alpha 100 of 255, and skips the
            // status check, so a selected work's status overlay stays hidden.
            llXuanzhe.setVisibility(View.VISIBLE);
            llXuanzhe.getBackground().setAlpha(100);
        } else {
            llXuanzhe.setVisibility(View.GONE);

            // 状态处理
            if (!TextUtils.isEmpty(item.icon_status)) {
                // Any non-empty icon_status hides the like counter; a value matching none of the
                // four cases then leaves every overlay hidden as well.
                llLike.setVisibility(View.GONE);
                switch (item.icon_status) {
                    case "disabled":
                        llDisabled.setVisibility(View.VISIBLE);
                        break;
                    case "audit_reject":
                        llError.setVisibility(View.VISIBLE);
                        break;
                    case "yixiajia":
                        llYixiajia.setVisibility(View.VISIBLE);
                        break;
                    case "waiting_audit":
                        llWaitingAudit.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        ImageView ivXuanZhe = holder.getView(R.id.iv_xuan_zhe);
        // The check icon is tinted on every bind with ColorUtil's theme colour string, which
        // Color.parseColor must be able to read.
        ivXuanZhe.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
    }
    // 切换选中状态
    public void toggleSelected(int position) {
        // getItem throws for a position outside the data.
        VideoListVo.ListBean selectedVideo = getItem(position);
        selectedVideo.isSelected = !selectedVideo.isSelected;
        notifyDataSetChanged();  // 更新整个列表
    }
    public boolean selectionEnabled;
    // 获取所有选中的视频
    public List<VideoListVo.ListBean> getSelectedItems() {
        // Builds a new list on each call, empty when nothing is selected, holding the same item
        // objects the adapter holds.
        List<VideoListVo.ListBean> selectedItems = new ArrayList<>();

        for (int i = 0; i < getData().size(); i++) {
            VideoListVo.ListBean video = getItem(i);
            if (video.isSelected) {
                selectedItems.add(video);
            }
        }

        return selectedItems;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }
}
