/*
 * Queues incoming intents and starts the app's own messaging-event service so that service can
 * take them from the queue. send() adds the intent to pendingIntents, then builds a
 * MESSAGING_EVENT intent limited to the app's package. deliverToService pins that intent to the
 * service class that resolveServiceName finds once and caches in serviceName. It starts the
 * service wakefully when WAKE_LOCK is granted, and with a plain startService otherwise.
 * nextIntent() removes queued intents in arrival order, and each permission check runs once and is
 * then cached on the singleton.
 */
package firebase.iid.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class MessageDispatcher {

    public static MessageDispatcher instance;
    /**
     * ArrayDeque is unsynchronized, and both the offer in send and the poll in nextIntent are
     * marked main-thread.
     */
    public final Queue<Intent> pendingIntents = new ArrayDeque<>();
    @Nullable
    @GuardedBy("this")
    public String serviceName = null;
    /**
     * A null value means not yet checked; once the first check stores true or false, later calls
     * reuse it for the life of the instance.
     */
    public Boolean hasWakeLockPermission = null;
    public Boolean hasNetworkStatePermission = null;

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Queues the intent in pendingIntents and starts the app's messaging event service.
     */
    @MainThread
    public final int send(Context context, Intent intent) {
        if (Log.isLoggable("FirebaseInstanceId", 3)) {
        }
        pendingIntents.offer(intent);
        Intent fcmReceivedIntent = new Intent("com.google.firebase.MESSAGING_EVENT");
        fcmReceivedIntent.setPackage(context.getPackageName());
        // Returns -1 when the service start succeeds, 404 when no service matched, 401 on a
        // SecurityException and 402 on an IllegalStateException.
        return deliverToService(context, fcmReceivedIntent);
    }

    private final int deliverToService(Context context, Intent fcmReceivedIntent) {
        String targetServiceName = resolveServiceName(context, fcmReceivedIntent);
        if (targetServiceName != null) {
            if (Log.isLoggable("FirebaseInstanceId", 3)) {
                String valueOf = String.valueOf(targetServiceName);
                if (valueOf.length() != 0) {
                    "Restricting intent to a specific service: ".concat(valueOf);
                } else {
                    new String("Restricting intent to a specific service: ");
                }
            }
            // This makes the intent explicit to one class; when resolution returns null, the
            // intent stays limited only by package.
            fcmReceivedIntent.setClassName(context.getPackageName(), targetServiceName);
        }
        try {
            // Both start calls return the started ComponentName, or null when no service matches
            // the intent, and that null is what leads to 404.
            if ((hasWakeLockPermission(context) ? WakefulBroadcastReceiver.startWakefulService(context, fcmReceivedIntent) : context.startService(fcmReceivedIntent)) != null) {
                return -1;
            }
            Log.e("FirebaseInstanceId", "Error while delivering the message: ServiceIntent not found.");
            return 404;
        } catch (SecurityException e) {
            Log.e("FirebaseInstanceId", "Error while delivering the message to the serviceIntent", e);
            return 401;
        } catch (IllegalStateException e) {
            String errorText = String.valueOf(e);
            StringBuilder sb = new StringBuilder(errorText.length() + 45);
            sb.append("Failed to start service while in background: ");
            sb.append(errorText);
            Log.e("FirebaseInstanceId", sb.toString());
            return 402;
        }
    }

    @Nullable
    private final synchronized String resolveServiceName(Context context, Intent intent) {
        // Only a successful resolution is cached, so after a null result the next call tries the
        // package manager again.
        if (serviceName != null) {
            return serviceName;
        }

        ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0 /* flags */);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            Log.e("FirebaseInstanceId", "Failed to resolve target intent service, skipping classname enforcement");
            return null;
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        // The name is accepted only for a service in the app's own package that has a class name;
        // anything else is logged and left unenforced.
        if (!context.getPackageName().equals(serviceInfo.packageName) || serviceInfo.name == null) {
            String messagePrefix = "Error resolving target intent service, skipping classname enforcement. Resolved service was: ";
            String packageName = String.valueOf(serviceInfo.packageName);
            String serviceClassName = serviceInfo.name;
            StringBuilder sb = new StringBuilder(packageName.length() + 94 + String.valueOf(serviceClassName).length());
            sb.append(messagePrefix);
            sb.append(packageName);
            sb.append("/");
            sb.append(serviceClassName);
            Log.e("FirebaseInstanceId", sb.toString());
            return null;
        }

        // A name with a leading dot is relative to the app package, so package "a.b" with ".Svc"
        // is stored as "a.b.Svc".
        if (serviceInfo.name.startsWith(".")) {
            String packageName = String.valueOf(context.getPackageName());
            String relativeName = String.valueOf(serviceInfo.name);
            this.serviceName = relativeName.length() != 0 ? packageName.concat(relativeName) : new String(packageName);
        } else {
            this.serviceName = serviceInfo.name;
        }
        return this.serviceName;
    }

    @MainThread
    public final Intent nextIntent() {
        // Returns null when the queue is empty.
        return pendingIntents.poll();
    }

    public final boolean hasWakeLockPermission(Context context) {
        if (hasWakeLockPermission == null) {
            hasWakeLockPermission = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK")
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (!hasWakeLockPermission && Log.isLoggable("FirebaseInstanceId", 3)) {
        }
        return hasWakeLockPermission;
    }

    public final boolean hasNetworkStatePermission(Context context) {
        if (hasNetworkStatePermission == null) {
            hasNetworkStatePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (!hasNetworkStatePermission && Log.isLoggable("FirebaseInstanceId", 3)) {
        }
        return hasNetworkStatePermission;
    }
}
