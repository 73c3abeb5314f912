/*
 * Feeds a RecyclerView of recommendation rows. setRecommendedData turns a RecommendedVoV2 into a
 * flat list of RecommendedHelp items, each tagged with a view type. getDefItemViewType and
 * onCreateDefViewHolder pick a layout for each type, and onBindViewHolder routes each row to its
 * binder. Platform rows become a nested four-column grid, and a click on a tile is turned into a
 * WebParameterVo for the WebOpenCallback. An optional ad row at the top is filled by an ad SDK
 * chosen from ConfigsVo; it falls back through configs.adconfig_ext when the banner reports no ad,
 * and the close time and daily close count kept in MMKV decide whether the row reappears.
 */
package com.example.chaoyun.module.found.adapter;

import app.core.UiUtils;
import app.util.date.DateUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.baidu.mobads.sdk.api.AppActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.found.vo.RecommendedHelp;
import com.example.chaoyun.module.found.vo.RecommendedVoV2;
import com.example.chaoyun.widget.MyGridLayoutManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Each row carries a RecommendedHelp, and that item's type field is also the RecyclerView view
 * type.
 */
public class RecommendedAdapterV2 extends BaseQuickAdapter<RecommendedHelp, BaseRecyclerHolder> {
    public ConfigsVo configs;
    public MMKV cache;
    public Activity activity;
    /**
     * View type codes stored in RecommendedHelp.type; onCreateDefViewHolder maps each one to a
     * layout, and onBindViewHolder maps it to a binder.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_PLATFORM = 2;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_BANNER_EMPTY = 3;
    public static final int TYPE_AD_BANNER = 5;

    /**
     * One banner view shared by every ad row of this adapter; it is created lazily and moved
     * between containers rather than recreated.
     */
    public UnifiedBannerView bannerView;
    /**
     * Holds the last no-ad placeholder inflated by addAdView.
     */
    public View emptyAdView;

    /**
     * Fallback state for switchBannerAd: the platform code and adconfig_ext index it last switched
     * to. The value -1 means no fallback has been used yet, so index 0 is still eligible.
     */
    public int adShowPlatform = 0;
    public int adShowPosition = -1;
    /**
     * Set when a view holder is first created; convert uses it for the nested empty view, and
     * RecyclerView always creates a holder before binding it.
     */
    public LayoutInflater inflater;
    /**
     * Backing list, rebuilt on each setRecommendedData call and handed to setNewInstance.
     */
    public List<RecommendedHelp> items = new ArrayList<>();
    /**
     * Wraps a type code and its payload in a RecommendedHelp and appends it, so row order follows
     * call order.
     */
    private void addItem(int type, Object value) {
        RecommendedHelp item = new  RecommendedHelp();
        item.type=type;
        item.value=value;
        items.add(item);
    }

