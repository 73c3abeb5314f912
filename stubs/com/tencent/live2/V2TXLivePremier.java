// Stand-in for the LiteAV live SDK (V2 API) global settings. The licence server is not here, so no
// licence loads: setLicence reports the refusal (a non-zero result, as the SDK reports a licence it
// could not load) asynchronously to the observer set by then, and the pushers refuse to push as
// the SDK does without a valid licence (V2TXLivePusherImpl.startPush, TXLivePusher.startPusher: -5).
package com.tencent.live2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class V2TXLivePremier {

    private static final int LICENCE_NOT_LOADED = -1;

    private static V2TXLivePremierObserver observer;

    public static void setLicence(Context context, String url, String key) {
        final String reason = TextUtils.isEmpty(url) || TextUtils.isEmpty(key)
                ? "licence url or key is empty" : "licence server unreachable";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                V2TXLivePremierObserver target = observer;
                if (target != null) {
                    target.onLicenceLoaded(LICENCE_NOT_LOADED, reason);
                }
            }
        });
    }

    public static void setObserver(V2TXLivePremierObserver premierObserver) {
        observer = premierObserver;
    }

    public abstract static class V2TXLivePremierObserver {

        public void onLicenceLoaded(int result, String reason) {
        }
    }
}
