/*
 * Binds news items to two view types. Normal rows use item_news and switch between a one-picture
 * block and a title with up to three pictures. Rows with a non-zero is_ad get type 10001, inflate
 * item_information_advertising, and have an express ad loaded into their container on every bind.
 * highlight wraps each occurrence of highlightKeyword in an HTML font tag, and Html.fromHtml then
 * turns the result into colored text. Paging is done through LoadMoreModule.
 */
package com.example.chaoyun.module.me.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.util.ImageLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.valrabex.wrapper.vo.ConfigsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows of a category feed (NewsFragment) and of the news search (SearchNewsResultsFragment):
 * no picture, one picture or up to three pictures, with the search keyword highlighted. A row with
 * is_ad != 0 is a feed ad slot (view type 10001), filled by the Tencent express ad of the
 * configured news ad key.
 */
public class NewsAdapter extends BaseQuickAdapter<NewsListBean, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * When empty or null, no highlighting is done. When set, every title is rebuilt through HTML
     * on each bind.
     */
    public String highlightKeyword;
    /**
     * A color string for the font tag. When empty, the theme color from ColorUtil is used.
     */
    public String highlightColor;

    public NewsAdapter() {
        super(R.layout.item_news);
    }

    /**
     * Occurrences of keyword in the titles are shown in color (the theme color when none is given).
     */
    public void setHighlightKeyword(String keyword, String color) {
        this.highlightKeyword = keyword;
        this.highlightColor = color;
        // A full refresh is needed because any visible title may contain the new keyword.
        notifyDataSetChanged();
    }

    /**
     * A null title becomes "". This matters because the result always goes through Html.fromHtml,
     * even when no keyword is set.
     */
    private CharSequence highlight(String title) {
        if (title == null) {
            title = "";
        }
        if (!TextUtils.isEmpty(highlightKeyword)) {
            String color = TextUtils.isEmpty(highlightColor) ? com.example.chaoyun.util.ColorUtil.getThemeColor() : highlightColor;
            // Every exact, case-sensitive occurrence is wrapped. For example, the keyword "rain"
            // with color "#f00" turns "rain and rain" into two font tags around "rain", with " and
            // " left between them.
            title = title.replace(highlightKeyword, String.format("<font color='%1$s'>%2$s</font>", color, highlightKeyword));
        }
        return Html.fromHtml(title);
    }

    @Override
    public int getDefItemViewType(int position) {
        // Any non-zero is_ad counts as an ad. Every other row keeps the library's default type, so
        // it goes to the default holder built from item_news.
        return getItem(position).is_ad != 0 ? 10001 : super.getDefItemViewType(position);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ad layout is inflated here because the item layout given to the constructor only
        // serves the default type.
        if (viewType == 10001) {
            return createBaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_information_advertising, parent, false));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder helper, NewsListBean item) {
        // Ad rows skip all news binding and only load the ad into their container.
        if (item.is_ad != 0) {
            loadAd((ViewGroup) helper.getView(R.id.list_adContainer));
            return;
        }
        // A null cover_image list is treated as empty, which selects the no-picture layout below.
        List<String> images = item.cover_image == null ? new ArrayList<>() : item.cover_image;
        // "name 3评论 time", leaving out the empty parts
        String author = String.format("%1$s%2$s%3$s",
                !TextUtils.isEmpty(item.name) ? item.name : "",
                !TextUtils.isEmpty(item.reply_count_text) ? " " + item.reply_count_text : "",
                !TextUtils.isEmpty(item.create_time) ? " " + item.create_time : "");
        // Exactly one image uses the side-by-side block. Zero, two, three or more images use the
        // multi-picture block.
        if (images.size() == 1) {
            // one picture beside the title
            helper.setGone(R.id.ll_one_picture, false);
            helper.setGone(R.id.ll_multiple_picture, true);
            helper.setText(R.id.tv_article_details, highlight(item.title));
            // The first picture uses the default image, for when it is missing or fails to load.
            ImageLoader.loadImageWithDefault(getContext(), (ImageView) helper.getView(R.id.iv_news_four), images.get(0), R.mipmap.curency_home_page_default_image);
            helper.setText(R.id.tv_author_v2, author);
        } else {
            // Both blocks are toggled on every bind, because a recycled holder may have last shown
            // the other layout.
            helper.setGone(R.id.ll_one_picture, true);
            helper.setGone(R.id.ll_multiple_picture, false);
            helper.setText(R.id.tv_news_name, highlight(item.title));
            helper.setText(R.id.tv_author, author);
            // Only three slots exist, so any images after the third are not shown.
            int[] ids = {R.id.iv_news_one, R.id.iv_news_two, R.id.iv_news_three};
            // no picture: the title only; else up to three pictures under it
            for (int i = 0; i < ids.length; i++) {
                ImageView iv = helper.getView(ids[i]);
                // With two images, slots one and two are visible and slot three is gone. With
                // none, all three are gone and only the title shows.
                iv.setVisibility(i < images.size() ? View.VISIBLE : View.GONE);
                if (i < images.size()) {
                    ImageLoader.loadImageWithDefault(getContext(), iv, images.get(i), R.mipmap.curency_home_page_default_image);
                }
            }
        }
    }

    /**
     * Tencent (out_ad_platform 1) express ad of the news key; without an ad the slot stays empty.
     */
    private void loadAd(final ViewGroup container) {
        // The slot is emptied first, because a recycled holder may still hold the ad of an earlier
        // row.
        container.removeAllViews();
        ConfigsVo configs = WrapperApplication.getConfigs();
        // The slot stays empty when there are no configs, the ad platform is not 1, or there is no
        // news ad key.
        if (configs == null || configs.out_ad_platform != 1 || TextUtils.isEmpty(configs.ad_app_news_key)) {
            return;
        }
        // Each bind starts a new request at full width and automatic height, and loadAD(1) asks
        // for a single ad.
        new NativeExpressAD(getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), configs.ad_app_news_key,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        if (list != null && !list.isEmpty()) {
                            // The slot is cleared again before adding, so that only one ad view is
                            // in the container.
                            container.removeAllViews();
                            container.addView(list.get(0));
                            // render is called only after the view is attached to the container.
                            list.get(0).render();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView view) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView view) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView view) {
                        // Closing the ad empties the slot, and the row is kept in the list.
                        container.removeAllViews();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView view) {
                    }

                    @Override
                    public void onNoAD(AdError error) {
                    }
                }).loadAD(1);
    }
}
