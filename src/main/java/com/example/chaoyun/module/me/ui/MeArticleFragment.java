/*
 * Shows one user's published articles as a paged list, and lets the owner open, select, delete or
 * resubmit them. The list state object carries the user id, the paging cursor next_vid and the
 * has_more_data flag: onRefresh resets the cursor and requests the news list, showContentView
 * sends each server reply to a handler chosen by URL, and handleNewsList replaces or appends rows
 * and moves the cursor forward. Item taps either toggle selection in edit mode, open the article
 * in WebViewActivity, or show FailureDialog, whose buttons call back into the fragment's delete
 * and resubmit requests.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.model.IntPair;

import org.greenrobot.eventbus.EventBus;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.ArticleAdapter;
import com.example.chaoyun.module.me.vo.UserNewsListVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the refresh listener of the nested refresh layout and the load-more listener of the
 * adapter; both feed requestNewsList, which shares listState with handleNewsList.
 */
public class MeArticleFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    /**
     * Created in initView2, so getNewsCount, onLoadMore and onRefresh must not run before the view
     * is initialised.
     */
    public ArticleAdapter adapter;
    /**
     * Paging state: userId is sent as index_user_id, next_vid as next_news_id (0 means first
     * page), and has_more_data is copied from each list reply.
     */
    public VideoListEncapsulation listState = new VideoListEncapsulation();
    /**
     * 1 means edit mode, where taps toggle selection; 0 is normal browsing. It is set from the
     * typeEditor extra in onActivityResult.
     */
    public int editMode;
    /**
     * Stores userId under "user_id" in the arguments; initView2 reads it back with "" as the
     * fallback.
     */
    public static MeArticleFragment newInstance(String userId) {
        MeArticleFragment fragment = new MeArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me_article;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // getArguments() is assumed non-null here, which holds when the fragment is created
        // through newInstance.
        listState.userId = getArguments().getString("user_id", "");
        adapter = new ArticleAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // In edit mode a tap only flips the row's selection, which getSelectedItems later
                // reads for counting and batch deletion.
                if (editMode == 1) { //编辑
                    adapter.toggleSelect(position);
                } else {
                    UserNewsListVo.ListDTO itemData = adapter.getItem(position);
                    // An empty status_name or the value "shangjiazhong" opens the article page;
                    // any other status opens FailureDialog with that row's data.
                    if (!TextUtils.isEmpty(itemData.status_name)) {
                        if (itemData.status_name.equals("shangjiazhong")) {
                            WebParameterVo webParameterVo = new WebParameterVo();
                            // Falls back to an empty platform number when the application has no
                            // configs loaded.
                            webParameterVo.platform_num = WrapperApplication.getConfigs() != null?
                                    WrapperApplication.getConfigs().
                                            platform_data.platform_num: "";
                            webParameterVo.id = String.valueOf(adapter.getItem(position).news_id);
                            webParameterVo.title = adapter.getItem(position).title;
                            webParameterVo.loadUrl = adapter.getItem(position).detail_url;
                            // Request code 0 is passed, but onActivityResult branches only on
                            // result codes (19 and 1), not on the request code.
                            startActivityForResult(WebViewActivity.createIntent(mActivity,webParameterVo,1),0);
                        } else {
                            showItemDialog(itemData);
                        }
                    } else {
                        WebParameterVo webParameterVo = new WebParameterVo();
                        webParameterVo.platform_num = WrapperApplication.getConfigs() != null?
                                WrapperApplication.getConfigs().
                                        platform_data.platform_num: "";
                        webParameterVo.id = String.valueOf(adapter.getItem(position).news_id);
                        webParameterVo.title = adapter.getItem(position).title;
                        webParameterVo.loadUrl = adapter.getItem(position).detail_url;
                        startActivityForResult(WebViewActivity.createIntent(mActivity,webParameterVo,1),0);
                    }
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load goes through the same path as pull-to-refresh, so it starts with the
        // cursor at 0.
        onRefresh();
    }

    /**
     * Counts the rows the user has selected in edit mode, read from the adapter on each call.
     */
    public int getNewsCount() {
        List<UserNewsListVo.ListDTO> list = adapter.getSelectedItems();
        return list.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 19 with data switches edit mode from the typeEditor extra; leaving edit mode
        // (0) clears isSelected on every row before the redraw.
        if (resultCode == 19 && data != null) {
            editMode = data.getIntExtra("typeEditor", 0);
            if (adapter != null) {
                adapter.setEditable(editMode == 1);
                if (editMode == 0) {
                    for (int i=0; i<adapter.getData().size(); i++) {
                        adapter.getItem(i).isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1 && adapter != null) {
            //删除
            batchDeleteNews(-1);
        }
    }

    @Override
    public void onLoadMore() {
        // has_more_data holds the value from the last reply; 0 ends paging, and any other value
        // requests the next page from the current cursor.
        if (listState.has_more_data != 0) {
            requestNewsList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh and turned back on in handleNewsList once the
        // first page has been set.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Resetting the cursor to 0 makes handleNewsList replace the list instead of appending to
        // it.
        listState.next_vid = 0;
        requestNewsList(false);
    }

    @Subscribe
    public void onRefreshNewsEvent(IntPair pair) {
        if (pair.first == 0) {
            requestNewsList(false);
        }
    }

    private void requestNewsList(boolean bool) {
        // Skips the request while there is no presenter; the bool argument only chooses whether a
        // loading dialog is shown.
        if (presenter != null) {
            presenter.setNeedDialog(bool);
            presenter.postData("api/v180.user/get_user_news_list.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                    .put("index_user_id", listState.userId)
                    .put("next_news_id", listState.next_vid)
                    .build(), UserNewsListVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are matched by URL substring: list replies fill the adapter, a successful delete
        // posts a UserEvent, shows a toast and refreshes, and a resubmit only refreshes.
        if (url.contains("api/v180.user/get_user_news_list.html")) {
            handleNewsList((UserNewsListVo)vo);
        } else if (url.contains("api/v180.user/batch_delete_news.html")) {
            EventBus.getDefault().post(new UserEvent());
            showToast(getString(R.string.s_delete_success));
            onRefresh();
        } else if (url.contains("api/v180.user/reset_audit_news.html")) {
            onRefresh();
        }
    }

    private void handleNewsList(UserNewsListVo contentVo) {
        listState.has_more_data = contentVo.has_more_data;
        // A cursor of 0 marks a first page: it ends the refresh animation, shows the empty view
        // when the list is null or empty, and replaces the data. Otherwise the page is appended.
        if (listState.next_vid == 0) {
            mNestedRefreshLayout.finishRefresh();
            if (contentVo.list == null || contentVo.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_been_published)));
            }
            adapter.setNewInstance(contentVo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(contentVo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // Moves the cursor to the last row's news_id only when more data is flagged and the page
        // has rows. For example, a page with ids 42, 37, 30 and has_more_data 1 sets next_vid to
        // 30, and the next request sends next_news_id 30.
        if (listState.has_more_data == 1 && contentVo.list != null && contentVo.list.size() >= 1) {
            listState.next_vid = contentVo.list.get(contentVo.list.size() - 1).news_id;
        }
    }

    private void batchDeleteNews(int newsId) {
        presenter.setNeedDialog(true);
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // With -1 the ids of all selected rows are joined with commas; for example ids 5, 8 and 12
        // build "5,8,12," and the substring drops the final comma to give "5,8,12".
        if (newsId == -1) {
            StringBuffer stringBuffer = new StringBuffer();
            List<UserNewsListVo.ListDTO> list = adapter.getSelectedItems();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    stringBuffer.append(list.get(i).news_id).append(",");
                }
                String ids = stringBuffer.toString();
                String newsIds = ids.substring(0, ids.length() - 1);
                paramsBuilder.put("news_id", newsIds);
            }
        } else {
            paramsBuilder.put("news_id", newsId);
        }
        // The request is sent only when the built parameters hold more than one entry; when
        // nothing is selected no news_id is put, so the map is one entry smaller than when ids are
        // present.
        if (paramsBuilder.build().size() > 1) {
            presenter.postData("api/v180.user/batch_delete_news.html",
                    new CategoryRequest().build(), paramsBuilder.build(), BaseVo.class);
        }
    }

    /**
     * Sends a single news id to the resubmit endpoint; showContentView refreshes the list when it
     * succeeds.
     */
    private void resetAuditNews(int newsId) {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.user/reset_audit_news.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                .put("news_id", newsId)
                .build(), BaseVo.class);
    }

    private void showItemDialog(UserNewsListVo.ListDTO dto) {
        new FailureDialog(this, mActivity, dto).show();
    }

    /**
     * @desc 显示dialog
     */
    static class FailureDialog extends BaseDialog {
        private final MeArticleFragment fragment;
        private final UserNewsListVo.ListDTO dto;

        public FailureDialog(MeArticleFragment fragment, Context context, UserNewsListVo.ListDTO dto) {
            super(context);
            this.fragment = fragment;
            this.dto = dto;
        }

        @Override
        public void help(ViewHelper2 helper) {
            TextView tv_prompt_title = helper.getView(R.id.tv_prompt_title);
            TextView tv_prompt_name = helper.getView(R.id.tv_prompt_name);
            TextView tv_forget_passwords = helper.getView(R.id.tv_forget_passwords);
            TextView tv_determine = helper.getView(R.id.tv_determine);

            // Texts are set per status: "yibohui" shows reject_reason and renames both buttons,
            // "yixiajia" renames only the left button, and other or empty statuses keep the
            // layout's default texts.
            if (!TextUtils.isEmpty(dto.status_name)) {
                switch (dto.status_name) {
                    case "shangjiazhong"://上架中
                        tv_prompt_title.setText(fragment.getString(R.string.s_shelves_s));
                        tv_prompt_name.setText("");
                        break;
                    case "yibohui"://已驳回
                        tv_prompt_title.setText(fragment.getString(R.string.s_audit_rejected));
                        tv_prompt_name.setText(dto.reject_reason);
                        tv_forget_passwords.setText(fragment.getString(R.string.s_delete));
                        tv_determine.setText(fragment.getString(R.string.s_resubmit));
                        break;
                    case "shenhezhong"://审核中
                        tv_prompt_title.setText(fragment.getString(R.string.s_article_reviewed));
                        tv_prompt_name.setText(fragment.getString(R.string.s_article_reviewed_houtai));
                        break;
                    case "yixiajia"://已下架
                        tv_prompt_title.setText(fragment.getString(R.string.s_from_shelves));
                        tv_prompt_name.setText(fragment.getString(R.string.s_from_shelves_houtai));
                        tv_forget_passwords.setText(fragment.getString(R.string.s_delete));
                        break;
                }
            }

            // One shared listener handles both buttons and tells them apart by view id.
            helper.setOnClickListener(new ActionClickListener(this), R.id.tv_forget_passwords, R.id.tv_determine);
        }

        /**
         * Width is 620 converted through DimenUtils.scaleWidth, and height wraps the content.
         */
        @Override
        public void setDialogParams(Dialog dialog) {
            dialog.setCanceledOnTouchOutside(true);
            setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_failure;
        }

        /**
         * @desc 底部点击事件
         */
        static class ActionClickListener implements View.OnClickListener {
            private final FailureDialog dialog;

            public ActionClickListener(FailureDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_forget_passwords:
                        // The left button deletes the row only for "yibohui" and "yixiajia"; for
                        // every status the dialog is then dismissed.
                        if (!TextUtils.isEmpty(dialog.dto.status_name)) {
                            switch (dialog.dto.status_name) {
                                case "shangjiazhong"://上架中
                                    break;
                                case "yibohui"://已驳回
                                    dialog.fragment.batchDeleteNews(dialog.dto.news_id);
                                    break;
                                case "shenhezhong"://审核中
                                    break;
                                case "yixiajia"://已下架
                                    dialog.fragment.batchDeleteNews(dialog.dto.news_id);
                                    break;
                            }
                        }
                        dialog.dismiss();
                        break;
                    case R.id.tv_determine:
                        // The right button resubmits the row only for "yibohui"; the dialog is
                        // dismissed in every case.
                        if (!TextUtils.isEmpty(dialog.dto.status_name)) {
                            switch (dialog.dto.status_name) {
                                case "shangjiazhong"://上架中
                                    break;
                                case "yibohui"://已驳回
                                    dialog.fragment.resetAuditNews(dialog.dto.news_id);
                                    break;
                                case "shenhezhong"://审核中
                                    break;
                                case "yixiajia"://已下架
                                    break;
                            }
                        }
                        dialog.dismiss();
                        break;
                }
            }
        }
    }
}
