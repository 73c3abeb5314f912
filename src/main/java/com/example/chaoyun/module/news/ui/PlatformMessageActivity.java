/*
 * Lists one platform's messages from the local database. It starts with the last page and prepends
 * earlier pages on each pull-to-refresh. The MessageDataBean from the launching Intent supplies
 * the platform number, name, system flag and saas_id. initView computes the page count and sets
 * pageOffset to it; loadNextPage lowers pageOffset before each page query until it reaches 0.
 * Tapping a message opens it in WebViewActivity. The into-platform button first fetches the
 * platform's base info over the network and opens its web page when the response arrives, and the
 * right title icon opens PlatformActivity.
 */
package com.example.chaoyun.module.news.ui;

import app.media.cache.GpsChecker;
import app.media.cache.ResourceUtils;
import app.greendao.helper.DatabaseUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.example.chaoyun.module.news.adapter.PlatformMessageAdapter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 市场消息列表
 */
public class PlatformMessageActivity extends WrapperStatusActivity<CommonPresenter>
        implements PlatformMessageAdapter.ClickListener, NestedRefreshLayout.OnRefreshListener {

    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.tv_into_platform)
    public TextView tvIntoPlatform;

    public PlatformMessageAdapter messageAdapter;
    /**
     * Index of the page loaded most recently. initView sets it to the page count, and each load
     * lowers it first, so the first load reads the last page.
     */
    public int pageOffset = -1;
    public int pageLimit = 10;
    public MessageDataBean messageData;
    /**
     * Page count from initView, compared with pageOffset to recognise the first load.
     */
    public int totalPages;
    /**
     * Cleared once page 0 has been loaded; after that, a refresh only stops the refresh indicator.
     */
    public boolean hasMore = true;
    public PlatformBaseVo platformBaseVo;

    @Override
    public int getViewLayout() {
        return R.layout.activity_platform_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        mNestedRefreshLayout.setOnRefreshListener(this);
        messageData = (MessageDataBean) getIntent().getSerializableExtra("messageData");
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.searchbar_icon_me));
        // The button that opens the platform's web page is shown only for non-system platforms.
        if (messageData.is_system_platform != 1) {
            tvIntoPlatform.setVisibility(View.VISIBLE);
        }
        titleView.setTitle(messageData.platform_name);
        messageAdapter = new PlatformMessageAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(messageAdapter);

        // The full message list is read only to count it. For example, if 25 messages at a limit
        // of 10 give a page count of 3, the first load reads page 2.
        List<MsgListBean> list1 = DatabaseUtils.getMsgListsByPlatform(messageData.platform_num);
        totalPages = pageOffset = GpsChecker.getPageCount(list1.size(), pageLimit);
        // The first page is loaded here rather than in loadData, which is left empty.
        loadNextPage();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick({R.id.iv_title_right, R.id.tv_into_platform})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                startActivity(PlatformActivity.newIntent(mActivity, messageData.platform_name,
                        messageData.platform_num, messageData.is_system_platform, messageData.saas_id));
                break;
            case R.id.tv_into_platform:
                loadPlatformBaseInfo();
                break;
        }
    }

    private void loadPlatformBaseInfo() {
        presenter.setNeedDialog(false);
        // As in the details screen, system platforms send "-1" instead of their number, and
        // saas_id comes from messageData.
        presenter.postData("api/message/get_platform_base_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("platform_num", messageData.is_system_platform == 1 ? "-1" : messageData.platform_num)
                        .put("saas_id", messageData.saas_id)
                        .build(), PlatformBaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only the base-info response is handled; it opens the platform's web page straight away.
        if (url.contains("api/message/get_platform_base_info.html")) {
            platformBaseVo = (PlatformBaseVo) vo;
            openPlatformWeb();
        }
    }

    private void openPlatformWeb() {
        WebParameterVo vo = new WebParameterVo();
        // id and platform_num both get the platform number.
        vo.id = vo.platform_num = platformBaseVo.platform_num;
        vo.title = platformBaseVo.platform_name;
        vo.loadUrl = platformBaseVo.web_url;
        vo.imgUrl = platformBaseVo.platform_picture;
        vo.is_system_platform = platformBaseVo.is_system_platform;
        startActivity(WebViewActivity.createIntent(mActivity, vo, 2));
    }

    @Override
    public void onMessageClick(String pn, String mn, String title, String url, String pic, int type, int sd) {
        WebParameterVo vo = new WebParameterVo();
        vo.platform_num = pn;
        vo.id = mn;
        vo.title = title;
        vo.loadUrl = url;
        vo.imgUrl = pic;
        vo.saas_id = type;
        vo.is_system_platform = messageData.is_system_platform;
        startActivity(WebViewActivity.createIntent(mActivity, vo, sd));
    }

    public static Intent newIntent(Context context, MessageDataBean messageData) {
        return new Intent(context, PlatformMessageActivity.class)
                .putExtra("messageData", messageData);
    }

    @Override
    public void onRefresh() {
        // Each pull-down loads the next earlier page.
        loadNextPage();
    }

    private void loadNextPage() {
        if (hasMore) {
            // The offset is lowered before the query. From a page count of 3, the loads read pages
            // 2, 1 and 0 in turn, and hasMore is cleared after page 0.
            pageOffset--;
            Log.i("zhbg", "offset=" + pageOffset + "  limit=" + pageLimit);
            List<MsgListBean> list = DatabaseUtils.getMsgListPage(messageData.platform_num, pageOffset, pageLimit);
            prependMessages(list);
            if (pageOffset <= 0) {
                hasMore = false;
            }
        } else {
            Log.i("zhbg", "没有跟多数据了");
        }
        // Called in both branches, so the refresh indicator stops even when nothing is left to
        // load.
        mNestedRefreshLayout.finishRefresh();
    }

    /**
     * 插入更多消息到顶部
     *
     * @param list
     */
    private void prependMessages(List<MsgListBean> list) {
        // An empty page changes nothing and skips the scroll.
        if (list == null || list.size() == 0) {
            return;
        }
        // Earlier pages are inserted at index 0, above the rows already shown.
        messageAdapter.getData().addAll(0, list);
        messageAdapter.notifyDataSetChanged();
        // The list scrolls to its last row only on the first load (offset totalPages - 1). Later
        // pages are inserted above without moving to the end.
        if (pageOffset == (totalPages - 1)) {
            mRecyclerView.scrollToPosition(messageAdapter.getData().size() - 1);
        }
    }
}
