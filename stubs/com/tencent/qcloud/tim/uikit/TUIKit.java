/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): TUIKit's entry.
 * init keeps the app context and configs, starts the IM SDK stand-in (initSDK; the app's own
 * initSDK call later replaces TUIKit's SDK listener, as with the real SDK) and listens to it:
 * each message received goes to the IMEventListeners' onNewMessage and refreshes the unread total
 * (ConversationManagerKit); group events become EventBus events (see TUIKitImpl).
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        TUIKitImpl.init(context, sdkAppID, configs);
    }

    public static Context getAppContext() {
        return TUIKitImpl.getAppContext();
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitImpl.getConfigs();
    }

    public static void addIMEventListener(IMEventListener listener) {
        TUIKitImpl.addIMEventListener(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        TUIKitImpl.removeIMEventListener(listener);
    }
}
