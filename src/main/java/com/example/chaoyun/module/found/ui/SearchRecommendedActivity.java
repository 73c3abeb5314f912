/*
 * Searches platforms by keyword with paged results, opens a chosen platform's web page and shows a
 * platform's details. A search starts from the keyboard action, which stores keyword, resets to
 * page 1 and sends the request. Pull-to-refresh repeats that search from page 1, and reaching the
 * end of the list asks for the next page while hasMore holds. The presenter hands each response to
 * showContentView, which picks by request path between drawing results, adding a token to the
 * stored webParam and opening it, or opening the details screen.
 */
package com.example.chaoyun.module.found.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.NearAdapter;
import com.example.chaoyun.module.found.vo.CpsTokenVo;
import com.example.chaoyun.module.found.vo.NearbyPlatformVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

public class SearchRecommendedActivity extends WrapperMvpActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.iv_del_input_search)
    public ImageView ivDelInputSearch;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Set only when the search action fires or by the delete button, not while typing, so refresh
     * and load-more reuse the last submitted text.
     */
    public String keyword;

    public NearAdapter adapter;
    public boolean hasMore = true;
    /**
     * 1-based; onLoadMore raises it before requesting, and both refresh and a new search reset it
     * to 1.
     */
    public int page = 1;
    public PlatformBaseVo platformBaseInfo;

    /**
     * Built from the tapped row and kept until the token reply arrives, which appends the token to
     * loadUrl before opening it.
     */
    public WebParameterVo webParam;

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchRecommendedActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_search_recommended;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // The layout has no title bar, so the status bar area is a placeholder view with light
        // icons.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();

        etInputSearch.setHint(getString(R.string.s_search_platform_nos));
        bindSearchListeners();

        mNestedRefreshLayout.setOnRefreshListener(this);

        adapter = new NearAdapter(1);
        // Load-more calls go to onLoadMore; showSearchResult switches the module on when a first
        // page arrives.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        // Registering the address area sends taps on it to the child listener below, which opens
        // platform details.
        adapter.addChildClickViewIds(R.id.ll_near_address);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                NearbyPlatformVo.ListDTO platformBean = SearchRecommendedActivity.this.adapter.getItem(position);

                webParam = new WebParameterVo();
                webParam.platform_num = platformBean.platform_num;
                // Both id and platform_num are filled with the platform number.
                webParam.id = platformBean.platform_num;
                webParam.title = platformBean.platform_name;
                webParam.loadUrl = platformBean.web_url;
                webParam.is_open_gps = platformBean.is_open_gps;
                // is_cps rows need a signed-in member and a token before opening; others open
                // their web_url unchanged.
                if (platformBean.is_cps == 1) {
                    if (!WrapperApplication.hasMember()) {
                        startActivity(LoginActivity.createLoginIntent(mActivity));
                        return;
                    }
                    requestCpsToken();
                } else {
                    Intent intent = WebViewActivity.createIntent(mActivity, webParam, 2);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ll_near_address) {
                    NearbyPlatformVo.ListDTO platformBaseVo = SearchRecommendedActivity.this.adapter.getItem(position);
                    requestPlatformInfo(platformBaseVo.platform_num);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    private void showSearchResult(NearbyPlatformVo locationInfo) {
        // page 1 replaces the rows and re-enables load-more (switched off by onRefresh); later
        // pages append rows and end the loading footer.
        adapter.setKeyword(keyword);
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // The empty view is shown only when the first page has no rows.
            if (locationInfo.list.size() == 0) {
                adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data_search)));
            }
            adapter.setNewInstance(locationInfo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(locationInfo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // Example: page_limi 20 with 20 rows keeps hasMore true, so the next onLoadMore asks for
        // page 2; 13 rows sets it false, and the next onLoadMore calls loadMoreEnd instead.
        hasMore = locationInfo.page_limi != locationInfo.list.size() ? false : true;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/v182.platform/search_platform.html")) {
            NearbyPlatformVo locationInfo = (NearbyPlatformVo) vo;
            showSearchResult(locationInfo);
        } else if (url.contains("api/v161.platform/get_cps_token.html")) {
            CpsTokenVo tokenVo = (CpsTokenVo) vo;
            // Adds the token with "&" if the URL already has a query, otherwise with "?".
            if (webParam.loadUrl.indexOf("?") != -1) {
                webParam.loadUrl = String.format("%1$s&token=%2$s", webParam.loadUrl, tokenVo.token);
            } else {
                webParam.loadUrl = String.format("%1$s?token=%2$s", webParam.loadUrl, tokenVo.token);
            }
            Intent intent = WebViewActivity.createIntent(mActivity, webParam, 2);
            startActivity(intent);
        } else if (url.contains("api/message/get_platform_base_info.html")) {
            // Kept in the field, then passed to the details screen.
            platformBaseInfo = (PlatformBaseVo) vo;
            Intent intent = PlatformDetailsActivity.newIntent(mActivity, platformBaseInfo);
            startActivity(intent);
        }
    }

    private void requestSearch(boolean isClearData) {
        // isClearData only decides whether a loading dialog is shown; the page and keyword sent
        // are whatever the fields hold, so callers set them first.
        presenter.setNeedDialog(isClearData);
        presenter.postData("api/v182.platform/search_platform.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("page", page)
                        .put("keyword", keyword)
                        .build(),
                NearbyPlatformVo.class);
    }

    private void requestCpsToken() {
        presenter.postData("api/v161.platform/get_cps_token.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("platform_num", webParam.platform_num)
                        .build(), CpsTokenVo.class);
    }

    /**
     * Sent with the user token and a loading dialog; the reply opens PlatformDetailsActivity in
     * showContentView.
     */
    private void requestPlatformInfo(String platformNum) {
        presenter.setNeedDialog(true);
        presenter.postData("api/message/get_platform_base_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .withToken()
                        .put("platform_num", platformNum)
                        .build(),
                PlatformBaseVo.class);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // page is raised before the request so that showSearchResult sees a page above 1 and
            // appends instead of replacing.
            page++;
            requestSearch(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 reloads, so a scroll to the bottom cannot request a
        // later page in the meantime.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        hasMore = true;
        requestSearch(true);
    }

    @OnClick({R.id.tv_cancel, R.id.iv_del_input_search, R.id.et_input_search})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_del_input_search://删除
                // Clears both the text and keyword and empties the list; a refresh after this
                // sends an empty keyword.
                etInputSearch.setText("");
                keyword = "";
                adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data_search)));
                adapter.setNewInstance(null);
                break;
            case R.id.tv_cancel://取消

                finish();
                break;
            case R.id.et_input_search://输入
                // Makes the field focusable again, since a submitted search turns focusability
                // off.
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
        }
    }

    private void bindSearchListeners() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opens the soft keyboard whenever the field gains focus, such as after the tap
                // handler requests it.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearch, 0);
                }
            }
        });

        etInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDelInputSearch.setVisibility(View.VISIBLE);
                } else {
                    ivDelInputSearch.setVisibility(View.GONE);
                }
            }
        });

        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // actionId is not checked, so any editor action on this field runs the search.
                keyword = etInputSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.s_ples_search_platform_nos));
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data_search)));
                    adapter.setNewInstance(null);
                    // For empty input a toast asks for text, the results are cleared, and false
                    // leaves the action to default handling.
                    return false;
                }

                // Dropping focus keeps the keyboard down; a later tap on the field goes through
                // onViewClicked, which restores focus.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                // A new search starts again from the first page with load-more allowed.
                page = 1;
                hasMore = true;
                requestSearch(true);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                return true;
            }
        });
    }
}
