/*
 * Static entry point that forwards service start-up and custom key-value event reports to
 * AnalyticsService, returning the start result unchanged.
 */
package analytics;

import android.content.Context;

import java.util.Properties;

public class AnalyticsFacade {
    public static boolean isReady(Context context, String configHost, String appkey) {
        return AnalyticsService.startStatService(context, configHost, appkey);
    }

    public static void report(Context context, String eventID, String label, Properties kvs) {
        AnalyticsService.trackCustomKVEvent(context, eventID, label, kvs);
    }
}
