// Stand-in for the Baidu mobads SDK splash ad (the app's AdCallbacks): show() hands the request to
// the SDK's splash template (ad.splash.feed.SplashAdController) in a layout of its own inside the
// container; the ad core stand-in (ad.splash.core) answers no fill, which the template's listener
// reports through onAdFailed (onAdLoaded if an ad ever came). Nothing is drawn.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Map;

import ad.splash.feed.SplashAdController;
import adsdk.mobile.core.prod.api.SplashListener;

public class SplashAd {

    private final Context context;
    private final String adPlaceId;
    private final RequestParameters params;
    private SplashInteractionListener listener;
    private SplashAdController controller;

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.params = params;
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        RelativeLayout layout = new RelativeLayout(context);
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Map<String, String> extras = params.getParams();
        controller = new SplashAdController(context, layout, adPlaceId, container.getWidth(), container.getHeight(),
                0, 5000, Boolean.parseBoolean(extras.get("displayDownloadInfo")),
                Boolean.parseBoolean(extras.get("use_dialog_frame")), Boolean.parseBoolean(extras.get("display_region")),
                Boolean.parseBoolean(extras.get("region_click")));
        controller.setParamsProvider(params);
        controller.setSplashListener(new SplashListener() {
            @Override
            public void onLoad() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onAdFailed(message);
                }
            }
        });
        controller.startTemplate();
    }

    public void destroy() {
        listener = null;
        if (controller != null) {
            controller.destroy();
        }
    }
}
