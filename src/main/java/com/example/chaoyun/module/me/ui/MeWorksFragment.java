/*
 * Shows the user's own videos in a three-column grid, paged by a cursor (next_vid) rather than by
 * page number. onRefresh resets the cursor to 0, and showWorksList moves it to the last vid
 * received, so onLoadMore can send the same request again unchanged. Taps work three ways: in edit
 * mode they toggle a tick, on a video that is on show they open the detail screen, and otherwise
 * they open the status dialog. Deleting (all ticked videos or one), resubmitting and the list
 * request all go through the presenter, and showContentView sorts the replies by URL. A delete
 * posts a UserEvent and reloads; a resubmit only reloads.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.WorksAdapter;
import com.example.chaoyun.module.me.vo.VideoListVo;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * My home page, tab 0: my videos in a grid, paged by the next_vid cursor. In edit mode (result
 * code 19 from MeHomePageFragment) taps tick videos and result code 1 deletes the ticked ones; a
 * video that is not on show (icon_status) opens its status dialog, from which a rejected or
 * removed video can be deleted and a rejected one resubmitted for review.
 */
public class MeWorksFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Created in initView2 and null before it, which is why onActivityResult checks it before use.
     */
    public WorksAdapter adapter;
    /**
     * Holds userId, the next_vid cursor and has_more_data between requests, and carries the tapped
     * vid to the detail screen.
     */
    public VideoListEncapsulation listParams = new VideoListEncapsulation();
    /**
     * 1 while editing, where taps toggle selection; 0 otherwise.
     */
    public int editMode;

    public static MeWorksFragment newInstance(String userId) {
        MeWorksFragment fragment = new MeWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public boolean isLoadMore() {
        // Paging here runs through the adapter's load-more module, which initView2 wires up.
        return false;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // Relies on the arguments that newInstance sets.
        listParams.userId = getArguments().getString("userId");
        adapter = new WorksAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                VideoListVo.ListBean item = adapter.getItem(position);
                if (editMode == 1) {
                    adapter.toggleSelected(position);
                } else if (TextUtils.isEmpty(item.icon_status)) {
                    listParams.vid = item.vid;
                    // listParams.list is cleared before the hand-off; mode 4 is passed to the
                    // detail screen as is.
                    listParams.list = null;
                    startActivity(VideoDetailsActivityV2.createIntent(mActivity, 4, listParams));
                } else {
                    showStatusDialog(item);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load is a refresh from cursor 0.
        onRefresh();
    }

    /**
     * The number of ticked videos.
     */
    public int getVideoCount() {
        return adapter.getSelectedItems().size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A typeEditor extra of 1 turns edit mode on; 0 or a missing extra turns it off.
        if (resultCode == 19 && data != null) {
            editMode = data.getIntExtra("typeEditor", 0);
            if (adapter != null) {
                adapter.setSelectionEnabled(editMode == 1);
                // Leaving edit mode clears every tick so the next edit starts empty, and the full
                // redraw applies both changes.
                if (editMode == 0) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getItem(i).isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1 && adapter != null) {
            // -1 asks deleteVideos to use the ticked videos.
            deleteVideos(-1);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the first-page reply, so no cursor request can overlap the
        // refresh.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // A cursor of 0 asks for the first page and tells showWorksList that the reply is a
        // refresh.
        listParams.next_vid = 0;
        requestWorksList();
    }

    @Override
    public void onLoadMore() {
        // No cursor change is made here; showWorksList already moved next_vid to the last vid
        // received.
        if (listParams.has_more_data != 0) {
            requestWorksList();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void requestWorksList() {
        if (presenter != null) {
            // Paging requests run without the loading dialog.
            presenter.setNeedDialog(false);
            presenter.postData("api/user/get_user_video_list.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("index_user_id", listParams.userId)
                            .put("next_vid", listParams.next_vid)
                            .build(), VideoListVo.class);
        }
    }

    /**
     * A vid of -1 deletes every ticked video, any other the one video.
     */
    private void deleteVideos(int vid) {
        String vids;
        // For example, ticks on vids 5 and 9 give "5,9", while deleteVideos(7) gives "7".
        if (vid == -1) {
            StringBuilder sb = new StringBuilder();
            List<VideoListVo.ListBean> selected = adapter.getSelectedItems();
            for (int i = 0; i < selected.size(); i++) {
                sb.append(i == 0 ? "" : ",").append(selected.get(i).vid);
            }
            vids = sb.toString();
        } else {
            vids = String.valueOf(vid);
        }
        // With nothing ticked the string is empty and no request is sent.
        if (!TextUtils.isEmpty(vids)) {
            presenter.setNeedDialog(true);
            presenter.postData("api/video/batch_delete_video.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("vid", vids).build(), BaseVo.class);
        }
    }

    /**
     * Resubmits one video for review; its reply only triggers a reload, so the row can show its
     * new status.
     */
    private void resubmitVideo(int vid) {
        presenter.setNeedDialog(true);
        presenter.postData("api/video/post_video_re_audit.html", new CategoryRequest().build(),
                new ParamsBuilder().put("vid", vid).build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/user/get_user_video_list.html")) {
            showWorksList((VideoListVo) vo);
        } else if (url.contains("api/video/batch_delete_video.html")) {
            // The home page reloads its counts (and leaves edit mode) on UserEvent.
            EventBus.getDefault().post(new UserEvent());
            showToast(getString(R.string.s_delete_success));
            onRefresh();
        } else if (url.contains("api/video/post_video_re_audit.html")) {
            // Reloads from the first page so the resubmitted video shows its new status.
            onRefresh();
        }
    }

    private void showWorksList(VideoListVo data) {
        // Stored before branching so the next onLoadMore sees the latest value.
        listParams.has_more_data = data.has_more_data;
        // A cursor still at 0 means this is the first-page reply: the spinner stops, the rows are
        // replaced and load-more is enabled again.
        if (listParams.next_vid == 0) {
            mNestedRefreshLayout.finishRefresh();
            if (data.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(data.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages append their rows and close the load-more footer.
            adapter.addData(data.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // The cursor moves to the vid of the last row received; if a page ends at vid 870, the
        // next request sends next_vid 870. With no more data, or an empty page, the cursor stays
        // put and the has_more_data check ends paging.
        if (listParams.has_more_data == 1 && data.list.size() >= 1) {
            listParams.next_vid = data.list.get(data.list.size() - 1).vid;
        }
    }

    /**
     * The dialog of a video that is not on show: rejected (delete or resubmit), removed or
     * disabled (delete), waiting for review (close).
     */
    private void showStatusDialog(VideoListVo.ListBean item) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                // The dialog reuses the dialog_failure layout; its two buttons serve as delete and
                // resubmit.
                return R.layout.dialog_failure;
            }

            @Override
            public void help(ViewHelper2 helper) {
                TextView title = helper.getView(R.id.tv_prompt_title);
                TextView name = helper.getView(R.id.tv_prompt_name);
                TextView left = helper.getView(R.id.tv_forget_passwords);
                TextView right = helper.getView(R.id.tv_determine);
                // icon_status is never empty here, because the dialog opens only for videos with a
                // status.
                switch (item.icon_status) {
                    case "audit_reject":
                        title.setText(getString(R.string.s_audit_rejected));
                        name.setText(getString(R.string.s_political_speech));
                        left.setText(getString(R.string.s_delete));
                        right.setText(getString(R.string.s_resubmit));
                        break;
                    case "waiting_audit":
                        title.setText(getString(R.string.s_review));
                        // A waiting video sets only the title, so its buttons keep the text from
                        // the layout.
                        name.setText("");
                        break;
                    default:
                        title.setText(getString(R.string.s_video_has_been));
                        name.setText(getString(R.string.s_backstage_administrators));
                        left.setText(getString(R.string.s_delete));
                        break;
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button deletes unless the video is waiting for review, and the
                        // right button resubmits only a rejected video. Any tap on either button
                        // closes the dialog.
                        if (v.getId() == R.id.tv_forget_passwords && !"waiting_audit".equals(item.icon_status)) {
                            deleteVideos(item.vid);
                        } else if (v.getId() == R.id.tv_determine && "audit_reject".equals(item.icon_status)) {
                            resubmitVideo(item.vid);
                        }
                        dismiss();
                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A tap outside closes the dialog without taking any action.
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is 620 scaled units wide and wraps its content in height.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }
}
