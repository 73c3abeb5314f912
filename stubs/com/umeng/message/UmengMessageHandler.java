// Stand-in for the Umeng push SDK: the handler for arriving messages (PushAgent hands each one to
// it). The default handling of a notification message hands it to the app's push service, the
// UmengMessageService that answers UmengMessageService.ACTION in the manifest, as the JSON text
// of its "body" extra; a custom message is left to the app.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * Umeng's default shows the message as a status-bar notification; this stub posts none and
     * instead starts the resolved service, doing nothing when no service answers the action.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Intent intent = new Intent(UmengMessageService.ACTION).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            context.startService(intent.putExtra("body", msg.getRaw().toString()));
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
