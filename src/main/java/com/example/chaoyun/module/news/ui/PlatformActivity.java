/*
 * Shows a platform's profile header and its paged message list. loadData requests the base info.
 * showContentView routes each response by URL: base info builds the header and follow buttons and
 * then asks for the first list page, and list pages fill or extend the adapter. Refresh and
 * load-more ask for pages keyed by lastItemPid. Follow taps post a like request, flip is_like when
 * it returns and set result 6. The static accessors give the header helper and company listener
 * the host activity, saas id and system-platform flag.
 */
package com.example.chaoyun.module.news.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.ColorUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.news.adapter.PlatformMessageAdapter;
import com.example.chaoyun.module.news.vo.PlatformVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 类描述: 平台主页, 展示平台信息及消息列表
 */
public class PlatformActivity extends WrapperStatusActivity<CommonPresenter> implements
        NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, PlatformMessageAdapter.ClickListener {

    @BindView(R.id.iv_pb)
    public ImageView iv_pb;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_add_focused)
    public LinearLayout llAddFocused;
    @BindView(R.id.tv_focused)
    public TextView tvFocused;
    @BindView(R.id.ll_p_bottom)
    public LinearLayout llPBottom;

    public PlatformMessageAdapter adapter;
    public String platformName;
    public String platformNum;
    /**
     * 0 means the first page, so onPlatformListLoaded replaces the list instead of appending to
     * it.
     */
    public int lastPid = 0;
    /**
     * Stays 0 when the intent has no saas_id extra; it goes with the info and list requests but
     * not with the like request.
     */
    public int saasId = 0; //saasid
    /**
     * A value of 1 makes the info and list requests send platform_num "-1" instead of platformNum.
     */
    public int isSystemPlatform;//是否系统平台

    /**
     * Null until the base-info response arrives; the header helper is built on this same object.
     */
    public PlatformBaseVo platformBaseInfo;


    /**
     * Set after each list page: true when the page had items, then false again if it held fewer
     * than 20.
     */
    public boolean hasMoreData;
    /**
     * Pid of the last message received, sent as last_pid; "0" asks for the list from its start.
     */
    public String lastItemPid = "0";

    /**
     * 供头部视图访问宿主
     */
    public static Activity getHostActivity(PlatformActivity activity) {
        return activity.mActivity;
    }

    /**
     * Read by CompanyClickListener to decide whether to replace the platform number with "-1".
     */
    public static int getSystemPlatformFlag(PlatformActivity activity) {
        return activity.isSystemPlatform;
    }

    public static Activity getContextActivity(PlatformActivity activity) {
        return activity.mActivity;
    }

    public static int getSaasId(PlatformActivity activity) {
        return activity.saasId;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_platform;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, TitleView titleView, @Nullable Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        platformName = getIntent().getStringExtra("platform_name");
        platformNum = getIntent().getStringExtra("platform_num");
        saasId = getIntent().getIntExtra("saas_id", saasId);
        isSystemPlatform = getIntent().getIntExtra("is_system_platform", 0);
        titleView.setTitle(platformName);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new PlatformMessageAdapter(PlatformActivity.this);
        // Load-more callbacks go to onLoadMore, which only requests a page while hasMoreData is
        // true.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setViewMode(PlatformMessageAdapter.MODE_ALTERNATE);
        adapter.setSelectedIndex(saasId);
        // Color.parseColor throws IllegalArgumentException if the theme color string is not a
        // valid color.
        iv_pb.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState, @Nullable Intent intent) {
        requestPlatformInfo();
    }

    /**
     * The extra keys must match the ones initView reads back.
     */
    public static Intent newIntent(Context context, String name, String platform_num, int is_system_platform,int saas_id) {
        return new Intent(context, PlatformActivity.class).putExtra("platform_name", name)
                .putExtra("platform_num", platform_num)
                .putExtra("is_system_platform", is_system_platform).putExtra("saas_id", saas_id);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off first so a scroll cannot request a later page while the list
        // restarts from the top.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        lastPid = 0;
        lastItemPid = "0";
        // Only the list is reloaded; the header and follow state keep the base info already
        // loaded.
        requestPlatformList(false);
    }

    /**
     * 点击事件入口
     */
    @Override
    public void onMessageClick(String platform_num, String postId, String title, String loadUrl, String imgUrl, int saas_type,int webType)
    {
        WebParameterVo webParameterVo = new WebParameterVo();
        webParameterVo.platform_num = platform_num;
        webParameterVo.id = postId;
        webParameterVo.title = title;
        webParameterVo.loadUrl = loadUrl;
        webParameterVo.imgUrl = imgUrl;
        // The adapter's saas_type is passed on as the web view's saas_id.
        webParameterVo.saas_id = saas_type;
        webParameterVo.is_system_platform = isSystemPlatform;
        startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, webType));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result code, not the request code. A result without an is_like extra counts
        // as not followed.
        if (resultCode == 2 && data != null && platformBaseInfo != null) {
            platformBaseInfo.is_like = data.getIntExtra("is_like", 0);
            updateFocusedButtons();
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMoreData) {
            // The next page is asked for after lastItemPid, the pid of the last message shown.
            lastPid++;
            requestPlatformList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private View createHeaderView(PlatformBaseVo platformBaseVo) {
        // The helper gets this activity and the vo so its click listener can start the details
        // screen from here.
        return getHelperView(mRecyclerView, R.layout.view_platform_title,
                new PlatformHeaderHelper(this, platformBaseVo));
    }

    @OnClick({R.id.ll_add_focused, R.id.tv_enter, R.id.tv_focused})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_focused:
            // Both buttons send the same like request. The response handler flips is_like, so one
            // tap either follows or unfollows.
            case R.id.ll_add_focused: {
                likePlatform();
            }
            break;
            case R.id.tv_enter: {
                // The tap is ignored until platformBaseInfo has loaded.
                if (platformBaseInfo == null) {
                    break;
                }
                WebParameterVo webParameterVo = new WebParameterVo();
                // The platform number is sent both as platform_num and as the id.
                webParameterVo.platform_num = platformBaseInfo.platform_num;
                webParameterVo.id = platformBaseInfo.platform_num;
                webParameterVo.title = platformBaseInfo.platform_name;
                webParameterVo.loadUrl = platformBaseInfo.web_url;
                webParameterVo.imgUrl = platformBaseInfo.platform_picture;
                startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
            }
            break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // All responses come through this one callback, so the URL picks the handler and the cast
        // matches the class given to postData.
        if (url.contains("api/message/get_platform_base_info.html")) {
            platformBaseInfo = (PlatformBaseVo) vo;
            onPlatformInfoLoaded();
        } else if (url.contains("api/message/get_platform_index_list.html")) {
            onPlatformListLoaded((PlatformVo) vo);
        } else if (url.contains("api/message/like_platform.html")) {
            // The new state is set by flipping the local flag, not read from the response. For
            // example, 0 becomes 1 and shows the follow toast.
            if (platformBaseInfo.is_like == 0) {
                platformBaseInfo.is_like = 1;
                showToast(getString(R.string.s_focus_successs));
            } else {
                platformBaseInfo.is_like = 0;
                showToast(getString(R.string.s_cancel_success));
            }
            updateFocusedButtons();
            // Result 6 tells the screen that opened this one that the follow state changed.
            setResult(6);
        }
    }

    private void updateFocusedButtons() {
        // Exactly one of the two buttons is visible: the add button when not followed, the
        // followed label when followed.
        if (platformBaseInfo.is_like == 1) {
            llAddFocused.setVisibility(View.GONE);
            tvFocused.setVisibility(View.VISIBLE);
        } else {
            llAddFocused.setVisibility(View.VISIBLE);
            tvFocused.setVisibility(View.GONE);
        }
    }
    
    /**
     * 平台基础信息
     */
    private void requestPlatformInfo() {
        presenter.setNeedDialog(false);
        // No loading dialog is shown for this request.
        presenter.postData("api/message/get_platform_base_info.html", new CategoryRequest().build(),
                new ParamsBuilder().withToken().put("platform_num", isSystemPlatform == 1 ? "-1" : platformNum).
                        put("saas_id", saasId).build(),
                PlatformBaseVo.class);
    }

    /**
     * 信息列表请求
     */
    private void requestPlatformList(boolean isDialog) {
        presenter.setNeedDialog(isDialog);
        presenter.postData("api/message/get_platform_index_list.html", new CategoryRequest().build(),
                new ParamsBuilder().withToken().put("platform_num", isSystemPlatform == 1 ? "-1" : platformNum).
                        put("last_pid", lastItemPid).
                        put("saas_id", saasId).build(),
                PlatformVo.class);
    }

    /**
     * 平台基础信息加载完成
     */
    private void onPlatformInfoLoaded() {
        // A non-zero is_system_platform from the server hides the bottom bar, which holds the
        // follow and enter buttons.
        if (platformBaseInfo.is_system_platform != 0) {
            llPBottom.setVisibility(View.GONE);
        }

        if (platformBaseInfo != null) {
            // Old headers are removed first, so loading the info again never stacks a second
            // header.
            adapter.removeAllHeaderView();
            adapter.addHeaderView(createHeaderView(platformBaseInfo));
        }
        updateFocusedButtons();
        // The list request is sent with last_pid lastItemPid, which is "0" on the first load.
        requestPlatformList(false);
    }

    /**
     * 关注平台
     */
    private void likePlatform() {
        // Unlike the other requests, this one shows a dialog and sends platformNum as is, with no
        // saas_id.
        presenter.setNeedDialog(true);
        presenter.postData("api/message/like_platform.html", new CategoryRequest().build(),
                new ParamsBuilder().withToken().put("platform_num", platformNum).build(),
                BaseVo.class);
    }

    private void onPlatformListLoaded(PlatformVo platformVo) {
        List<MsgListBean> data = platformVo.data;
        if (data != null && data.size() != 0) {
            // Done before the first-page check, so refresh and load-more both continue from the
            // newest last pid.
            lastItemPid = data.get(platformVo.data.size() - 1).pid;
        }
        // The first page replaces the adapter's data. An empty or null page shows the no-data
        // view.
        if (lastPid == 0) {
            mNestedRefreshLayout.finishRefresh();
            if (platformVo.data != null && platformVo.data.size() != 0) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
                // With null data the size check below fails, so load-more is enabled. onLoadMore
                // then ends at once because hasMoreData is false.
                adapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(platformVo.data);
            // 20 is the page size: a first page of 20 items enables load-more, while 12 items
            // marks the list complete and adds the end footer.
            if (platformVo.data != null && platformVo.data.size() < 20) {
                hasMoreData = false;
                showEmptyFooter();
            } else {
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            }
        } else {
            // A null later page leaves the list as it is and does not call loadMoreComplete.
            if (platformVo.data != null && platformVo.data.size() != 0) {
                hasMoreData = true;
                adapter.addData(platformVo.data);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            // Example: a later page of 7 items is appended, and since 7 < 20, hasMoreData turns
            // false and the end footer replaces loading.
            if (platformVo.data != null && platformVo.data.size() < 20) {
                hasMoreData = false;
                showEmptyFooter();
            }
        }
    }

    private void showEmptyFooter() {
        // Existing footers are cleared so repeated calls leave a single end footer.
        adapter.removeAllFooterView();
        adapter.addFooterView(getEmptyFooterView(mRecyclerView, ""));
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }
}
