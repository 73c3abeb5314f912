/*
 * Feeds a RecyclerView list that mixes news entries with ad slots. addNewsBeans and addNewsVo wrap
 * each source entry in a NewsVo.NewsHelp whose id is its view type: 0 for news, 10001 for an ad
 * placeholder. getDefItemViewType returns that id, onCreateDefViewHolder inflates the ad layout
 * for 10001, and onBindViewHolder sends ad rows to showAdItem while news rows go through convert.
 * Each ad load uses a platform code (1, 3 or 4) and a key from the app configs, and when a
 * platform reports no ad, switchToNextAd walks the adconfig_ext entries and retries with the next
 * one. The platform, key, showAdType and adPosition fields are shared by all ad rows, so a switch
 * made for one row changes every later ad bind.
 */
package com.example.chaoyun.module.me.adapter;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资讯流 支持 广点通广告 新闻页面
 * 百度广告
 * 快手广告
 */
public class NewsAdapterV2 extends BaseQuickAdapter<NewsVo.NewsHelp, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Backing list passed to setNewInstance; the add methods append to it and the set methods
     * clear it first, so it holds every row the adapter shows.
     */
    public List<NewsVo.NewsHelp> items = new ArrayList<NewsVo.NewsHelp>();
    public String highlightKeyword;//要高亮的关键字
    public String highlightColor;//高亮颜色
    /**
     * App-wide config read once in the constructor; it supplies the default platform and key, and
     * the adconfig_ext fallback list that switchToNextAd walks.
     */
    public ConfigsVo configs;
    /*广告平台，1 广点通 3 快手 4 百度*/
    public int adPlatform = -1;//广告平台
    /**
     * Ad slot key for the platform in adPlatform; switchToNextAd replaces it together with the
     * platform when it moves to a fallback entry.
     */
    public String adNewsKey = "";
    /**
     * Set false when a platform reports no ad or an error, and true again on a switch or a Tencent
     * render success.
     */
    public boolean adReady = true;
    public int showAdType = 0;//当前广告的类型
    /**
     * Index into configs.adconfig_ext of the last fallback tried, -1 before any switch;
     * switchToNextAd only considers entries above it, and nothing here resets it, so each entry is
     * tried at most once.
     */
    public int adPosition = -1;
    public FragmentActivity activity;
    /**
     * Latest self-rendered Tencent ad, stored by UnifiedAdBinder through setUnifiedAd; destroyAd
     * and resumeAd act only on this one instance.
     */
    public NativeUnifiedADData unifiedAd;

    /**
     * Configs are read before any bind, so adPlatform and adNewsKey start from out_ad_platform and
     * ad_app_news_key.
     */
    public NewsAdapterV2(FragmentActivity mContext) {
        super(R.layout.item_news);
        this.activity = mContext;
        configs = WrapperApplication.getConfigs();
        adPlatform = configs.out_ad_platform;
        adNewsKey = configs.ad_app_news_key;
    }

    /**
     * One shared listener attached to every Tencent express ad whose content is video; each
     * callback only logs.
     */
    public NativeExpressMediaListener mediaListener;

    {
        mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView adView) {
                logAd("腾讯 onVideoInit");
            }

            @Override
            public void onVideoLoading(NativeExpressADView adView) {
                logAd("腾讯 onVideoLoading");
            }

            @Override
            public void onVideoReady(NativeExpressADView adView, long videoDuration) {
                logAd("腾讯 onVideoReady");
            }

            @Override
            public void onVideoStart(NativeExpressADView adView) {
                logAd("腾讯 onVideoStart");
            }

            @Override
            public void onVideoPause(NativeExpressADView adView) {
                logAd("腾讯 onVideoPause");
            }

            @Override
            public void onVideoComplete(NativeExpressADView adView) {
                logAd("腾讯 onVideoComplete");
            }

            @Override
            public void onVideoError(NativeExpressADView adView, AdError error) {
                logAd("腾讯 onVideoError");
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView adView) {
                logAd("腾讯 onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView adView) {
                logAd("腾讯 onVideoPageClose");
            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                logAd("腾讯 onVideoCached");
            }
        };
    }

    /**
     * Wraps a value with its view type id and appends it; it does not notify the adapter, so
     * callers must call setNewInstance afterward.
     */
    private void addHelp(int type, Object obt) {
        NewsVo.NewsHelp ob = new NewsVo.NewsHelp();
        ob.id = type;
        ob.value = obt;
        items.add(ob);
    }


    /**
     * Appends rather than replaces: is_ad 0 becomes a news row of type 0, and any other value
     * becomes an empty NewsVo.Ad of type 10001 that keeps only is_ad. For example, is_ad values
     * [0, 1, 0] append types [0, 10001, 0] after the existing rows.
     */
    public void addNewsBeans(List<NewsListBean> newsBeans) {
        for (int i = 0; i < newsBeans.size(); i++) {
            if (newsBeans.get(i).is_ad == 0) {
                addHelp(0, newsBeans.get(i));
            } else {
                //广告位
                NewsVo.Ad ad = new NewsVo.Ad();
                ad.is_ad = newsBeans.get(i).is_ad;
                addHelp(10001, ad);
            }

        }
        // Hands the same items list back, so the adapter's data includes every row appended so
        // far.
        setNewInstance(items);
    }

    /**
     * 设置最小时长
     *
     * @return
     */
    private int getMinVideoDuration() {
        // Reads minVideoDuration from the host activity's intent, 0 when absent; the value goes to
        // the Tencent express ad loader.
        return activity.getIntent().getIntExtra("minVideoDuration", 0);
    }

    /**
     * 设置最大时长
     *
     * @return
     */
    private int getMaxVideoDuration() {
        // Reads maxVideoDuration the same way, also 0 when the extra is absent.
        return activity.getIntent().getIntExtra("maxVideoDuration", 0);
    }

    /**
     * 关键字高亮处理
     *
     * @param content 原始内容
     */
    private String highlightKeyword(String content) {
        // Wraps every exact, case-sensitive occurrence of the keyword in a font tag for
        // Html.fromHtml, and fetches the color from ColorUtil on each call. For example, content
        // "a rain day" with keyword "rain" and color "#f00" gives "a <font
        // color='#f00'>rain</font> day". A null or empty keyword returns the content unchanged.
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(highlightKeyword)) {
            content = content.replace(highlightKeyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, highlightKeyword));
        }
        return content;
    }

    /**
     * 转换数据
     *
     * @param helper
     * @param item
     */
    @Override
    public void convert(@NotNull BaseRecyclerHolder helper, NewsVo.NewsHelp item) {
        // Only NewsListBean rows are bound here; ad rows are handled in onBindViewHolder and never
        // reach this method.
        Object obt = item.value;
        if (obt instanceof NewsListBean) {
            NewsListBean entity = (NewsListBean) obt;
            // News holders are kept out of the recycle pool, while ad holders are set recyclable
            // in onBindViewHolder.
            helper.setIsRecyclable(false);
            // A null cover list is replaced with an empty one on the entity itself, so the size
            // checks below treat it as the no-image case.
            if (entity.cover_image == null) {
                entity.cover_image = new ArrayList<>();
            }
            // The image count picks the layout. With 0 images, the multi-picture block shows with
            // its image row ll_news_one_imge hidden. With 1, the single-picture block shows with
            // its own title and author views. With 2 or more, the multi-picture block shows.
            if (entity.cover_image.size() == 0) {
                //无图样式
                helper.setGone(R.id.ll_one_picture, true);
                helper.setGone(R.id.ll_multiple_picture, false);
                helper.setText(R.id.tv_news_name, Html.fromHtml(highlightKeyword(entity.title)));
                helper.setGone(R.id.ll_news_one_imge, true);
            } else if (entity.cover_image.size() == 1) {
                //单图样式
                helper.setGone(R.id.ll_one_picture, false);
                helper.setGone(R.id.ll_multiple_picture, true);
                helper.setText(R.id.tv_article_details, Html.fromHtml(highlightKeyword(entity.title)));
                // Only the first cover URL is loaded, with a default image resource passed along.
                ImageLoader.loadImageWithDefault(getContext(), ((ImageView) helper.getView(R.id.iv_news_four)), entity.cover_image.get(0), R.mipmap.curency_home_page_default_image);
                helper.setGone(R.id.ll_news_bto, true);
                // Joins name, reply count and time, and prefixes the last two with a space only
                // when present. For example, name "A", reply "3 replies" and an empty time give "A
                // 3 replies".
                helper.setText(R.id.tv_author_v2, String.format("%1$s%2$s%3$s",
                        !TextUtils.isEmpty(entity.name) ? entity.name : "",
                        !TextUtils.isEmpty(entity.reply_count_text) ? String.format(" %1$s", entity.reply_count_text) : "",
                        !TextUtils.isEmpty(entity.create_time) ? String.format(" %1$s", entity.create_time) : ""));
            } else {
                //多图显示
                helper.setText(R.id.tv_news_name, Html.fromHtml(highlightKeyword(entity.title)));
                helper.setGone(R.id.ll_one_picture, true);
                helper.setGone(R.id.ll_multiple_picture, false);
                List<ImageView> list = new ArrayList<>();
                list.add(helper.getView(R.id.iv_news_one));
                list.add(helper.getView(R.id.iv_news_two));
                list.add(helper.getView(R.id.iv_news_three));
                // Fills at most three image views. With 5 covers only the first three load; with 2
                // covers the third view is not set in this bind.
                for (int i = 0; i < entity.cover_image.size() && i < list.size(); i++) {
                    ImageLoader.loadImageWithDefault(getContext(), list.get(i), entity.cover_image.get(i), R.mipmap.curency_home_page_default_image);
                }
            }
            // Runs for every news layout, so tv_author is set even when the single-picture block
            // shows tv_author_v2.
            helper.setText(R.id.tv_author, String.format("%1$s%2$s%3$s",
                    !TextUtils.isEmpty(entity.name) ? entity.name : "",
                    !TextUtils.isEmpty(entity.reply_count_text) ? String.format(" %1$s", entity.reply_count_text) : "",
                    !TextUtils.isEmpty(entity.create_time) ? String.format(" %1$s", entity.create_time) : ""));
        }

    }

    /**
     * 设置高亮关键字
     *
     * @param highlightKeyword 关键字
     * @param colorHighlight   高亮颜色
     */
    public void setHighlight(String highlightKeyword, String colorHighlight) {
        // The color set here is overwritten by ColorUtil.getThemeColor() when the next title is
        // highlighted.
        this.highlightKeyword = highlightKeyword;
        this.highlightColor = colorHighlight;
    }

    @Override
    public int getDefItemViewType(int position) {
        // Returns the NewsHelp id, so 0 or 10001 as set by addHelp; onCreateDefViewHolder and
        // onBindViewHolder branch on it.
        if (getItem(position) instanceof NewsVo.NewsHelp) {
            NewsVo.NewsHelp help = getItem(position);
            return help.id;
        }
        return super.getDefItemViewType(position);
    }


    /**
     * 加载广点通详情广告
     *
     * @param adContainer
     * @param zjAd
     */
    private void loadGdtExpressAd(final ViewGroup adContainer, String AdKey, final NewsVo.Ad zjAd) {
        // A slot that already has a loader or listener and has isShowAd set is left alone.
        // Otherwise a new request is made, even when a loader exists but isShowAd is false.
        if ((zjAd.zjNativeExpressAd != null || zjAd.zjNativeExpressAdListener != null) && zjAd.isShowAd) {
            logAd("有了二货");
        } else {
            // Full width with automatic height, so the express ad sizes itself to the container.
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            NativeExpressAD.NativeExpressADListener listener = getExpressAdListener(adContainer, zjAd);
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, AdKey, listener);
            // Video options come from the activity intent. They are null when the intent sets
            // none_option, which leaves the SDK defaults.
            VideoOption videoOption = buildVideoOption(activity.getIntent());
            if (videoOption != null) {
                nativeExpressAD.setVideoOption(videoOption);
            }
            nativeExpressAD.setMinVideoDuration(getMinVideoDuration());
            nativeExpressAD.setMaxVideoDuration(getMaxVideoDuration());
            // Requests one ad; the result arrives later in the listener from getExpressAdListener,
            // which adds it to adContainer.
            nativeExpressAD.loadAD(1);
            // Stored on the slot, so the check above can skip reloading for this slot.
            zjAd.zjNativeExpressAd = nativeExpressAD;
            zjAd.zjNativeExpressAdListener = listener;
        }

    }


    /**
     * 用户从内存中释放广告数据
     */
    public void destroyAd() {
        // Only the most recent unified ad is released; earlier ones that were replaced in
        // unifiedAd are not reached here.
        if (unifiedAd != null) {
            unifiedAd.destroy();
        }
    }

    /**
     * Replaces all rows: it clears the shared list, then rebuilds it through addNewsBeans.
     */
    public void setNewsList(List<NewsListBean> list) {
        items.clear();
        addNewsBeans(list);
    }


    /**
     * 加载百度广告
     *
     * @param adContainer
     * @param baiduNativeAd
     */
    private void loadBaiduAd(ViewGroup adContainer, String adKey, NewsVo.Ad baiduNativeAd) {
        // The container is emptied before anything else, and a new request is made only when the
        // slot has no Baidu ad yet.
        adContainer.removeAllViews();
        if (baiduNativeAd.bdAd == null) {
            // 设置请求参数与广告主数据
            RequestParameters adParams = new RequestParameters.AdParamsBuilder()
                    .setConfirmPolicy(1)
                    .addExtra("sex", "1")
                    .addExtra("page_title", "测试书名")
                    .addExtra("page_content_id", "10930484090")
                    .addExtra("page_content_category", "一级分类/二级分类")
                    .addExtra("page_content_label", "标签1/标签2/标签3")
                    .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                    .addExtra("page_ctnts_l1", "测试一级目录，001")
                    .addExtra("page_chptr_num", "12345")
                    .addExtra("page_series_stat", "0")
                    .addExtra("page_author_id", "123456")
                    .addExtra("page_ctnts_l2", "测试二级目录，2000")
                    .build(); // 生成AdParams对象
            // The callback runs when the feed request finishes; onNativeLoad and onNoAd both act
            // on the captured container and slot.
            BaiduNativeManager.AdRequestCallback cb = new BaiduNativeManager.AdRequestCallback() {

                @Override
                public void onNativeLoad(List<ExpressResponse> list) {
                    logAd("百度广告 新闻页 信息流 onNativeLoad:" + (list != null ? list.size() : null));

                    // Uses only the first returned ad. It stores the ad on the slot, attaches
                    // listeners and renders, binds the activity, then adds the ad's view to the
                    // container.
                    if (list != null && list.size() > 0) {
                        ExpressResponse tmp = list.get(0);
                        baiduNativeAd.bdAd = tmp;
                        bindBaiduAdListeners(tmp);
                        tmp.bindActivity(getActivity());
                        adContainer.addView(tmp.getAdView());
                    }
                }

                @Override
                public void onLoadFail(int code, String message) {
                    logAd("百度广告 新闻页 信息流 onLoadFail reason:" + message + "errorCode:" + code);
                }

                @Override
                public void onLpClosed() {
                    logAd("百度广告 新闻页 信息流 onLpClosed.");
                }

                @Override
                public void onNoAd(int code, String message) {
                    logAd("百度广告 新闻页 信息流 onNoAd reason:" + message);
                    // No fill marks the adapter not ready and tries the next fallback platform for
                    // this same container and slot.
                    adReady = false;
                    switchToNextAd(adContainer, baiduNativeAd);
                }

                @Override
                public void onExtraEvent() {

                }

                @Override
                public void onExtraStatus() {

                }
            };
            // A new manager is made per request, and its result comes back through cb.
            BaiduNativeManager ad = new BaiduNativeManager(getContext(), adKey);
            ad.loadFeedAd(adParams, cb);
        }

    }


    /**
     * Attaches interaction, privacy and dislike listeners, each of which only logs, and calls
     * render() last.
     */
    private void bindBaiduAdListeners(ExpressResponse ad) {
        ad.setInteractionListener(new ExpressResponse.InteractionListener() {


            @Override
            public void onAdClick() {
                logAd("百度广告 新闻页 信息流 onAdClick");
            }

            @Override
            public void onAdUnionClick() {
                logAd("百度广告 新闻页 信息流 onAdUnionClick");
            }

            @Override
            public void onAdRenderFail(View arg0, String arg1, int arg2) {
                logAd("百度广告 新闻页 信息流 onAdRenderFail: " + arg1 + arg2);
            }

            @Override
            public void onADExposed() {
                logAd("百度广告 新闻页 信息流 onADExposed");
            }

            @Override
            public void onAdRenderSuccess(View arg0, float arg1, float arg2) {
                logAd("百度广告 新闻页 信息流 onAdRenderSuccess: " + arg1 + ", " + arg2);
            }

        });
        ad.setPrivacyListener(new ExpressResponse.PrivacyListener() {

            @Override
            public void onADPermissionClose() {
                logAd("百度广告 新闻页 信息流 onADPermissionClose");
            }

            @Override
            public void onDownloadWindowClose() {
                logAd("百度广告 新闻页 信息流 adDownloadWindowClose");
            }

            @Override
            public void onADPermissionShow() {
                logAd("百度广告 新闻页 信息流 onADPermissionShow");
            }

            @Override
            public void onDownloadWindowShow() {
                logAd("百度广告 新闻页 信息流 AdDownloadWindowShow");
            }

            @Override
            public void onADPrivacyClick() {
                logAd("百度广告 新闻页 信息流 onADPrivacyClick");
            }
        });
        ad.setDislikeListener(new ExpressResponse.DislikeListener() {

            @Override
            public void onDislikeWindowShow() {
                logAd("百度广告 新闻页 信息流 onDislikeWindowShow");
            }

            @Override
            public void onDislikeWindowClose() {
                logAd("百度广告 新闻页 信息流 onDislikeWindowClose");
            }

            @Override
            public void onDislikeItemClick(String arg0) {
                logAd("百度广告 新闻页 信息流 onDislikeItemClick: " + arg0);
            }
        });
        ad.render();
    }

    /**
     * 加载快手广告
     *
     * @param adContainer
     * @param ksNativeAd
     */
    private void loadKuaishouAd(ViewGroup adContainer, String adKey, NewsVo.Ad ksNativeAd) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Together with the match-parent width and wrap-content height, gives the container fixed
        // side margins of 40 and 42; setMargins takes pixels.
        int leftMargin = 40;
        int rightMargin = 42;
        params.setMargins(leftMargin, 0, rightMargin, 0);
        adContainer.setLayoutParams(params);
        // Emptied on every bind, before deciding whether to request.
        adContainer.removeAllViews();
        if (ksNativeAd.ksAd == null) {
            // Long.valueOf throws NumberFormatException when the key is not a decimal number, for
            // example a blank key; adNum(1) asks for a single ad.
            KsScene scene = new KsScene.Builder(Long.valueOf(adKey))
                    .adNum(1).build();
            KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logAd("快手 广告数据请求失败" + code + msg);
                    // An error marks the adapter not ready and moves to the next fallback
                    // platform; an empty result below only logs and does not switch.
                    adReady = false;
                    switchToNextAd(adContainer, ksNativeAd);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                    if (list == null || list.isEmpty()) {
                        logAd("快手 广告数据为空");
                        return;
                    }
                    KsFeedAd feedAd = list.get(0);
                    //广告数据实例获取成功
                    feedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .build());
                    // Stored on the slot, so later binds of this slot skip the request.
                    ksNativeAd.ksAd = feedAd;
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            logAd("快手广告点击回调");
                        }

                        @Override
                        public void onAdShow() {
                            logAd("快手广告曝光回调");
                        }

                        @Override
                        public void onDislikeClicked() {
                            logAd("快手广告不喜欢回调");
                            // A dislike refreshes every row; the ad stays stored on the slot.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            logAd("快手广告关闭下载合规弹窗");
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            logAd("快手广告展示下载合规弹窗");
                        }
                    });
                    //填充广告UI， 需要调用此方法进行广告渲染
                    View feedView = feedAd.getFeedView(getContext());
                    // The view is added only when it has no parent, since adding a view that
                    // already has one throws IllegalStateException.
                    if (feedView != null && feedView.getParent() == null) {
                        adContainer.removeAllViews();
                        adContainer.addView(feedView);
                    }

                }
            });
        } else {
            logAd("有了二货");
        }

    }

    /**
     * 打印广告日志，附带当前包名
     *
     * @param msg
     */
    private void logAd(String msg) {
        // Every ad log line goes through Log.i with a fixed tag, with the app package name
        // appended.
        Log.i("zhbzja", "msg==" + msg + "当前包名" + getContext().getPackageName());
    }

    public void resumeAd() {
        // Does nothing until setUnifiedAd has stored an ad.
        if (unifiedAd != null) {
            unifiedAd.resume();
        }
    }

    /**
     * 添加新闻数据
     *
     * @param mNewsVo
     */
    public void addNewsVo(NewsVo mNewsVo) {
        // Same conversion as addNewsBeans, but it reads mNewsVo.list and also calls
        // notifyDataSetChanged after setNewInstance.
        for (int i = 0; i < mNewsVo.list.size(); i++) {
            if (mNewsVo.list.get(i).is_ad == 0) {
                addHelp(0, mNewsVo.list.get(i));
            } else {
                NewsVo.Ad ad = new NewsVo.Ad();
                ad.is_ad = mNewsVo.list.get(i).is_ad;
                addHelp(10001, ad);
            }

        }
        setNewInstance(items);
        notifyDataSetChanged();
    }

    /**
     * 设置新闻数据，清除原来的数据
     *
     * @param mNewsVo
     */
    public void setNewsVo(NewsVo mNewsVo) {
        // Clears all rows before appending, so the list holds only mNewsVo's entries.
        items.clear();
        addNewsVo(mNewsVo);
    }


    private void showAdByType(ViewGroup adContainer, int adType, String AdKey, NewsVo.Ad ad) {
        // Platform codes: 1 loads a Tencent express ad, 4 Baidu, 3 Kuaishou. Any other code loads
        // nothing and leaves the container as it was.
        switch (adType) {
            case 1:
                loadGdtExpressAd(adContainer, AdKey, ad);
                break;
            case 4:
                loadBaiduAd(adContainer, AdKey, ad);
                break;
            case 3:
                loadKuaishouAd(adContainer, AdKey, ad);
                break;
        }
    }

    /**
     * 进行广告切换
     *
     * @param adContainer
     * @param ad
     */
    public void switchToNextAd(ViewGroup adContainer, NewsVo.Ad ad) {
        // Scans adconfig_ext from the start. It skips entries whose platform equals the default
        // out_ad_platform and every index up to adPosition, then uses the first remaining entry.
        // For example, with default 1, ext platforms [1, 4, 3] and adPosition -1, index 0 is
        // skipped, index 1 picks Baidu and adPosition becomes 1; a later failure picks index 2 for
        // Kuaishou. Once none remain, nothing loads.
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            //要排除默认广告平台
            int adPlatform = configs.adconfig_ext.get(i).out_ad_platform;
            if (adPlatform == configs.out_ad_platform || i <= adPosition) {
                continue;
            }
            // Updating the shared fields makes every later ad bind use this platform and key
            // through showAdItem.
            adPosition = i;
            showAdType = adPlatform;
            this.adPlatform = showAdType;
            String adKey = configs.adconfig_ext.get(i).ad_app_news_key;
            this.adNewsKey = adKey;
            this.adReady = true;
            // Loads into the same container and slot that failed; a failure there calls back into
            // this method, which advances further.
            showAdByType(adContainer, adPlatform, adKey, ad);
            logAd("切换广告信息流 showAdType" + showAdType + "  showAdPosition" + adPosition);
            break;
        }


    }

    private void showAdItem(ViewGroup ads, NewsVo.NewsHelp newsHelp) {
        NewsVo.Ad ad = (NewsVo.Ad) newsHelp.value;
        // showAdType 0 or adPosition -1 both mean switchToNextAd has not yet picked a fallback, so
        // the configured default platform and key are used.
        if (showAdType == 0 || adPosition == -1) {
            //显示配置的默认的广告
            if (newsHelp.value instanceof GlobalListVo.Ad) {
                switch (adPlatform) {
                    case 1:
                        loadGdtExpressAd(ads, adNewsKey, ad);
                        break;
                    case 4:
                        loadBaiduAd(ads, adNewsKey, ad);
                        break;
                    case 3:
                        loadKuaishouAd(ads, adNewsKey, ad);
                        break;
                }
            }
        } else {
            //按切换后的广告配置显示
            showAdByType(ads, showAdType, adNewsKey, ad);
        }
    }

    @NotNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // 信息流广告
        if (viewType == 10001) {
            // Ad rows use their own layout; every other type falls through to the default
            // item_news layout given in the constructor.
            return createBaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_information_advertising, parent, false));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NotNull BaseRecyclerHolder holder, int position, @NotNull List<Object> payloads) {
        // Ad rows skip convert entirely and are bound by loading into, or reusing, the slot's ad.
        if (holder.getItemViewType() == 10001) {
            holder.setIsRecyclable(true);
            ViewGroup ads = holder.getView(R.id.list_adContainer);
            // The row is looked up by layout position minus header count, which is its index in
            // getData(). For example, with one header, layout position 3 reads data index 2.
            NewsVo.NewsHelp newsHelp = getData().get(holder.getLayoutPosition() - getHeaderLayoutCount());
            showAdItem(ads, newsHelp);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * 创建广告回调
     *
     * @param ads
     * @param Ad
     * @return
     */
    private NativeExpressAD.NativeExpressADListener getExpressAdListener(ViewGroup ads, NewsVo.Ad Ad) {
        return new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                logAd("腾讯 onADLoaded");
                // An empty result returns without switching platforms; only onNoAD triggers a
                // fallback.
                if (list.size() == 0) return;
                NativeExpressADView p_ks = list.get(0);
                // Video ads also get the shared mediaListener, which only logs.
                if (p_ks.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    p_ks.setMediaListener(mediaListener);
                }
                // Replaces anything already in the container, then render() draws the ad once it
                // is attached.
                ads.removeAllViews();
                ads.addView(p_ks);
                p_ks.render();

            }

            @Override
            public void onRenderFail(NativeExpressADView p1) {
                logAd("腾讯 onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView p1) {
                logAd("腾讯 onRenderSuccess");
                adReady = true;

            }

            @Override
            public void onADExposure(NativeExpressADView p1) {
                logAd("腾讯 onADExposure");

            }

            @Override
            public void onADClicked(NativeExpressADView p1) {
                logAd("腾讯 onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView p1) {
                logAd("腾讯 onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView p1) {
                logAd("腾讯 onADLeftApplication");
            }


            @Override
            public void onNoAD(AdError errcode) {
                logAd("腾讯 onNoAD" + errcode.getErrorMsg() + "====" + errcode.getErrorCode());
                // No fill marks the adapter not ready and switches to the next configured platform
                // for this same container and slot.
                adReady = false;
                switchToNextAd(ads, Ad);
            }
        };
    }

    /**
     * Returns null for a null intent, or when none_option is true, so callers keep the SDK
     * defaults. Otherwise each option comes from an intent extra with a fallback: network 1, mute
     * true, detail_page_muted false, need_cover true, need_progress true, enable_detail_page true,
     * enable_user_control false.
     */
    public VideoOption buildVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean noneOption = intent.getBooleanExtra("none_option", false);
        if (noneOption) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
        builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
        builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
        builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
        builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
        builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));


        return builder.build();

    }

    /**
     * Builds the self-rendered Tencent callback around the holder's native_ad_container and
     * gdt_media_view; the returned UnifiedAdBinder fills those views when an ad loads.
     */
    private NativeADUnifiedListener createUnifiedAdListener(BaseRecyclerHolder holder, NewsVo.Ad zjAd, int position) {
        NativeAdContainer container = holder.getView(R.id.native_ad_container);
        MediaView mediaView = holder.getView(R.id.gdt_media_view);
        return new UnifiedAdBinder(this, position, zjAd, holder, container, mediaView);
    }

    public void setUnifiedAd(NativeUnifiedADData unifiedAd) {
        this.unifiedAd = unifiedAd;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Gives UnifiedAdBinder the adapter's context for its image loading.
     */
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Lets UnifiedAdBinder log through the same tag and format.
     */
    public void logAdMessage(String msg) {
        logAd(msg);
    }
}
