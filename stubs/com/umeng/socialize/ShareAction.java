// Stand-in for the Umeng share SDK: a share to one platform. No platform app can be reached
// here, so share() answers the callback with onCancel (main looper).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The media is dropped here; Umeng's ShareAction keeps it for the share.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Always cancels, with whatever platform was set (null if none), where Umeng's opens the
     * platform app to share; without a callback nothing at all happens.
     */
    public void share() {
        final UMShareListener target = listener;
        final SHARE_MEDIA media = platform;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCancel(media);
            }
        });
    }
}
