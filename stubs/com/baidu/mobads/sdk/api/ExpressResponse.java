// Stand-in for the Baidu mobads SDK: one express (template) feed ad. The stand-in never delivers
// one (no fill); this is the type the app's callbacks and view models name.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;

public interface ExpressResponse {

    void bindActivity(Activity activity);

    View getAdView();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setPrivacyListener(PrivacyListener listener);

    void setDislikeListener(DislikeListener listener);

    interface InteractionListener {

        void onAdClick();

        void onADExposed();

        void onAdRenderFail(View adView, String reason, int code);

        void onAdRenderSuccess(View adView, float width, float height);

        void onAdUnionClick();
    }

    interface PrivacyListener {

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onDownloadWindowShow();

        void onDownloadWindowClose();
    }

    interface DislikeListener {

        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
