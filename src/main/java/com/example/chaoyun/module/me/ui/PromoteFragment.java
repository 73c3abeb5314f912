/*
 * Shows a paged, searchable list of external favorite links grouped by platform, with an edit mode
 * in which selected links can be deleted, pinned or shared. The host sends commands through
 * onActivityResult result codes, and each network reply is routed in showContentView by matching
 * its URL. page, keyword and hasMoreData together drive paging: onRefresh and search reset page to
 * 1, and onLoadMore advances it only when the last reply reported more data. Results that concern
 * the host, such as sharing or finishing an edit, go through the FavoriteListListener callback.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseListFragment;
import app.feature.main.common.widget.listener.FavoriteListListener;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.PromoteAdapter;
import com.example.chaoyun.module.me.dialog.ColletSendFriendDialog;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.module.webview.vo.ThirdPartyFavoriteListVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class PromoteFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, PromoteAdapter.PromoteActionListener, ColletSendFriendDialog.OnCollectActionListener {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    public PromoteAdapter adapter;
    public int page = 1;
    public String keyword = "";
    /**
     * Copied from each list reply; only 1 lets onLoadMore request another page.
     */
    public int hasMoreData = 0;
    public boolean editorMode;
    /**
     * 0 opens a tapped link in the web view; 1 or 2 shares it instead.
     */
    public int pageType;
    public FavoriteListListener callback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // newInstance sets callback before attach, so the parent-fragment and then host-context
        // lookups apply only when it is still null, as after the system recreates the fragment
        // through its no-argument constructor.
        if (callback == null) {
            if (getParentFragment() instanceof FavoriteListListener) {
                callback = (FavoriteListListener) getParentFragment();
            } else if (context instanceof FavoriteListListener) {
                callback = (FavoriteListListener) context;
            }
        }
    }

    public static PromoteFragment newInstance(FavoriteListListener callback1, int pageType) {

        PromoteFragment mCollectFragment = new PromoteFragment();

        mCollectFragment.callback = callback1;
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        mCollectFragment.setArguments(args);
        return mCollectFragment;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // newInstance puts only pageType into the arguments, so keyword is null here unless the
        // arguments carry it.
        keyword = getArguments().getString("keyword");
        pageType = getArguments().getInt("pageType");
        adapter = new PromoteAdapter(this);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        onRefresh();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 reloads, so a scroll cannot request the next page;
        // renderFavoriteList turns it back on when page 1 arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        loadFavoriteList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; requestCode is ignored, so any child screen returning these
        // codes triggers the matching action.
        if (resultCode == 2 && data != null) { // 搜索
            keyword = data.getStringExtra("keyword");
            page = 1;
            // A search shows a blocking dialog, unlike pull-to-refresh, which has its own
            // indicator.
            loadFavoriteList(true);
        } else if (resultCode == 19 && data != null) { // 编辑点击
            keyword = data.getStringExtra("keyword");
            editorMode = data.getBooleanExtra("editor", false);
            if (adapter != null) {
                adapter.setEditor(editorMode);
            }
        } else if (resultCode == 1) {
            onRefresh();
        } else if (resultCode == 35) {
            deleteSelectedLinks();
        } else if (resultCode == 101) {
            List<ShareFriendVo> allShareFriends = adapter.getAllShareFriends();
            if (allShareFriends == null || allShareFriends.size() == 0) {
                showToast(getString(R.string.s_select_promotion_link));
                return;
            }
            // Shares the selected links through the host, but only when at least one is selected.
            callback.showShareFriends(allShareFriends);
        } else if (resultCode == 39) {
            setTopFavorite();
        }
    }

    private void setTopFavorite() {
        String selectedIds = adapter.getSelectedIds();
        if (TextUtils.isEmpty(selectedIds)) {
            showToast(getString(R.string.s_select_promotion_link));
            return;
        }
        presenter.setNeedDialog(true);
        // Pins the selected ids with type 2; on success the list is refreshed so the pinned items
        // move.
        presenter.postData("api/v180.user_favorite/set_favorite_top.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("id", selectedIds)
                .put("type", 2)
                .build(), TextFavoriteListVo.class);
    }

    private void deleteSelectedLinks() {
        StringBuffer buffer = new StringBuffer();
        List<ThirdPartyFavoriteListVo.ListBean> selected = adapter.getSelectedGroups();
        Log.i("zhb", "CollectFragment" + selected.size());
        if (selected.size() == 0) {
            return;
        }
        // Each link id gets a leading comma, which substring(1) then drops. For example, groups
        // holding ids 5 and 8 build ",5,8" and send "5,8".
        for (int i = 0; i < selected.size(); i++) {
            for (int j = 0; j < selected.get(i).linkList.size(); j++) {
                buffer.append(",").append(selected.get(i).linkList.get(j).fid);
            }
        }
        // Selected groups that contain no links leave the buffer empty, so the user is asked to
        // pick a link instead of sending a request.
        if (TextUtils.isEmpty(buffer)) {
            showToast(getString(R.string.s_select_promotion_link));
            return;
        }
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.user_favorite/remove_outer_favorite.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("fid", buffer.toString().substring(1))
                .build(), BaseVo.class);
    }

    private void loadFavoriteList(boolean isLoading) {
        // Guards calls made before the presenter exists, such as a result arriving early.
        if (presenter == null) {
            return;
        }
        presenter.setNeedDialog(isLoading);
        presenter.postData("api/outer_favorite/get_favorite_list.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("page", page)
                .put("title", keyword)
                .build(), ThirdPartyFavoriteListVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/outer_favorite/get_favorite_list.html")) {
            ThirdPartyFavoriteListVo mResult = (ThirdPartyFavoriteListVo) vo;
            renderFavoriteList(mResult);
        } else if (url.contains("api/v180.user_favorite/remove_outer_favorite.html")) {
            showToast(getString(R.string.s_delete_success));
            // Removes the deleted rows locally instead of reloading the list.
            adapter.removeSelected();
            callback.onEmptyResult();
        } else if (url.contains("api/v180.user_favorite/set_favorite_top.html")) {
            showToast(getString(R.string.s_top_success));
            callback.onEmptyResult();
            onRefresh();

        }
    }

    private void renderFavoriteList(ThirdPartyFavoriteListVo mResult) {
        // The theme color is applied first and replaced by the configured app_theme_color when
        // configs are available.
        adapter.setHighlight(keyword, ColorUtil.getThemeColor());
        adapter.removeAllFooterView();
        if (WrapperApplication.getConfigs() != null) {
            adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
        }
        hasMoreData = mResult.has_more_data;
        // Page 1 ends the refresh, shows the empty view when nothing came back and re-enables
        // load-more. Later pages go through the same loadFavorites call and then mark the
        // load-more step complete.
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (mResult.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.loadFavorites(mResult.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.loadFavorites(mResult.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }

    }

    @Override
    public void onDataEmpty() {
        adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
    }

    @Override
    public void onLinkClicked(ThirdPartyFavoriteListVo.ListBean group, ThirdPartyFavoriteListVo.ListBean.LinkBean link) {

        if (pageType == 0) {
            // 链接
            WebParameterVo vo = new WebParameterVo();
            // The platform number serves as both id and platform_num. Starting for result lets the
            // web view return a result code handled in onActivityResult.
            vo.id = vo.platform_num = group.platform_num;
            vo.title = link.title;
            vo.loadUrl = link.url;
            vo.imgUrl = group.platform_picture;
            startActivityForResult(WebViewActivity.createIntent(mActivity, vo, 2), 1);
        } else if (pageType == 1 || pageType == 2) {
            // 转发好友圈
            List<ShareFriendVo> friends = new ArrayList<>();
            ShareFriendVo vo = new ShareFriendVo();
            vo.title = link.title;
            vo.imgUrl = vo.platform_img = group.platform_picture;
            vo.url = link.url;
            vo.platform_number = vo.id = group.platform_num;
            vo.platform_name = group.platform_name;
            vo.is_cps = 0;
            vo.messageType = "sharePlatform";
            vo.describe = "";
            friends.add(vo);
            callback.showShareFriends(friends);
        }
    }

    @Override
    public void onLoadMore() {
        // With hasMoreData 1 after page 2, page becomes 3 and is requested; any other value ends
        // loading and shows the end state.
        if (hasMoreData == 1) {
            page++;
            loadFavoriteList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public int getItemCount() {
        // Counts the share entries built from the current selection, not the rows in the list.
        return adapter.getAllShareFriends().size();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
    }

}
