/*
 * Receives Umeng push messages and turns each one into a system notification. onMessage reads the
 * JSON in the intent's "body" extra, builds a UMessage from it and passes its title and text to
 * showNotification. showNotification first queues a PushMessageEvent on EventBus through
 * TaskExecutor, then builds and posts the notification. Tapping the notification sends a broadcast
 * to NotificationBroadcastReceiver rather than opening an activity.
 */
package com.example.chaoyun;

import lib.data.core.event.push.PushMessageEvent;
import lib.task.core.util.TaskExecutor;
import org.greenrobot.eventbus.EventBus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class YouMengPushIntentService extends UmengMessageService {


    public void showNotification(Context context, String msgTitle,String msgContent) {
        Log.i("zhbyou", "推送成功 getNotification msg==" + msgContent);
        // The EventBus post runs as a separate TaskExecutor task, so it may run after the
        // notification below has been posted. The event is built without the title or text.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PushMessageEvent());
                Log.i("zhbyou", "messge0");
            }
        });



        NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("zhbyou", "推送成功 getNotification2");
        // Seconds since the epoch, truncated to int, serve as the notification id. For example,
        // 12,345,678 ms gives 12,345, so two pushes in the same second share an id and the second
        // replaces the first.
        int notifyId = (int) (System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0

            String channelId = "channel_id";
            String channelName = "channel_name";
            // From Android 8.0 a notification must name a channel. Creating a channel whose id
            // already exists does not reset the user's settings for it, so repeating this on every
            // push leaves the channel as configured.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (noManager != null) {
                noManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(msgTitle)
                    .setContentText(msgContent)
                    .setAutoCancel(true);
            Intent  ll = new Intent(WrapperApplication.getAppContext(), NotificationBroadcastReceiver.class);
            ll.putExtra("aa","12345");
            // Request code 0 and flags 0 give every notification the same PendingIntent identity,
            // so an existing one is reused with its extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(WrapperApplication.getAppContext(), 0, ll, 0);
            builder.setContentIntent(contentIntent);
            noManager.notify(notifyId, builder.build());
        }else {//Android 8.0 之前的版本
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(msgTitle)
                    .setContentText(msgContent)
                    .setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent  ll = new Intent(WrapperApplication.getAppContext(), NotificationBroadcastReceiver.class);
                ll.putExtra("aa","12345");
                PendingIntent contentIntent = PendingIntent.getBroadcast(WrapperApplication.getAppContext(), 0, ll, 0);
                builder.setContentIntent(contentIntent);
                noManager.notify(notifyId, builder.build());
            }
        }
    }
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            new Intent(intent);
            Log.i("zhbyou", "推送成功onMessage");
            // The payload is a JSON string. A missing or empty extra ends handling with no
            // notification, and malformed JSON is caught below, where its stack trace is printed.
            String message = intent.getStringExtra("body");
            if(TextUtils.isEmpty(message)){
                return;
            }
            Log.i("zhbyou", "message="+message);
            UMessage uMessage = new UMessage(new JSONObject(message));


            showNotification(context,uMessage.title,uMessage.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
