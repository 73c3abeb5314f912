// Stand-in for the LiteAV live SDK (V2 API) global settings: setLicence keeps the licence and,
// like the SDK, reports the load result asynchronously (0 = loaded) to the observer set by then.
package com.tencent.live2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class V2TXLivePremier {

    private static V2TXLivePremierObserver observer;

    public static void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                V2TXLivePremierObserver target = observer;
                if (target != null) {
                    target.onLicenceLoaded(0, "");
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
