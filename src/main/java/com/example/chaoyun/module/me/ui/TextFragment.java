/*
 * Shows a paged list of text favorites, with matches of the search keyword highlighted. The
 * pageType argument picks the click behaviour: with 0 a click opens the text or, in edit mode,
 * toggles selection; with 1 or 2 a click hands that single item to the listener. Paging sends page
 * and maxId with each request; page 1 replaces the rows, later pages append, and has_more gates
 * further loads. The host drives searching, edit mode, refreshing, removing, sending and pinning
 * by delivering result codes to onActivityResult. Responses are dispatched by URL in
 * showContentView, which also notifies the listener after pinning or removing.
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
import android.view.View;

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
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.TextAdapter;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.tencent.qcloud.tim.uikit.component.video.TextViewActivity;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class TextFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, TextAdapter.EmptyStateListener {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    /**
     * Page 1 means replace; refresh and a new keyword search reset it to 1.
     */
    public int page = 1;
    /**
     * max_id from the latest response is sent back with the next request; it is reset to 0
     * together with page.
     */
    public int maxId = 0;

    /**
     * True when the last response had has_more == 1; onLoadMore checks it before requesting
     * another page.
     */
    public boolean hasMore;
    public TextAdapter adapter;
    /**
     * Set by the factory or, failing that, taken from the host in onAttach. It is called without a
     * null check in the pick, send, pin and remove paths.
     */
    public FavoriteListListener listener;
    /**
     * Read from the arguments in initView2, but the factory does not put it, so it starts null
     * unless the arguments carry it; a search result in onActivityResult replaces it.
     */
    public String keyword;
    /** 为 0 时点击查看文本，为 1、2 时点击将该条交给 listener */
    public int pageType;
    public boolean editMode;


    /**
     * The listener is kept on the instance rather than in the bundle, so a fragment recreated by
     * the system only gets one through onAttach.
     */
    public static TextFragment newInstanceWithListener(FavoriteListListener listener, int pageType) {
        TextFragment chatRecordFragment = new TextFragment();
        chatRecordFragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        chatRecordFragment.setArguments(bundle);
        return chatRecordFragment;
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_video;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context fills in the listener only when the factory did not set one.
        if (listener == null && context instanceof FavoriteListListener) {
            listener = (FavoriteListListener) context;
        }
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with arguments,
        // as the factory does.
        keyword= getArguments().getString("keyword");
        pageType = getArguments().getInt("pageType");


        adapter = new TextAdapter(this);

        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (pageType == 0) {
                    if (editMode) {
                        //编辑模式下点击就是选择选项
                        TextFragment.this.adapter.toggleSelection(position);
                    } else {
                        startActivity(TextViewActivity.getIntent(mActivity,
                                TextFragment.this.adapter.getItem(position).contents));
                    }
                } else if (pageType == 1 || pageType == 2) {
                    // Wraps the single item in a one-element list so the listener receives the
                    // same type as the multi-select send under result code 101.
                    TextFavoriteListVo.ListDTO current = TextFragment.this.adapter.getItem(position);
                    List<TextFavoriteListVo.ListDTO> picked = new ArrayList<>();
                    picked.add(current);
                    listener.showTextFavorites(picked);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadFavoriteList(false);
    }

    /** 加载文本收藏列表 */
    private void loadFavoriteList(boolean isShowLoadingDialog) {
        //获取加载文本收藏列表列表
        String action="api/v180.user_favorite/get_im_text_favorite_list.html";
        presenter.setNeedDialog(isShowLoadingDialog);
        presenter.postData(action, new CategoryRequest().build(), new ParamsBuilder()
                .put("max_id",maxId)
                .put("page",page)
                .putOptional("key",keyword)
                .build(), TextFavoriteListVo.class);

    }


    /**
     * 显示列表数据
     *
     */
    private void showFavoriteList(TextFavoriteListVo vo) {
        adapter.setKeyword(keyword, ColorUtil.getThemeColor());

        // maxId is stored before the page branch, so the next load-more request always carries the
        // latest value.
        maxId=vo.max_id;
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // vo.list is used without a null check. An empty first page attaches the placeholder
            // and still replaces the rows, which clears the old ones.
            if(vo.list.size()==0){
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(vo.list);
            // Re-enables load-more, which onRefresh switches off while page 1 is loading.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(vo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        // Example: after page 1 with has_more 1, the next onLoadMore raises page to 2 and requests
        // it; with has_more 0 it ends loading instead.
        hasMore = vo.has_more == 1;
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
    }

    /** @return 选中的个数 */
    public int getFavoriteCount() {
        return adapter.getSelectedList().size();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new search sets a new keyword, resets paging and reloads from page 1 with a dialog.
        // This check is separate from the chain below, so result code 2 matches none of those
        // branches.
        if (resultCode == 2 && data != null) {
            keyword = data.getStringExtra("keyword");
            page = 1;
            maxId = 0;
            loadFavoriteList(true);
        }

        // The adapter null check covers a result arriving before initView2 has created it.
        if (resultCode == 19 && data != null) {
            editMode = data.getBooleanExtra("editor", false);
            if(adapter!=null){
                adapter.setEditor(editMode);
            }
        }else if (resultCode == 1) {
            //刷新界面
            onRefresh();
        }
        else if (resultCode == 35) {
            //移除收藏
            removeSelectedFavorites();
        }  else if (resultCode == 101) {
            //获取选中列表，点击发送
            List<TextFavoriteListVo.ListDTO> favoriteList =adapter.getSelectedList();
            // Sending with nothing selected only shows a prompt.
            if(null==favoriteList||favoriteList.size()==0){
                showToast(getString(R.string.s_select_chat_content));
            }else{
                listener.showTextFavorites(favoriteList);
            }

        }else if(resultCode==39){
            setFavoriteTop();
        }
    }

    /** 置顶收藏 */
    private void setFavoriteTop() {
        // An empty selection shows a prompt and sends no request.
        if (TextUtils.isEmpty(adapter.getSelectedIds())) {
            showToast(getString(R.string.s_select_chat_content));
            return;
        }
        presenter.setNeedDialog(true);
        String url = "api/v180.user_favorite/set_favorite_top.html";
        presenter.postData(url, new CategoryRequest().build(), new ParamsBuilder().put("id", adapter.getSelectedIds())
                .put("type", 4)
                .build(), TextFavoriteListVo.class);
    }

    @Override
    public void onLoadMore() {
        // Without more data, the adapter is told the list has ended instead of posting a request.
        if (hasMore) {
            page++;
            loadFavoriteList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while page 1 reloads so no append request runs at the same time;
        // showFavoriteList re-enables it.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        maxId = 0;
        loadFavoriteList(false);

    }



    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/v180.user_favorite/get_im_text_favorite_list.html")) {
            showFavoriteList((TextFavoriteListVo) vo);
        }  else if (url.contains("api/v180.user_favorite/set_favorite_top.html")){
            // After pinning, the list reloads from page 1 so the pinned items move to their new
            // positions.
            showToast(getString(R.string.s_top_success));
            onRefresh();
            listener.onEmptyResult();
        }  else if (url.contains("api/v180.user_favorite/remove_im_favorite.html")){
            showToast(getString(R.string.s_delete_success));
            // After removal, the selected rows are dropped locally instead of reloading the list.
            adapter.removeSelected();
            listener.onEmptyResult();
        }
    }

    /** 移除文本列表已选中文本 */
    private void removeSelectedFavorites() {
        // Builds a leading-comma list of fids, for example ",3,7", and the substring below drops
        // the first comma to give "3,7".
        StringBuffer sb = new StringBuffer();
        List<TextFavoriteListVo.ListDTO>  collectBeanList = adapter.getSelectedList();
        Log.i("debug", "CollectFragment" + collectBeanList.size() + "");

        // This empty check must come before the loop, because substring(1) on an empty buffer
        // would throw.
        if (collectBeanList.size() == 0) {
            showToast(getString(R.string.s_select_chat_content));
            return;
        }
        for (int i = 0; i < collectBeanList.size(); i++) {
            sb.append(",");
            TextFavoriteListVo.ListDTO collectBean = collectBeanList.get(i);
            sb.append(collectBean.fid);
        }

        presenter.setNeedDialog(true);
        String url = "api/v180.user_favorite/remove_im_favorite.html";
        presenter.postData(url, new CategoryRequest().build(), new ParamsBuilder().put("id", sb.toString().substring(1))
                .build(), BaseVo.class);
    }


}
