/*
 * When a notification is clicked and the app process is running but is neither in the foreground
 * nor on top of its task, brings the app back by starting the launch intent of a fixed package
 * name. If the app is not running, nothing is started.
 */
package com.example.chaoyun;

import app.framework.core.util.AppStatusUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive( Context context, Intent intent ) {
        Log.i( "NotifyClick", "点击了通知栏" );
        Log.i( "NotifyClick", "点击了通知栏2" + intent.getStringExtra( "aa" ) );
        if ( AppStatusUtils.isAppRunning( context, context.getPackageName() ) ) {
            if ( !AppStatusUtils.isAppInForeground( context ) && !AppStatusUtils.isTaskOnTop( context ) ) {
                // 应用已在运行但不在前台时，重新拉起
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage( "com.supernf.pz" );
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context; RESET_TASK_IF_NEEDED brings an existing task forward in its launch
                // state.
                launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
                context.startActivity( launchIntent );
            }
        }
    }
}
