// Stand-in for the Baidu mobads SDK banner: an empty RelativeLayout. Like the SDK it starts
// loading when created; the load ends in no fill, reported through onAdFailed on the main looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context, String adPlaceId) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailed("no ad (Baidu stand-in)");
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** Closes the banner (the app's name for it). */
    public void close() {
        destroyed = true;
        removeAllViews();
    }

    /** Destroys the banner. */
    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
