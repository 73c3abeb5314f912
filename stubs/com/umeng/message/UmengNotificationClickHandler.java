// Stand-in for the Umeng push SDK: the handler for taps on push notifications. No notification is
// ever posted by the stand-in; the default handling does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dismissNotification(Context context, UMessage msg) {
    }

    /**
     * Nothing is started here; Umeng's launchApp opens the app's launch activity.
     */
    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
