/*
 * A bottom-sheet dialog that lists share actions for one video and carries them out. newInstance
 * stores the video in the fragment arguments. initData reads it back, builds one entry per string
 * in the share array paired with the icon at the same index, and wires the item clicks. Positions
 * 1 to 4 go through CertificationNavigator.share and then report the share to the server via the
 * presenter. Item ids 0, 5 and 6 open the friend picker, copy the video URL or share a link.
 * Server replies arrive in showContentView, which routes them by request URL.
 */
package com.example.chaoyun.videoplayer.dialog;

import lib.core.base.PageConfig;
import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ClipboardUtils;
import app.media.cache.ResourceUtils;
import app.core.CertificationNavigator;
import app.video.ui.LoginHandler;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.im.ui.SendFriendActivity;
import com.example.chaoyun.videoplayer.adapter.VpShareAdapter;
import com.example.chaoyun.videoplayer.event.VideoEvent;
import com.example.chaoyun.videoplayer.vo.FavoriteVo;
import com.example.chaoyun.videoplayer.vo.ShareVideoVo;
import com.example.chaoyun.videoplayer.vo.VpShareVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VpShareDialog extends BaseMvpDialogFragment<LoginHandler> {
    @BindView(R.id.vp_mRecyclerView)
    public RecyclerView mRecyclerView;
    public VpShareAdapter shareAdapter;
    public VideoListVo.ListBean mainVideoBean;
    /**
     * Icons are matched to the share string array by index, so that array may hold at most these
     * seven entries.
     */
    public Integer[] shareIcons = {R.mipmap.friend, R.mipmap.share_wx, R.mipmap.share_icon_circle_of_friends, R.mipmap.share_icon_qq, R.mipmap.share_icon_qqk_ongjian, R.mipmap.share_icon_link,R.mipmap.share_icon_link_s};

    /**
     * The video is serialized into the arguments so it is restored with the fragment.
     */
    public static VpShareDialog newInstance(VideoListVo.ListBean videoVo) {
        VpShareDialog dialog = new VpShareDialog();
        Bundle args = new Bundle();
        args.putSerializable("mainVideoBean", videoVo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vp_dialog_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This relies on the dialog being created through newInstance; otherwise there are no
        // arguments to read.
        mainVideoBean = (VideoListVo.ListBean) getArguments().getSerializable("mainVideoBean");
        shareAdapter = new VpShareAdapter();
        // With five columns, seven entries take one full row and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(shareAdapter);
        List<VpShareVo> vpShares = new ArrayList<>();
        String[] stringArray = ResourceUtils.getStringArray(R.array.s_vp_share);
        // An entry past shareIcons' length would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < stringArray.length; i++) {
            vpShares.add(new VpShareVo(i, shareIcons[i], stringArray[i]));
        }
        shareAdapter.setNewInstance(vpShares);
        shareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // type is the id given to the entry when it was built in the loop above.
                int type = shareAdapter.getItem(position).id;
                // Positions 1 to 4 are treated as third-party platforms. For example, position 3
                // sets pageType to that entry's id and calls shareVideo(2), which reports type
                // "qq".
                if (position != 0 && position < 5) {
                    // 第三方平台分享（位置1-4）
                    PageConfig pageConfig = new PageConfig();
                    pageConfig.activity = getActivity();
                    pageConfig.title = mainVideoBean.share_url;
                    pageConfig.subtitle = mainVideoBean.description;
                    pageConfig.url = mainVideoBean.cover_image;
                    pageConfig.tag = mainVideoBean.description;
                    pageConfig.pageType = type;
                    CertificationNavigator.share(pageConfig);
                    // Subtracting 1 maps positions 1 to 4 onto the 0 to 3 cases of shareVideo.
                    shareVideo(position - 1);
                } else {
                    // Position 0 and positions 5 and up dispatch on the entry id; an id with no
                    // case does nothing.
                    switch (type) {
                        case 5:
                            ClipboardUtils.copy(mainVideoBean.video_url);
                            break;
                        case 0:
                            mainVideoBean.messageType = "recommendVideo";
                            // messageType is set on the shared bean before it is handed to the
                            // friend-picker intent.
                            startActivity(SendFriendActivity.createVideoIntent(WrapperApplication.getAppContext(), mainVideoBean, 9));
                            // State loss is allowed because the dialog closes while another
                            // activity is starting.
                            dismissAllowingStateLoss();
                            break;
                        case 6:
                            CertificationNavigator.shareVideoLink(String.valueOf(mainVideoBean.vid), mainVideoBean.description, mainVideoBean.header_image);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the share-report request. Position 0 maps to "weixin", 1 to "friend", 2 to "qq" and 3
     * to "qzone"; any other value sends only vid.
     */
    public void shareVideo(int position) {
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("vid", mainVideoBean.vid);
        switch (position) {
            case 0:
                map.put("type", "weixin");
                break;
            case 1:
                map.put("type", "friend");
                break;
            case 3:
                map.put("type", "qzone");
                break;
            case 2:
                map.put("type", "qq");
                break;
        }
        // The reply comes back asynchronously through showContentView's share branch.
        presenter.postData("api/v160.video/share_video.html", CertificationNavigator.getHeaders(), map, ShareVideoVo.class);
    }

    public void favoriteVideo() {
        ArrayMap<String, Serializable> map = CertificationNavigator.newParams();
        map.put("vid", mainVideoBean.vid);
        // The reply is handled in showContentView's favorite branch, which updates the collect
        // icon.
        presenter.postData("api/video/favorite_video.html", CertificationNavigator.getHeaders(), map, FavoriteVo.class);
    }

    public interface ShareCallback {
        void onCallback();
    }

    @OnClick(R.id.vp_tv_share_cancel)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Requests are told apart by a substring of their URL; any other URL is ignored.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/video/favorite_video.html")) {
            FavoriteVo favoriteVo = (FavoriteVo) vo;
            // is_favorite of 1 is reported as collected; any other value is reported as cancelled.
            if (favoriteVo.is_favorite == 1) {
                showToast(getContext(), getString(R.string.s_collection_success));
                shareAdapter.updateCollectIcon(1);
            } else {
                showToast(getContext(), getString(R.string.s_cancel_success));
                shareAdapter.updateCollectIcon(0);
            }
            dismiss();
        } else if (url.contains("api/v160.video/share_video.html")) {
            ShareVideoVo shareVideoVo = (ShareVideoVo) vo;
            // The dialog is closed before the VideoEvent carrying the share reply is posted, so
            // other screens can react after it is gone.
            dismissAllowingStateLoss();
            EventBus.getDefault().post(new VideoEvent(1, shareVideoVo));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A full-width sheet as tall as its content. This runs here because getDialog() must
        // already return the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity anchors the sheet to the lower edge of the screen.
        window.setGravity(Gravity.BOTTOM);

    }
}
