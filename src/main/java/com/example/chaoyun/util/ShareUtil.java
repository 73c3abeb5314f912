package com.example.chaoyun.util;

import android.app.Activity;
import android.text.TextUtils;

import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link (title, description, thumbnail) to WeChat, Moments, QQ or Qzone through
 * Umeng, and reports the outcome to the screen that registered for it, with WeChat's result
 * codes: 0 shared, -1 failed, -2 cancelled.
 */
public class ShareUtil {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = -1;
    private static final int RESULT_CANCELLED = -2;

    public interface OnShareResultListener {
        /**
         * Screens that pass no result on (e.g. the invitation page) keep this default.
         */
        default void onShareResult(int resultCode) {
        }
    }

    private static OnShareResultListener resultListener;

    /**
     * The listener gets the result of the next share only, so a closed screen is not kept.
     */
    public static void register(OnShareResultListener listener) {
        resultListener = listener;
    }

    /**
     * The thumbnail is shareData.imgUrl, or the drawable drawable_imgUrl when there is no URL.
     */
    public static void share(Activity activity, ShareDataVo shareData, SHARE_MEDIA media) {
        UMImage thumb = TextUtils.isEmpty(shareData.imgUrl)
                ? new UMImage(activity, shareData.drawable_imgUrl)
                : new UMImage(activity, shareData.imgUrl);
        share(activity, shareData.url, shareData.title, thumb, shareData.describe, media);
    }

    public static void share(Activity activity, String url, String title, String imageUrl, String description, SHARE_MEDIA media) {
        share(activity, url, title, new UMImage(activity, imageUrl), description, media);
    }

    private static void share(Activity activity, String url, String title, UMImage thumb, String description, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(description);
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        deliver(RESULT_OK);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable throwable) {
                        deliver(RESULT_FAILED);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        deliver(RESULT_CANCELLED);
                    }
                })
                .share();
    }

    private static void deliver(int resultCode) {
        OnShareResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onShareResult(resultCode);
        }
    }
}
