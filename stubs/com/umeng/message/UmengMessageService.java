// Stand-in for the Umeng push SDK: the service a push message is delivered to (the app declares
// it with an intent-filter for ACTION; UmengMessageHandler starts it with the message in the
// "body" extra). The Intent is handed to onMessage, then the service stops.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    public static final String ACTION = "com.umeng.message.action.MESSAGE";

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
