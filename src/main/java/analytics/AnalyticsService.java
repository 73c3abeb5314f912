/*
 * Collects custom key-value events and device and app metadata on a background HandlerThread, then
 * hands events to EventReporter. startStatService checks LogSwitch, validates the context and ids,
 * and stores the app ids in SdkConfigStore. It then quits any existing worker looper and rebuilds
 * the handler through getEventHandler, which calls initService lazily under a class lock.
 * initService starts the thread and posts a task that fills SdkConfigStore before creating the
 * EventReporter. trackCustomKVEvent posts each event to that same thread, and a failed init turns
 * LogSwitch off.
 */
package analytics;

import app.common.params.DeviceParams;
import app.infra.support.Logger;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.webank.facelight.wbanalytics.WBASDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AnalyticsService {


  /**
   * Tag passed to every Logger call here and returned by getTag for use inside the anonymous
   * runnables.
   */
  public static final String logTag = "OooOo00";
  /**
   * Set by setAppContext; resolveContext falls back to it for a null argument, and dispatchEvent
   * always reports through it.
   */
  public static Context appContext = null;
  public static SessionManager collector = SessionManager.getInstance();
  /**
   * Volatile so the unlocked null test in getEventHandler sees a handler published by another
   * thread.
   */
  public static volatile Handler eventHandler = null;
  public static volatile Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Double-checked lazy creation that returns an existing handler or calls initService under the
   * class lock. If init throws, the error is logged, LogSwitch is turned off and null is returned,
   * so callers stop tracking.
   */
  public static Handler getEventHandler(Context context) {
    if (eventHandler == null) {
      synchronized (AnalyticsService.class) {
        if (eventHandler == null) {
          try {
            initService(context);
          } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(logTag, e.getMessage());
            LogSwitch.setEnabled(false);
          }
        }
      }
    }

    return eventHandler;
  }

  /**
   * A non-null argument is replaced by its application context when that exists, otherwise kept as
   * is. appContext is used only for a null argument and may itself still be null before init.
   */
  public static Context resolveContext(Context context) {
    if (context != null) {
      if (context.getApplicationContext() != null) {
        context = context.getApplicationContext();
      }
    } else {
      context = appContext;
    }

    return context;
  }
  
  public static String getTag() {
    return logTag;
  }
  

  /**
   * Resolves the context and may create the worker thread, then builds and sends the event on that
   * thread, so the caller never waits on reporting.
   */
  public static void trackCustomKVEvent(Context context, final String eventId, final String eventLabel, final Properties properties) {
    if (LogSwitch.isEnabled()) {
      Context resolved = resolveContext(context);
      if (resolved == null) {
        Logger.error(logTag,"The Context of StatService.trackCustomKVEvent() can not be null!");
        return;
      }

      // An oversized event is only logged; it is still posted below.
      if (DeviceInfo.exceedsSizeLimit(eventId, eventLabel, properties)) {
        Logger.error(logTag,"The length of event_id/properties for StatService.trackCustomKVEvent() exceeds the limit:61440");
      }

      if (getEventHandler(resolved) != null) {
        // Errors from building or sending are caught inside the runnable and logged instead of
        // propagating out of the worker thread.
        eventHandler.post(new Runnable() {
          public void run() {
            try {
              AnalyticsService.trackEvent(TrackEvent.createEvent(eventId, eventLabel, properties));
            } catch (Throwable e) {
              e.printStackTrace();
              Logger.error(AnalyticsService.getTag(), e.getMessage());
            }

          }
        });
      }

    }
  }
  
  public static void trackEvent(TrackEvent event) {
    dispatchEvent(event);
  }
  
  
  public static void initConfig() {
    applySdkConfig();
  }
  
  /**
   * Returns true only when the switch is on, all three arguments are non-empty and a handler
   * exists afterwards. Each validation failure is thrown as WBASDKException and becomes a logged
   * false in the catch below.
   */
  public static boolean startStatService(Context context, String appId, String subAppId) {
    try {
      if (!LogSwitch.isEnabled()) {
        Logger.warn(logTag,"WBAService is disable.");
        return false;
      }

      if (context == null) {
        throw new WBASDKException("context must not be null");
      }

      if (TextUtils.isEmpty(appId)) {
        throw new WBASDKException("valid appId is required, but was provided either \'null\' or empty String");
      }

      if (TextUtils.isEmpty(subAppId)) {
        throw new WBASDKException("valid subAppId is required, but was provided either \'null\' or empty String");
      }
      
      SdkConfigStore.setAppId(appId);
      SdkConfigStore.setSubAppId(subAppId);
      
      // quitSafely lets already-queued messages run before the old looper stops. Clearing the
      // field forces getEventHandler to run initService again with the new context.
      if (eventHandler != null) {
        eventHandler.getLooper().quitSafely();
        eventHandler = null;
      }

      if (getEventHandler(context) == null) {
        Logger.error(logTag, "Context or sdkVersion in StatService.startStatService() is null, please check it!");
        LogSwitch.setEnabled(false);
        return false;
      }
    } catch (Throwable e) {
      Logger.error(logTag, e.getMessage());
      return false;
    }

    return true;
  }
  
  public static void setAppContext(Context context) {
    if (context != null) {
      if (context.getApplicationContext() != null) {
        context = context.getApplicationContext();
      }

      appContext = context;
    }

  }
  
  /**
   * Sends on the calling thread, which is the worker thread when reached from trackCustomKVEvent,
   * and uses appContext rather than the caller's context.
   */
  public static void dispatchEvent(TrackEvent event) {
    List<TrackEvent> events = new ArrayList<>();
    events.add(event);
    EventReporter.getInstance(appContext).sendEvents(events);
  }

  
  /**
   * Stores memory info followed by CPU info as the config string and network info as the tag, and
   * resets extra info to empty.
   */
  public static void applySdkConfig() {
    SdkConfigStore.setSdkConfig(DeviceParams.getMemoryInfo() + DeviceParams.getCpuInfo());
    SdkConfigStore.setSdkTag(DeviceParams.getNetworkInfo());
    SdkConfigStore.setExtraInfo("");
  }
  
  
  /**
   * Synchronized on the class like the block in getEventHandler, so a direct call cannot race the
   * lazy path; a second call while a handler exists only logs.
   */
  public static synchronized void initService(final Context context) {
    Logger.debug(logTag, "Init WBAService!");
    if (eventHandler != null) {
      Logger.error(logTag, "already has eventHandler,return!");
    } else {
      collector.ensureLife();
      setAppContext(context);
      final Context resolved = resolveContext(context);
      HandlerThread thread = new HandlerThread("WBAService");
      thread.start();
      eventHandler = new Handler(thread.getLooper());
      
      // Metadata collection runs on the worker thread. Because the looper handles messages in
      // order, events posted later by trackCustomKVEvent run only after this task has filled
      // SdkConfigStore.
      eventHandler.post(new Runnable() {
        public void run() {
          AnalyticsService.applyAppInfo(resolved);
          AnalyticsService.initConfig();
          AnalyticsService.applySystemInfo(resolved);
          EventReporter.getInstance(resolved);
          Logger.debug(AnalyticsService.getTag(), "Init WBAService success!");
        }
      });
    }
  }
  
  
  public static void applyAppInfo(Context context) {
    setAppInfo(context);
  }
  

  public static void setAppInfo(Context context) {
    SdkConfigStore.setAppName(DeviceInfo.getTopPackageName(context));
    SdkConfigStore.setAppPackage(DeviceInfo.getAppVersionName(context));
    SdkConfigStore.setSdkName("WBCF WBAnalytics SDK");
    SdkConfigStore.setSdkVersion("v3.3.24");
  }
  

  
  public static void applySystemInfo(Context context) {
    setSystemInfo(context);
  }

  /**
   * The telephony service is cast and used without a null check, so any failure here is thrown
   * inside the init runnable.
   */
  public static void setSystemInfo(Context context) {
    SdkConfigStore.setPlatform("Android");
    SdkConfigStore.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
    SdkConfigStore.setModel(Build.MODEL);
    setDeviceIds(context);
    SdkConfigStore.setOperator(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
    
    int widthPixels = DeviceInfo.getDisplayMetrics(context).widthPixels;
    int heightPixels = DeviceInfo.getDisplayMetrics(context).heightPixels;
    float density = DeviceInfo.getDisplayMetrics(context).density;
    // Built as width, "x", height; for example, 1080 and 2340 give "1080x2340".
    SdkConfigStore.setResolution(widthPixels + "x" + heightPixels);
    SdkConfigStore.setDensity(String.valueOf(density));
    SdkConfigStore.setAppVersion(DeviceInfo.getAppVersionName(context));
    SdkConfigStore.setLocale(DeviceInfo.getTimeZoneName());
  }
  
  

  /**
   * An empty Android ID, or an IMEI rejected by isValidId, is replaced by a sixteen-zero
   * placeholder before storage. The combined id comes from computeDeviceId.
   */
  public static void setDeviceIds(Context context) {
    String androidId = DeviceInfo.getAndroidId(context);
    if ("".equals(androidId)) {
      androidId = "0000000000000000";
    }

    SdkConfigStore.setDeviceId(androidId);
    String imei = DeviceInfo.getDeviceId(context);
    if (!DeviceIdUtil.isValidId(imei)) {
      imei = "0000000000000000";
    }

    SdkConfigStore.setImei(imei);
    String wba_device_id = DeviceIdUtil.computeDeviceId(context);
    Logger.debug(logTag, "wba_device_id=" + wba_device_id);
    SdkConfigStore.setWbaDeviceId(wba_device_id);
  }
  
  
}
