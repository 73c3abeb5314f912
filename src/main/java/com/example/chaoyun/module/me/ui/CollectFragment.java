/*
 * Shows the user's favourited articles as a paged list with pull-to-refresh and load-more,
 * optionally filtered by a keyword. loadFavorites posts each page request through the presenter,
 * and showContentView routes replies by url path either to onFavoritesLoaded or to the delete and
 * pin handlers. page, hasMore and keyword are shared across these paths: onRefresh resets page to
 * 1, and onLoadMore increments it only while hasMore is true. Search, edit, delete, pin and share
 * commands arrive as result codes in onActivityResult. A tap on an item toggles its selection,
 * opens the article, or hands it to the callback, depending on pageType and edit mode.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseMvpFragment;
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
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.CollectAdapter;
import com.example.chaoyun.module.me.dialog.ColletSendFriendDialog;
import com.example.chaoyun.module.me.vo.FavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class CollectFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener
        , OnLoadMoreListener, CollectAdapter.OnEmptyListener, ColletSendFriendDialog.OnCollectActionListener {

    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private String keyword;
    /**
     * Number of the page last requested; at 1 a reply replaces the list, and above 1 it is
     * appended.
     */
    private int page = 1;
    /**
     * Derived from the size of the last page: any page with fewer than 20 items ends loading.
     */
    private boolean hasMore;
    /**
     * Only takes effect when pageType is 0, where taps then toggle selection instead of opening
     * the article.
     */
    private boolean editorMode;
    private CollectAdapter adapter;
    /**
     * Read from the arguments. 0 opens articles, 1 or 2 passes the tapped item to callback, and
     * any other value makes taps do nothing.
     */
    private int pageType;
    private FavoriteListListener callback;

    /**
     * No keyword is set, so the list loads unfiltered. The callback is held only in a field, not
     * in the arguments bundle; a fragment recreated by the system takes its host activity as the
     * callback in onAttach.
     */
    public static BaseMvpFragment newInstanceWithCallback(FavoriteListListener callback, int type) {

        CollectFragment collectFragment = new CollectFragment();
        collectFragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", type);
        collectFragment.setArguments(bundle);

        return collectFragment;

    }

    /**
     * Both values go into the arguments so they survive recreation, and initView2 reads them back;
     * the keyword may be null.
     */
    public static CollectFragment newInstance(String keyword, int type) {
        CollectFragment fragment = new CollectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("pageType", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A callback set by newInstanceWithCallback is kept; the host activity is used only when
        // none was given.
        if (callback == null && context instanceof FavoriteListListener) {
            callback = (FavoriteListListener) context;
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);

        // Both factories set the arguments, so a fragment created any other way has none to read
        // here.
        keyword = getArguments().getString("keyword");
        pageType = getArguments().getInt("pageType");

        adapter = new CollectAdapter(this);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {

                if (pageType == 0) {
                    if (editorMode) {
                        adapter.toggleSelect(position);
                    } else {
                        WebParameterVo parameterVo = new WebParameterVo();
                        parameterVo.platform_num = "-1";
                        parameterVo.id = adapter.getItem(position).news_id;
                        parameterVo.title = adapter.getItem(position).title;
                        parameterVo.loadUrl = adapter.getItem(position).detail_url;
                        // Uses the first cover image if there is one and an empty string
                        // otherwise; cover_image itself must be non-null.
                        parameterVo.imgUrl = adapter.getItem(position).cover_image.size() != 0 ? adapter.getItem(position).cover_image.get(0) : "";
                        // onActivityResult ignores the request code and acts only on the result
                        // code the web page returns.
                        startActivityForResult(WebViewActivity.createIntent(mActivity, parameterVo, 2), 1);
                    }
                } else if (pageType == 1 || pageType == 2) {

                    FavoriteVo.DataBean dataBean = adapter.getItem(position);

                    ConsultingVo vo = new ConsultingVo();
                    vo.news_id = dataBean.news_id;
                    vo.title = dataBean.title;
                    vo.url = dataBean.detail_url;
                    vo.img = dataBean.cover_image.size() != 0 ? dataBean.cover_image.get(0) : "";
                    vo.author_name = dataBean.author_name;
                    vo.messageType = "shareNews";
                    vo.platform_num = dataBean.platform_num;

                    List<ConsultingVo> list  = new ArrayList<>();
                    list.add(vo);
                    // Sends a one-element list, the same type that the multi-select share with
                    // result 101 sends.
                    callback.showConsultings(list );
                }
            }
        });
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The first lazy show loads page 1; loadData itself loads nothing.
        onRefresh();

    }

    private void loadFavorites(boolean showDialog) {
        if (presenter != null) {
            // showDialog only controls the presenter's progress dialog: refresh and load-more pass
            // false, and a keyword search from onActivityResult passes true.
            presenter.setNeedDialog(showDialog);
            presenter.postData("api/user/get_favorite_list.html", new CategoryRequest().build()
                    , new ParamsBuilder().withDefaults()
                            .put("page", page)
                            .putOptional("keyword", keyword)
                            .build()
                    , FavoriteVo.class);
        }
    }

    @Override
    public void onLoadMore() {
        // hasMore is false after a short or empty page, so the load-more module is told that the
        // end has been reached.
        if (hasMore) {
            page++;
            loadFavorites(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The base class handles the reply first, and then the url path selects the branch.
        super.showContentView(url, vo);

        if (url.contains("api/user/get_favorite_list.html")) {
            onFavoritesLoaded((FavoriteVo) vo);
        } else if (url.contains("api/v180.user_favorite/remove_news_favorite.html")) {
            showToast(getString(R.string.s_delete_success));
            // Selected rows are removed locally instead of reloading the list from the server.
            adapter.removeSelected();
            callback.onEmptyResult();
        } else if (url.contains("api/v180.user_favorite/set_favorite_top.html")) {
            showToast(getString(R.string.s_top_success));
            onRefresh();
            callback.onEmptyResult();
        }
    }

    private void onFavoritesLoaded(FavoriteVo vo) {
        // The highlight starts with the theme colour and is overridden by the server config colour
        // once configs are loaded.
        adapter.setHighlight(keyword, ColorUtil.getThemeColor());
        // Any end footer left from an earlier load is cleared before this reply decides again.
        adapter.removeAllFooterView();
        if (WrapperApplication.getConfigs() != null) {
            adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
        }

        // Page 1 replaces the list. With 20 items, load-more stays enabled and hasMore is true.
        // With 7 items, hasMore becomes false and the end footer is shown. With 0 items, the empty
        // view is set and, because 0 is under 20, the footer is added too.
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (vo.data == null || vo.data.size() == 0) {
                hasMore = false;
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            } else {
                hasMore = true;
            }
            adapter.setNewInstance(vo.data);
            if (vo.data != null && vo.data.size() < 20) {
                hasMore = false;
                addEmptyFooter();
            } else {
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            }
        } else {
            // An empty later page appends nothing, but its size of 0 is under 20, so loading ends
            // with the footer below.
            if (vo.data != null && vo.data.size() != 0) {
                hasMore = true;
                adapter.addData(vo.data);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            if (vo.data != null && vo.data.size() < 20) {
                hasMore = false;
                addEmptyFooter();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled until page 1 answers, so it cannot fire a request for the next
        // page in the middle of a refresh.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        loadFavorites(false);
    }

    /**
     * The footer built with empty text marks the end of the list, and load-more is turned off so
     * onLoadMore stops being called.
     */
    private void addEmptyFooter() {
        adapter.removeAllFooterView();
        adapter.addFooterView(createFooterView(mRecyclerView, ""));
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    @Override
    public void onEmpty() {
        adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code matters: 2 sets a new keyword and reloads page 1 with a dialog, 19
        // switches edit mode, 1 refreshes, 35 deletes the selection, 101 shares it, and 39 pins
        // it.
        if (resultCode == 2 && data != null) {
            keyword = data.getStringExtra("keyword");
            page = 1;
            loadFavorites(true);
        } else if (resultCode == 19 && data != null) {
            editorMode = data.getBooleanExtra("editor", false);
            if (adapter != null) {
                adapter.setEditor(editorMode);
            }
        } else if (resultCode == 1) {
            onRefresh();
        } else if (resultCode == 35) {
            deleteSelected();
        } else if (resultCode == 101) {
            List<ConsultingVo> list = adapter.toConsultingVos();
            if (list == null || list.size() == 0) {
                showToast(getString(R.string.s_select_article));
            } else {
                callback.showConsultings(list);
            }
        } else if (resultCode == 39) {
            setTop();
        }

    }

    private void deleteSelected() {

        StringBuffer stringBuffer = new StringBuffer();
        List<FavoriteVo.DataBean> dataBeans = adapter.getSelectedItems();
        Log.i("zhb", "CollectFragment" + dataBeans.size());
        // An empty selection stops here with a toast, which also keeps substring(1) from running
        // on an empty buffer.
        if (dataBeans.size() == 0) {
            showToast(getString(R.string.s_select_article));
        } else {

            // Each id is preceded by a comma, and substring(1) drops the first one: ids 5 and 8
            // build ",5,8", which is sent as "5,8".
            for (int i = 0; i < dataBeans.size(); i++) {
                stringBuffer.append(",");
                stringBuffer.append(dataBeans.get(i).news_id);
            }
            presenter.setNeedDialog(true);
            presenter.postData("api/v180.user_favorite/remove_news_favorite.html", new CategoryRequest().build()
                    , new ParamsBuilder()
                            .put("news_id", stringBuffer.toString().substring(1))//多个ID用逗号拼接
                            .build()
                    , BaseVo.class);
        }
    }

    private void setTop() {

        // The adapter's joined id string doubles as the check that something is selected.
        if (TextUtils.isEmpty(adapter.getSelectedIdsString())) {
            showToast(getString(R.string.s_select_article));
        } else {
            presenter.setNeedDialog(true);
            // The reply is parsed as TextFavoriteListVo, but showContentView only uses the url to
            // show a toast and refresh.
            presenter.postData("api/v180.user_favorite/set_favorite_top.html", new CategoryRequest().build()
                    , new ParamsBuilder()
                            .put("id", adapter.getSelectedIdsString())
                            .put("type", 1)
                            .build()
                    , TextFavoriteListVo.class);
        }
    }

    /**
     * Counts the entries returned by toConsultingVos, the same list that the share with result 101
     * sends.
     */
    public int getSelectedCount() {
        return adapter.toConsultingVos().size();
    }
}
