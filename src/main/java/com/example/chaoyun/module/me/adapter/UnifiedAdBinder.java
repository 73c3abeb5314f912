/*
 * Receives the result of one Tencent self-rendered native ad request for a single list row and
 * fills that row's views with it. NewsAdapterV2.createUnifiedAdListener builds each instance with
 * one row's holder, ad container and media view. On load it keeps the first ad on the slot and on
 * the adapter, binds click and download views, fills icon, title and description, and picks which
 * button to show. It then attaches event and video listeners and starts the video with sound on. A
 * failed request is only logged.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通自渲染广告加载回调，负责把广告数据绑定到列表项视图
 */

public class UnifiedAdBinder implements NativeADUnifiedListener {
    /**
     * Row index, used only in log messages.
     */
    private final int position;
    private final NewsAdapterV2 adapter;
    /**
     * Slot whose ad field receives the loaded ad.
     */
    private final NewsVo.Ad ad;
    private final BaseRecyclerHolder holder;
    private final NativeAdContainer container;
    private final MediaView mediaView;

    public UnifiedAdBinder(NewsAdapterV2 adapter, int position, NewsVo.Ad ad, BaseRecyclerHolder holder, NativeAdContainer container, MediaView mediaView) {
        this.adapter = adapter;
        this.position = position;
        this.ad = ad;
        this.holder = holder;
        this.container = container;
        this.mediaView = mediaView;
    }

    private void logAdEvent(String msg) {
        adapter.logAdMessage(msg);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        NativeUnifiedADData zjNativeAd = null;
        // Only the first ad is used; an empty list returns with nothing bound and nothing stored.
        if (list.size() != 0) {
            zjNativeAd = list.get(0);
        } else {
            return;
        }

        ad.ad = zjNativeAd;
        // Also handed to the adapter, so destroyAd and resumeAd act on it; a later load for
        // another row replaces it there.
        adapter.setUnifiedAd(zjNativeAd);
        logAdEvent("广告类型"+ zjNativeAd.getAdPatternType());
        logAdEvent("position" + "==" + "" + position + "// onZjAdLoaded:list=" + list.size());
        // clickableViews stays empty, so the download button is the only view passed to
        // bindAdToView, and the CTA button is registered separately through bindCTAViews.
        List<View> clickableViews = new ArrayList<>();
        List<View> downloadViews = new ArrayList<>();
        // CTA按钮
        List<View> customClickableViews = new ArrayList<>();
        Button mBtnDownload = holder.getView(R.id.btn_download);
        Button mBtnCTA = holder.getView(R.id.btn_cta);
        mBtnDownload.setText(zjNativeAd.getButtonText());
        customClickableViews.add(mBtnCTA);
        downloadViews.add(mBtnDownload);
        zjNativeAd.bindAdToView(adapter.getActivity(), container, null, clickableViews, downloadViews);

        ImageLoader.load(adapter.getHostContext(), holder.getView(R.id.img_logo), zjNativeAd.getIconUrl());
        // 图文素材
        holder.setText(R.id.text_title, zjNativeAd.getTitle());
        holder.setText(R.id.text_desc, zjNativeAd.getDesc());
        zjNativeAd.bindCTAViews(customClickableViews);
        String ctaText = zjNativeAd.getCTAText();
        // Non-empty CTA text shows the CTA button and hides the download button; empty text does
        // the reverse. INVISIBLE keeps the hidden button's space in the layout.
        if (!TextUtils.isEmpty(ctaText)) {
            mBtnCTA.setText(ctaText);
            if (mBtnCTA.getVisibility() != View.VISIBLE) {
                mBtnCTA.setVisibility(View.VISIBLE);
            }
            if (mBtnDownload.getVisibility() != View.INVISIBLE) {
                mBtnDownload.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mBtnCTA.getVisibility() != View.INVISIBLE) {
                mBtnCTA.setVisibility(View.INVISIBLE);
            }
            if (mBtnDownload.getVisibility() != View.VISIBLE) {
                mBtnDownload.setVisibility(View.VISIBLE);
            }
        }
        zjNativeAd.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                logAdEvent("onADExposed");
            }

            @Override
            public void onADClicked() {
                logAdEvent("onADClicked");
            }

            @Override
            public void onADError(AdError error) {
                logAdEvent("onADError: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                logAdEvent("onADStatusChanged");
            }
        });
        // Video options come from the same intent extras as the express ads, and are null when the
        // intent is null or sets none_option.
        zjNativeAd.bindMediaView(mediaView, adapter.buildVideoOption(adapter.getActivity().getIntent()), new NativeADMediaListener() {

            @Override
            public void onVideoInit() {
                logAdEvent("video-onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                logAdEvent("video-onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                logAdEvent("video-onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                logAdEvent("video-onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                logAdEvent("video-onVideoStart");
            }

            @Override
            public void onVideoPause() {
                logAdEvent("video-onVideoPause");
            }

            @Override
            public void onVideoResume() {
                logAdEvent("video-onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                logAdEvent("video-onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                logAdEvent("video-onVideoError: " + error.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                logAdEvent("video-onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                logAdEvent("video-onVideoClicked");
            }
        });

        // Starts playback right after binding, then turns sound on regardless of the mute extra.
        zjNativeAd.startVideo();

        zjNativeAd.setVideoMute(false);

    }

    /**
     * No retry or platform switch happens here, unlike the express ad path.
     */
    @Override
    public void onNoAD(AdError adError) {
        logAdEvent("position==" + "" + position + "// onNoAD: errcode" + adError.getErrorCode() +
                " errmsg" + adError.getErrorMsg());
    }
}