    //传入一些必要的数据
    public RecommendedAdapterV2(WebOpenCallback callback, FragmentActivity activity) {
        // The default layout is the platform row; the other types get their own layouts in
        // onCreateDefViewHolder.
        super(R.layout.item_scratchable_latex);
        this.callback = callback;
        this.activity = activity;
        // cache and configs are taken from the application at construction and drive all of the ad
        // logic below.
        cache = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
    }
    /**
     * Shows a Baidu AdView sized to the portrait screen width at a width:height ratio, replacing
     * whatever the container held. If loading fails, a centered no-ad placeholder is added
     * instead.
     */
    private void addAdView(ViewGroup bannerContainer,String ad_app_find_key,int width,int height){
        bannerContainer.removeAllViews();

        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_BLUE_THEME);
        // Inflated up front so the failure callback can add it; it is also kept in emptyAdView.
        final View noAdView = emptyAdView = activity.getLayoutInflater().inflate(R.layout.no_ad_view, null);
        AdView adView = new AdView(getContext(), ad_app_find_key);
        // 添加监听器
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                logMessage("百度广告Banner 横幅广告 onAdReady " + adView);
            }
            @Override
            public void onAdShow(JSONObject info) {
                logMessage("百度广告Banner 横幅广告 onAdShow " + info.toString());
            }

            @Override
            public void onAdClick(JSONObject info) {
                logMessage("百度广告Banner 横幅广告 onAdClick ");
            }

            @Override
            public void onAdFailed(String reason) {
                logMessage("百度广告Banner 横幅广告 onAdFailed " + reason);
                RelativeLayout.LayoutParams frameLayout = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerContainer.addView(noAdView,frameLayout);
            }

            @Override
            public void onAdSwitch() {
                logMessage("百度广告Banner 横幅广告 onAdSwitch");
            }

            @Override
            public void onAdClose(JSONObject info) {
                logMessage("百度广告Banner 横幅广告 onAdClose");
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Uses the shorter screen side, so the ad is sized as in portrait even when the screen is
        // rotated.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Multiplies before dividing to keep integer precision: with 20:3 and a 1080 px width,
        // 3*1080/20 = 162 px.
        int adViewHeight = height*screenWidth/width;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth, adViewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerContainer.addView(adView, layoutParams);
    }
    /**
     * Fills an ad row according to configs.out_ad_platform. Code 1 loads the shared
     * UnifiedBannerView, 4 loads a Baidu AdView at 20:3, and 3 delegates to the first adconfig_ext
     * entry whose platform differs from the main one. Any other value leaves the container
     * untouched.
     */
    private void bindAdBanner(BaseRecyclerHolder baseRecyclerHolder) {
        ViewGroup bannerContainer = baseRecyclerHolder.getView(R.id.bannerContainer_recommended);
        String ad_app_find_key = configs.ad_app_find_key;
        int out_ad_platform = configs.out_ad_platform;
        if (out_ad_platform == 1){
            // The banner view is created only once per adapter; each bind moves it into the current
            // container when needed and calls loadAD again.
            if (bannerView==null){
                bannerView = createBannerView(bannerContainer,ad_app_find_key);
            }
            // A recycled row can bind a different container, so the view is detached from its old
            // parent first, because a View can have only one parent.
            if (bannerView.getParent() != bannerContainer){
                if (bannerView.getParent() instanceof ViewGroup){
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                // Clears the container so the banner is its only child.
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView, createFullWidthParams());
            }
            // Requests a fresh ad on every bind, not only when the view is created.
            bannerView.loadAD();
        }else if (out_ad_platform ==3){//去找下个广告平台
            // Here out_ad_platform is itself 3, so the loop picks the first entry naming another
            // code and stops after loading it.
            for (int i=0;i<configs.adconfig_ext.size();i++) {
                ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
                if (adconfigExtDTO.out_ad_platform!=configs.out_ad_platform){
                    loadAdPlatform(bannerContainer,adconfigExtDTO.out_ad_platform,adconfigExtDTO.ad_app_find_key);
                    return;
                }
            }
        }else if (out_ad_platform == 4){
            addAdView(bannerContainer,ad_app_find_key,20,3);
        }
    }
    /**
     * Listener for the UnifiedBannerView. The container passed in is captured, so close and no-ad
     * handling always act on the container the banner view was first created with.
     */
    private UnifiedBannerADListener createBannerListener(ViewGroup bannerContainers) {
        return new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                logMessage("Banner广告 onNoAD");
            }

            @Override
            public void onADExposure() {
                logMessage("Banner广告 onNoAD");
            }

            @Override
            public void onADClicked() {
                logMessage("Banner广告 onADClicked");
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                logMessage("Banner广告 onNoAD");
                // Records the close time and, when a daily limit is configured, counts this close
                // (a stored count of 1 becomes 2). setRecommendedData reads both keys to decide
                // whether the ad row comes back.
                cache.encode("this_banner_close_time",System.currentTimeMillis());
                if (configs.ad_app_find_one_day_times!=0){
                    int times = cache.decodeInt("ad_app_find_one_day_times")+1;//累计关闭次数
                    cache.encode("ad_app_find_one_day_times",times);
                }else {
                    cache.encode("ad_app_find_one_day_times",0);
                }
                // Hides the current container at once; the row itself stays in the list until data
                // is set again.
                bannerContainers.setVisibility(View.GONE);


            }

            @Override
            public void onNoAD(AdError adError) {
                logMessage("Banner广告 onNoAD");
                // Tries the next configured platform in the same container.
                switchBannerAd(bannerContainers);
            }
        };
    }
    /**
     * Loads the first adconfig_ext entry after adShowPosition that is neither the main platform
     * nor the multi-platform code 3. Example: main platform 1 and entries [1, 3, 4] load index 2
     * (platform 4) and set adShowPosition to 2; a later call finds no usable index above 2 and
     * does nothing. adShowPosition is only ever raised, so each entry is tried at most once per
     * adapter.
     */
    public void switchBannerAd(ViewGroup bannerContainer){
        if (configs.adconfig_ext!=null) {
            for (int i=0;i<configs.adconfig_ext.size();i++) {
                ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
                int adType = adconfigExtDTO.out_ad_platform;
                if (adType !=configs.out_ad_platform&&adType !=3){//跳过主平台  跳过多平台
                    //进行切换
                    if (i>adShowPosition){
                        adShowPosition = i;
                        adShowPlatform = adType;
                        loadAdPlatform(bannerContainer,adType,adconfigExtDTO.ad_app_find_key);
                        logMessage("切换广告Banner showAdType"+adShowPlatform+"  showAdPosition"+adShowPosition);
                        return;
                    }
                }
            }
        }
    }
    /**
     * Loads one ad platform by its code, in the same way as bindAdBanner. Code 1 reuses the shared
     * banner view, 3 recurses into the first adconfig_ext entry that differs from the main
     * platform, and 4 shows a Baidu AdView at 20:3.
     */
    private void loadAdPlatform(ViewGroup bannerContainer,int adType,String key ){
       if (adType ==1){
            if (bannerView==null){
              bannerView = createBannerView(bannerContainer,key);
            }
            if (bannerView.getParent() != bannerContainer){
              if (bannerView.getParent() instanceof ViewGroup){
                  ((ViewGroup) bannerView.getParent()).removeView(bannerView);
              }
              // Unlike bindAdBanner, this adds the banner without clearing the container first, so
              // earlier children stay.
              bannerContainer.addView(bannerView, createFullWidthParams());
            }
            bannerView.loadAD();
        }else if (adType ==3){
            //多平台
            for (int i=0;i<configs.adconfig_ext.size();i++) {
                ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
                if (adconfigExtDTO.out_ad_platform!=configs.out_ad_platform){
                    loadAdPlatform(bannerContainer,adconfigExtDTO.out_ad_platform,adconfigExtDTO.ad_app_find_key);
                    return;
                }
            }
        }else if (adType ==4){
            addAdView(bannerContainer,key,20,3);
        }
    }
    /**
     * Full display width, with a height of width / 6.4 rounded: a width of 1080 px gives 168.75,
     * which rounds to 169.
     */
    private FrameLayout.LayoutParams createFullWidthParams() {
            Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        return new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 6.4f));
    }
    /**
     * Creates the banner view only when none exists yet, so the placement id and listener
     * container from the first call are kept. setRefresh(30) is applied on every call, whether the
     * view is new or reused.
     */
    public UnifiedBannerView createBannerView(ViewGroup bannerContainer,String bannerPlacementId) {
        if (bannerView == null) {
            if(bannerView != null) {
                bannerView.destroy();
            }
            bannerView = new UnifiedBannerView(activity, bannerPlacementId, createBannerListener(bannerContainer));
            // Request parameters come from UiUtils.buildLoadAdParams("banner").
            bannerView.setLoadAdParams(UiUtils.buildLoadAdParams("banner"));
        }
        bannerView.setRefresh(30);
        return bannerView;
    }
    /**
     * Every ad callback logs through here at info level under a single tag.
     */
    private void logMessage(String msg) {
        Log.i("zhbzja", "msg==" + msg);
    }
    /**
     * Shows the default image and the low-profile tip; the item payload is not used.
     */
    private void bindEmptyView(BaseRecyclerHolder baseRecyclerHolder, RecommendedHelp recommendedHelp) {
        baseRecyclerHolder.setImageResource(R.id.iv_flag, R.mipmap.default_page);
        baseRecyclerHolder.setText(R.id.tv_tip, getContext().getString(R.string.s_low_profile));
    }
    /**
     * The payload must be a List<String> of image URLs. An empty list turns off auto-loop and
     * makes both indicator colors transparent, so no dots show.
     */
    private void bindBanner(BaseRecyclerHolder baseRecyclerHolder, RecommendedHelp recommendedHelp) {
        //设置banner
        List<String> banner_list = (List<String>) recommendedHelp.value;
        Banner banner = baseRecyclerHolder.getView(R.id.bannerV2);
        if (banner_list.size() == 0) {//banner为空时 隐藏所有圆点 且禁止轮训
            banner.isAutoLoop(false);
            banner.setIndicatorSelectedColorRes(R.color.colorTransparent);
            banner.setIndicatorNormalColorRes(R.color.colorTransparent);
        } else {//banner不为空时 显示所有圆点 且允许轮训
            banner.isAutoLoop(true);
            banner.setIndicatorSelectedColorRes(R.color.colorFore);
            banner.setIndicatorNormalColorRes(R.color.colorFore);
        }
        // A new image adapter is set on each bind, and Glide loads each image with 30 px rounded
        // corners.
        banner.setAdapter(new BannerImageAdapter<String>(banner_list) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))//圆角边
                        .into(holder.imageView);
            }
        }).setIndicator(new CircleIndicator(getContext()));
        // Clicks are received but do nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
            }
        });
    }
    /**
     * Binds nothing; the banner_empty layout is shown just as it was inflated.
     */
    private void bindBannerEmpty(BaseRecyclerHolder baseRecyclerHolder, RecommendedHelp recommendedHelp) {

    }
    /**
     * Receives the WebParameterVo built when a platform tile is clicked.
     */
    public WebOpenCallback callback;
    @Override
    public void convert(@NonNull BaseRecyclerHolder baseRecyclerHolder, RecommendedHelp recommendedHelp) {
        Object object = recommendedHelp.value;
        if (object instanceof PlatformBaseVo) {
            PlatformBaseVo item = (PlatformBaseVo) object;
            baseRecyclerHolder.setText(R.id.tv_sl_name, item.category_name);
            //设置刮刮乐的列表--》显示平台数据
            ListAdapter scratchableLatexAdapter = new ListAdapter();
            RecyclerView mRecyclerView = baseRecyclerHolder.getView(R.id.mRecyclerView);
            //设置为空显示的视图
            scratchableLatexAdapter.setEmptyView(inflater.inflate(R.layout.latex_empty, null, false));
            //设置网格布局管理器
            MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getContext(), 4);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridLayoutManager.setScrollEnabled(false);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(scratchableLatexAdapter);
            //单个平台数据的点击监听
            scratchableLatexAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    PlatformBaseVo.ListDTO item1 = scratchableLatexAdapter.getItem(position);
                    WebParameterVo webParameterVo = new WebParameterVo();
                    // id and platform_num both get the platform number, title and platform_name
                    // the name, and imgUrl and platform_picture the picture.
                    webParameterVo.id = webParameterVo.platform_num = item1.platform_num;
                    webParameterVo.title = webParameterVo.platform_name = item1.platform_name;
                    webParameterVo.loadUrl = item1.web_url;
                    webParameterVo.imgUrl = webParameterVo.platform_picture = item1.picture;
                    webParameterVo.is_cps = item1.is_cps;
                    webParameterVo.is_open_gps = item1.is_open_gps;
                    callback.openWeb(webParameterVo);
                }
            });
            //装载数据
            scratchableLatexAdapter.setNewInstance(item.list);
        }
    }

    @NotNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(getContext());
        if (viewType == TYPE_BANNER) {
            return createBaseViewHolder(inflater.inflate(R.layout.item_banner, parent, false));
        } else if (viewType == TYPE_BANNER_EMPTY) {
            return createBaseViewHolder(inflater.inflate(R.layout.banner_empty, parent, false));
        } else if (viewType == TYPE_PLATFORM) {
            return createBaseViewHolder(inflater.inflate(R.layout.item_scratchable_latex, parent, false));
        }else if (viewType == TYPE_EMPTY){
            return createBaseViewHolder(inflater.inflate(R.layout.common_empty_v2, parent, false));
        }else if (viewType == TYPE_AD_BANNER){
            return createBaseViewHolder(inflater.inflate(R.layout.item_banner_advertising, parent, false));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public int getDefItemViewType(int position) {
        // getItem returns a RecommendedHelp, so this check fails only for a null item, which then
        // gets the base type.
        if (getItem(position) instanceof RecommendedHelp) {
            return getItem(position).type;
        }
    return super.getDefItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NotNull BaseRecyclerHolder baseRecyclerHolder, int position) {
        // Case order doesn't matter because every case breaks. The default branch sends platform
        // rows through the base adapter to convert.
        switch (baseRecyclerHolder.getItemViewType()) {
            case TYPE_BANNER:
                // Layout position minus the header count gives the index in getData(): with one
                // header, layout position 3 is data item 2.
                bindBanner(baseRecyclerHolder, getData().get(baseRecyclerHolder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case TYPE_BANNER_EMPTY:
                bindBannerEmpty(baseRecyclerHolder, getData().get(baseRecyclerHolder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(baseRecyclerHolder, position);
                break;
            case TYPE_EMPTY:
                bindEmptyView(baseRecyclerHolder, getData().get(baseRecyclerHolder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case TYPE_AD_BANNER:
                bindAdBanner(baseRecyclerHolder);
                break;
        }
    }

    /**
     * Rebuilds items from scratch: an optional ad row first, then one platform row per entry in
     * vo.list or a single empty row. If both vo lists are null or empty, the adapter is left with
     * no rows.
     */
    public void setRecommendedData(RecommendedVoV2 vo) {
        if (items.size() != 0){
            items.clear();
        }

        if ((vo.banner_list != null && vo.banner_list.size() !=0) ||( vo.list !=null && vo.list.size() != 0)){
            int bannerSize = vo.banner_list!=null? vo.banner_list.size() : 0 ;

            // The ad row can appear only when the ad status is 1; after that, it depends on when
            // the banner was last closed.
            if (  configs.ad_app_find_status == 1){
                boolean isToday = DateUtils.isToday(cache.decodeLong("this_banner_close_time"));
                if (isToday){//是今天关闭的判断当前是不是有次数限制,是否有每次间隔
                    if (configs.ad_app_find_one_day_times!=0 ){
                        // Shown only while today's close count is below the limit and the
                        // configured gap since the last close has passed. Example: limit 3, 2
                        // closes, a gap of 600 s and a close 15 minutes ago give 900000 ms >
                        // 600000 ms, so the row is added.
                        if (configs.ad_app_find_one_day_times > cache.decodeInt("ad_app_find_one_day_times")){//有次数限制 且 这次不超过当日次数 给显示
                            if (System.currentTimeMillis()-(WrapperApplication.getDefaultMmkv().decodeLong("this_banner_close_time")) > (configs.ad_app_find_next_time*1000L)){
                                addItem(TYPE_AD_BANNER,0);
                            }
                        }
                    }else {//无次数限制
                        // With no limit set, the counter is held at 0 and only the time gap
                        // applies.
                        cache.encode("ad_app_find_one_day_times",0);
                        if (System.currentTimeMillis()-(WrapperApplication.getDefaultMmkv().decodeLong("this_banner_close_time")) > (configs.ad_app_find_next_time*1000L)){
                            addItem(TYPE_AD_BANNER,0);
                        }
                    }
                }else {
                    // The last close wasn't today, so both stored values are reset and the ad row
                    // is shown.
                    cache.encode("this_banner_close_time",0);
                    cache.encode("ad_app_find_one_day_times",0);
                    addItem(TYPE_AD_BANNER,0);
                }
            }

            //添加数据
            if (vo.list!=null && vo.list.size() != 0){
                for (int i=0;i<vo.list.size();i++) {
                    addItem(TYPE_PLATFORM,vo.list.get(i));
                }
            }else {
                // When there are banners but no platforms, a single empty row is shown.
                addItem(TYPE_EMPTY,null);
            }
        }
        // Hands the rebuilt list to the base adapter and redraws all rows.
        setNewInstance(items);
        notifyDataSetChanged();


    }

    /**
     * Implemented by the host to open a web page for a clicked platform.
     */
    public interface WebOpenCallback {
        void openWeb(WebParameterVo webParameterVo);
    }
}
