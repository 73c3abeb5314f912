/*
 * Checks, through ActivityManager, whether the app's screens are open and whether the user can see
 * them. isAppRunning looks through up to 100 running tasks for one whose base activity is in the
 * named package. isAppInForeground finds this process by pid and reads its importance. isTaskOnTop
 * needs that foreground check and also needs the single top task's top activity to be in this
 * app's package. Each method fetches the ActivityManager again and keeps no state.
 */
package app.framework.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Whether the app has screens open and whether it is the one the user sees.
 */
public class AppStatusUtils {

    /**
     * True when a task of packageName has activities open.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are looked at, so a task beyond them is never matched. The base
        // activity decides the match, not the top one.
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(100)) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when this process is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null list means no process is listed, and that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the entry with this process's pid is read; when none matches, the loop ends and
            // false is returned.
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when the top task's top activity is one of this app's.
     */
    public static boolean isTaskOnTop(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // The foreground check runs first, and short-circuiting skips the rest when it is false.
        // The emptiness and null checks keep get(0) and getPackageName from failing.
        return isAppInForeground(context) && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
