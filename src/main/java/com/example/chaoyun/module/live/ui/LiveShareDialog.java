/*
 * Shows a full-width, bottom-anchored grid of share targets for the live item passed in through
 * the fragment arguments. Each item's id, fixed when the list is built, picks what a tap does: a
 * social share plus a report, a link copy, or the complaint screen. The dialog then closes.
 * reportShare hands a params map to the listener given to newInstance. showContentView reacts to a
 * share-room response by opening a reward tip.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ClipboardUtils;
import app.media.cache.ResourceUtils;
import app.core.CertificationNavigator;
import app.module.common.live.callback.LiveCallback;
import com.example.chaoyun.util.ShareUtil;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.VpRewardVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.LiveShareAdapter;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;
import com.example.chaoyun.module.live.vo.ShareLiveRoomVo;
import com.example.chaoyun.module.me.ui.ComplaintsActivity;
import com.example.chaoyun.videoplayer.vo.VpShareVo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:分享弹框
 */
public class LiveShareDialog extends BaseMvpDialogFragment<CommonPresenter> {

    /**
     * With type 0 the last list item (the complaint entry) is removed; any other value keeps every
     * item.
     */
    public static final int SHARE_TYPE_WITH_MINE = 0;
    public static final int SHARE_TYPE_WITHOUT_MINE = 1;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public int shareType;

    public LiveShareAdapter shareAdapter;
    public PlayInfoListVo.ListDTO liveItem;
    public LiveCallback shareListener;

    /**
     * Indexed by position, so the order must match the titles in R.array.s_live_share; the six
     * icons cover ids 0 to 5.
     */
    public Integer[] shareIcons = new Integer[]{R.mipmap.live_share_wx, R.mipmap.live_share_pyq, R.mipmap.live_share_qq,
            R.mipmap.live_share_qq_kj, R.mipmap.live_share_fz, R.mipmap.live_share_ts};

    /**
     * Type and item go into the arguments Bundle, so the item must be Serializable; the listener
     * is only assigned to the field.
     */
    public static LiveShareDialog newInstance(int shareType, PlayInfoListVo.ListDTO item, LiveCallback listener) {
        LiveShareDialog shareDialog = new LiveShareDialog();
        Bundle b = new Bundle();
        b.putInt("type", shareType);
        b.putSerializable("item", item);
        shareDialog.setArguments(b);
        shareDialog.shareListener = listener;
        return shareDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_share;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        shareType = getArguments().getInt("type");
        liveItem = (PlayInfoListVo.ListDTO) getArguments().getSerializable("item");
        shareAdapter = new LiveShareAdapter();
        // Five columns, so six items fill one row plus one cell on a second row, and five items
        // (complaint removed) fit one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(shareAdapter);

        List<VpShareVo> items = new ArrayList<>();
        String[] titles = ResourceUtils.getStringArray(R.array.s_live_share);
        // Each item's id equals its index, which the click switch relies on; more than six titles
        // would make shareIcons[i] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            items.add(new VpShareVo(i, shareIcons[i], titles[i]));
        }
        // Example: six titles give ids 0 to 5, and type 0 leaves ids 0 to 4; an empty title array
        // would make remove(-1) throw.
        if (shareType == SHARE_TYPE_WITH_MINE) {
            //去掉最后一项（投诉）
            items.remove(items.size() - 1);
        }
        shareAdapter.setNewInstance(items);
        shareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Dispatching on the stored id, not the position, keeps each action tied to its
                // entry even after the last item is removed.
                int shareId = shareAdapter.getItem(position).id;
                switch (shareId) {
                    case 0:
                        ShareUtil.share(getActivity(), liveItem.share_url, liveItem.share_title,
                                liveItem.share_image, liveItem.share_desc, SHARE_MEDIA.WEIXIN);
                        // Only the four social targets call reportShare; copying and complaining
                        // send no report.
                        reportShare("weixin");
                        break;
                    case 1:
                        ShareUtil.share(getActivity(), liveItem.share_url, liveItem.share_title,
                                liveItem.share_image, liveItem.share_desc, SHARE_MEDIA.WEIXIN_CIRCLE);
                        reportShare("friend");
                        break;
                    case 2:
                        ShareUtil.share(getActivity(), liveItem.share_url, liveItem.share_title,
                                liveItem.share_image, liveItem.share_desc, SHARE_MEDIA.QQ);
                        reportShare("qq");
                        break;
                    case 3:
                        ShareUtil.share(getActivity(), liveItem.share_url, liveItem.share_title,
                                liveItem.share_image, liveItem.share_desc, SHARE_MEDIA.QZONE);
                        reportShare("qzone");
                        break;
                    case 4:
                        ClipboardUtils.copy(liveItem.share_url);
                        break;
                    case 5:
                        // Uses the application context, not the hosting activity; the complaint
                        // type argument is passed as the literal 4.
                        ComplaintsActivity.start(WrapperApplication.getAppContext(), 4,
                                liveItem.live_id, liveItem.room_name, liveItem.cover_image);
                        break;

                }
                // Runs after every tap, including an id that no case matches.
                dismiss();
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_is_close)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Matched by substring of the url, and the reward dialog appears only when show_tip is
        // exactly 1.
        if (url.contains("api/v160.live/share_live_room.html")) {
            // The cast assumes the url check matched the share-room response type.
            ShareLiveRoomVo shareLiveVo = (ShareLiveRoomVo) vo;
            if (shareLiveVo.show_tip == 1) {
                VpRewardVo rewardVo = new VpRewardVo();
                rewardVo.show_tip = shareLiveVo.show_tip;
                rewardVo.icon = shareLiveVo.icon;
                rewardVo.brief = shareLiveVo.brief;
                rewardVo.small = shareLiveVo.small;
                CertificationNavigator.showRewardTip(getChildFragmentManager(), rewardVo);
            }
        }
    }

    /**
     * 统计分享信息
     */
    private void reportShare(String shareType) {
        // If shareListener is null the params are built but never sent.
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("live_id", liveItem.live_id);
        params.put("type", shareType);
        params.put("m", "share");
        if (shareListener != null) {
            shareListener.postShareData(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sized here because the dialog's window exists by onActivityCreated: full width, height
        // from content, pinned to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
