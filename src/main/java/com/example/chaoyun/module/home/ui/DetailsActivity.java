/*
 * Shows one news article, with its HTML body in a WebView and a paged comment list under it.
 * loadData asks for the article detail, and its response fills the header views and loads the
 * body. Only after that does it ask for the first comment page. Comment paging uses nextCid, the
 * cid of the last loaded comment, as a cursor, while pageIndex only says whether a response
 * replaces the list or extends it. Like, favorite and comment posts are answered in
 * showContentView, which flips the local flags or restarts the comment list.
 */
package com.example.chaoyun.module.home.ui;

import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.CommentsListAdapter;
import com.example.chaoyun.module.home.vo.CommentsVo;
import com.example.chaoyun.module.home.vo.NewsDetailVo;

import java.math.BigDecimal;

import me.winds.widget.usage.TitleView;

public class DetailsActivity extends WrapperStatusActivity<CommonPresenter> implements OnLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.tv_details_title)
    public TextView tvDetailsTitle;
    @BindView(R.id.tv_read)
    public TextView tvRead;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.tv_author)
    public TextView tvAuthor;
    @BindView(R.id.webView)
    public WebView mWebView;
    @BindView(R.id.tv_comments_number)
    public TextView tvCommentsNumber;
    @BindView(R.id.iv_give_like)
    public ImageView ivGiveLike;
    @BindView(R.id.iv_collection)
    public ImageView ivCollection;
    @BindView(R.id.et_input_comments)
    public EditText etInputComments;
    @BindView(R.id.tv_show_all)
    public TextView tvSHowAll;
    @BindView(R.id.ll_details_buttom)
    public LinearLayout llDetailsButtom;

    public CommentsListAdapter commentsAdapter;
    /**
     * 当前第几页
     */
    public int pageIndex = 0;
    /**
     * 是否有更多信息
     */
    public boolean hasMore;
    /**
     * 标记最后条信息
     */
    public String nextCid;
    public NewsDetailVo newsDetailVo;
    public String newsId;

    /**
     * The id travels as the "news_id" extra that initView reads back.
     */
    public static Intent getIntent(Context context, String id) {
        return new Intent(context, DetailsActivity.class)
                .putExtra("news_id", id);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_details;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        super.initView(savedInstanceState, titleBar, intent);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.share));
        // The no-argument Activity.getIntent() returns the launch intent, not the static factory
        // above.
        Intent intent1 = getIntent();
        newsId = intent1.getStringExtra("news_id");
        commentsAdapter = new CommentsListAdapter();
        commentsAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(commentsAdapter);
        setupWebView();
        setupEditor();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestDetail();
    }

    @OnClick({R.id.iv_give_like, R.id.iv_collection, R.id.tv_comments_number})
    public void onViewClicked(View view) {
        // Like and favorite handling reads newsDetailVo in its response, so clicks do nothing
        // until the detail has loaded.
        if (newsDetailVo == null) return;
        switch (view.getId()) {
            case R.id.iv_give_like:
                toggleAgree();
                break;
            case R.id.iv_collection:
                toggleFavorite();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // The request itself pages by nextCid; raising pageIndex only makes handleComments
            // append.
            pageIndex++;
            requestComments(false);
        } else {
            commentsAdapter.getLoadMoreModule().loadMoreEnd();//完成功能
        }
    }

    /**
     * 文章详情
     */
    private void requestDetail() {
        presenter.setNeedDialog(false);
        presenter.postData("api/news/get_news_detail.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("news_id", newsId).withToken().build(),
                NewsDetailVo.class);
    }

    /**
     * 获取评论列表
     */
    private void requestComments(boolean needDialog) {
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/news/get_news_comment_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("news_id", newsId)
                        .put("next_cid", nextCid)
                        .build(),
                CommentsVo.class);
    }

    /**
     * 文章点赞
     */
    private void toggleAgree() {
        presenter.setNeedDialog(true);
        presenter.postData("api/news/news_agree.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("news_id", newsId).withToken().build(),
                BaseVo.class);
    }

    /**
     * 收藏
     */
    private void toggleFavorite() {
        presenter.setNeedDialog(true);
        presenter.postData("api/news/news_favorite.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("news_id", newsId).withToken().build(),
                BaseVo.class);
    }

    /**
     * 输入框监听-发送评论
     */
    private void setupEditor() {
        etInputComments.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);//从业务上改变软键盘的回车键
        etInputComments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware key or the IME search action both qualify; because &&
                // binds tighter than ||, the action check works without a key event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // an IME action may arrive without a key event
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        sendComment();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // The text is sent as is; the field is cleared only after the server accepts the comment.
        String content = etInputComments.getText().toString();
        presenter.setNeedDialog(true);
        presenter.postData("api/news/news_comment.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("news_id", newsId)
                        .withToken()
                        .put("content", content)
                        .build(),
                BaseVo.class);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/news/get_news_detail.html")) {
            newsDetailVo = (NewsDetailVo) vo;
            bindDetail();
        } else if (url.contains("api/news/get_news_comment_list.html")) {
            handleComments((CommentsVo) vo);
        } else if (url.contains("api/news/news_favorite.html")) {
            // The new state is the opposite of what the icon currently shows, not a value read
            // from the response: a selected icon sets is_favorite to 0 and clears the selection.
            if (ivCollection.isSelected()) {
                showToast(getString(R.string.s_focus_successss));
                newsDetailVo.is_favorite = 0;
            } else {
                showToast(getString(R.string.s_collection_success));
                newsDetailVo.is_favorite = 1;
            }
            ivCollection.setSelected(newsDetailVo.is_favorite == 1);
        } else if (url.contains("api/news/news_agree.html")) {
            if (ivGiveLike.isSelected()) {
                showToast(getString(R.string.s_cancel_thumb));
                newsDetailVo.is_agree = 0;
            } else {
                showToast(getString(R.string.s_thumb_success));
                newsDetailVo.is_agree = 1;
            }
            ivGiveLike.setSelected(newsDetailVo.is_agree == 1);
        } else if (url.contains("api/news/news_comment.html")) {
            showToast(getString(R.string.s_comment_success));
            etInputComments.setText("");
            // Resets the cursor so the reload fetches the first page and replaces the list,
            // bringing the new comment in.
            pageIndex = 0;
            nextCid = "";
            requestComments(false);
        }
    }

    private void bindDetail() {
        tvTitleCenter.setText(newsDetailVo.title);
        tvDetailsTitle.setText(newsDetailVo.title);
        tvRead.setText(String.format(getString(R.string.s_reading), formatReadCount(newsDetailVo.views_count)));
        tvTime.setText(newsDetailVo.create_time);
        tvAuthor.setText(String.format(getString(R.string.s_author), newsDetailVo.author_name));
        tvCommentsNumber.setText(formatCommentCount(newsDetailVo.reply_count));
        ivCollection.setSelected(newsDetailVo.is_favorite == 1);
        ivGiveLike.setSelected(newsDetailVo.is_agree == 1);
        // Every image is limited to the page width. A relative src loses its leading slash and
        // gets AppConfig.developBaseUrl instead: src="/a.png" becomes src="" followed by
        // developBaseUrl and a.png.
        String htmlData = newsDetailVo.contents.replace("<img", "<img style=\"max-width:100%;height:auto\"");
        // The rewrite is skipped if any src in the body starts with https.
        if (!htmlData.contains("src=\"https://")) {
            htmlData = htmlData.replace("src=\"/", String.format("src=\"%1$s", AppConfig.developBaseUrl));
        }
        mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        // Comments are requested only here, so the list loads after the article body.
        requestComments(false);
    }

    private void handleComments(CommentsVo data) {
        // A first page under 5 comments ends paging: 3 comments show with load-more off, while
        // exactly 5 leave it on. Later pages use 10 as the limit, so a page of 7 is appended and
        // then ends paging.
        if (pageIndex == 0) {
            if (data.data == null || data.data.size() == 0) {
                hasMore = false;
                commentsAdapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
            } else {
                nextCid = data.data.get(data.data.size() - 1).cid;
                hasMore = true;
            }
            commentsAdapter.setNewInstance(data.data);
            if (data.data != null && data.data.size() < 5) {
                hasMore = false;
                commentsAdapter.getLoadMoreModule().setEnableLoadMore(false);//关闭加载更多
            } else {
                commentsAdapter.getLoadMoreModule().setEnableLoadMore(true);//打开加载更多
            }
        } else {
            if (data.data == null || data.data.size() == 0) {
                hasMore = false;
                commentsAdapter.getLoadMoreModule().setEnableLoadMore(false);//关闭加载更多
            } else {
                nextCid = data.data.get(data.data.size() - 1).cid;
                hasMore = true;
                commentsAdapter.addData(data.data);
                commentsAdapter.getLoadMoreModule().loadMoreComplete();//完成功能
            }
            if (data.data != null && data.data.size() < 10) {
                hasMore = false;
                commentsAdapter.getLoadMoreModule().setEnableLoadMore(false);//关闭加载更多
            }
        }
        // The "show all" text appears once no more comments are expected and hides while more may
        // load.
        tvSHowAll.setVisibility(hasMore ? View.GONE : View.VISIBLE);
    }

    private void setupWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true); // 关键点
        webSettings.setLoadWithOverviewMode(true);   // 缩放至屏幕的大小
        // Text zoom is a percentage, so a font scale of 1.0 gives 250 and 1.3 gives 325, tracking
        // the system font size.
        int fontZoom = (int) (DimenUtils.getFontScale() * 250);
        webSettings.setTextZoom(fontZoom);//调整WebView内容的缩放比例 100表示原始大小
        mWebView.getSettings().setJavaScriptEnabled(true);//设置可以运行JS脚本
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条的风格
        /* 使当前界面获得焦点，这样web页面能够处理手机屏幕上的事件*/
        mWebView.setFocusable(true);//父控件--获焦
        mWebView.requestFocus();//请求焦点
        mWebView.setFocusableInTouchMode(true);//控制当View为触摸模式时能否取得焦点
        //设置WebView透明色背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Counts above 10000 are divided by 10000 and rounded half-up to two places: 12345 becomes
     * 1.23, which goes through MoneyFormatter.format and is followed by the s_wan string. Exactly
     * 10000 prints as 10000.
     */
    private String formatReadCount(int count) {
        if (count > 10000) {
            return String.format("%1$s%2$s", MoneyFormatter.format(MoneyFormatter.round(count / 10000.0, 2, BigDecimal.ROUND_HALF_UP)), getString(R.string.s_wan));
        } else {
            return String.valueOf(count);
        }
    }

    private String formatCommentCount(int count) {
        // Counts above 99 show "99+"; counts up to and including 99 print in full.
        if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }
}
