/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): offline push; there is none, so both calls just succeed. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();

    V2TIMOfflinePushManager() {
    }

    /**
     * unreadCount is ignored here, while the IM SDK reports it to the server as the app's badge
     * count while in the background.
     */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        succeed(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        succeed(callback);
    }

    private static void succeed(final V2TIMCallback callback) {
        ImClient.get().main.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
