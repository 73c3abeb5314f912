/*
 * Sends each event through one channel after logging its map: TDataMaster if init found it usable,
 * otherwise Beacon's UserAction when useBeacon is set and config is non-null, otherwise an
 * asynchronous ReportTask. All state is static, so TDM is used only after init has run and its
 * check has passed.
 */
package report;

import ellelor.ReportTask;
import ellelor.TgpaLog;

import android.os.AsyncTask;

import com.tencent.beacon.event.UserAction;
import com.tencent.tdm.TDataMaster;

import java.util.HashMap;

import org.json.JSONObject;

public final class TdmReporter {

    public static ReportConfig config = null;
    public static boolean useBeacon = false;
    public static TdmChecker tdmChecker = null;
    public static boolean tdmAvailable = false;

    /**
     * The checker is kept only when the check passes, because report requires both tdmAvailable
     * and a non-null tdmChecker.
     */
    public static void init() {
        tdmChecker = new TdmChecker();
        if (TdmChecker.checkTdm()) {
            tdmAvailable = true;
        } else {
            tdmAvailable = false;
            tdmChecker = null;
        }
    }

    /**
     * 通过TDM或Beacon上报事件，二者都不可用时异步上报
     */
    public static void report(ReportEvent task, ReportMode mode, HashMap<String, String> events) {
        TgpaLog.logMap(task.eventName, events);

        if (tdmAvailable && tdmChecker != null) {
            TDataMaster.getInstance().reportEvent(2007, task.eventName, events);
        } else if (useBeacon && config != null) {
            // ReportNow (0) passes true for the last two flags and ReportLater (1) passes false;
            // either way the method ends after the call.
            switch (mode.mode) {
                case 0: {
                    UserAction.onUserAction(task.eventName, true, -1L, -1L, events, true, true);
                    return;
                }
                case 1: {
                    UserAction.onUserAction(task.eventName, true, -1L, -1L, events, false, false);
                    break;
                }
                default:
                    break;
            }
        } else {
            AsyncTask<String, Void, Void> reportTask = new ReportTask();
            // The event map is turned into a JSON string, so the task gets only strings: the event
            // name and the JSON.
            reportTask.execute(new String[] { task.eventName, new JSONObject(events).toString() });
        }
    }

    public static final class TdmChecker {
        /**
         * 检查TDM是否可用
         */
        public static boolean checkTdm() {
            // Catching Throwable means that errors such as NoClassDefFoundError, raised when
            // TDataMaster classes are absent at runtime, count as TDM being unavailable.
            try {
                TgpaLog.logInfo("TGPA_Report",
                        "checkTDM: uuid: " + String.valueOf(TDataMaster.getInstance().getTDMUID()));
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static final class ReportConfig {
    }

    public enum ReportMode {
        ReportNow(0),
        ReportLater(1);

        public int mode;

        ReportMode(int mode) {
            this.mode = mode;
        }
    }
}
