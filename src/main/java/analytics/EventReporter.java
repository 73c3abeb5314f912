/*
 * Sends batches of TrackEvent objects over HTTP through one shared WeHttp client. The client is
 * built by the constructor, with timeouts, a log level and a base URL. Callers get the lazily
 * created singleton from getInstance and pass it event lists. The events travel through
 * EventSender.send, whose callback only logs the outcome.
 */
package analytics;

import app.http.request.WeHttp;

import android.content.Context;

import com.webank.facelight.wbanalytics.EventSender;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeReq;

import app.infra.support.Logger;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("all")
public class EventReporter {

    public WeHttp client;
    public static EventReporter instance;

    public EventReporter(Context context) {
        client = new WeHttp();
        // The log level is chosen once, from LogSwitch.isDebug() at construction time. Toggling
        // debug afterwards does not change it.
        client.getOrCreateConfig()
                .setTimeouts(14, 14, 14)
                .configureLogLevel(LogSwitch.isDebug() ? WeLog.Level.BODY : WeLog.Level.NONE, new WeLog.OooO0OO() {
                    @Override
                    public void log(String message) {
                        Logger.debug("ReportWBAEvents", message);
                    }
                })
                .setBaseUrl("https://trace.example/rcrm-codcs/mob-data-collect");
    }

    /**
     * Double-checked lazy creation: only the context of the first caller is used, and later
     * contexts are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    public void sendEvents(List<TrackEvent> events) {
        // Every callback path only writes a debug log. Failures are not retried or reported back
        // to the caller of sendEvents.
        EventSender.send(client, events, new WeReq.OooO00o<EventSender.sendEventResponse>() {
            @Override
            public void OooO00o(WeReq req, WeReq.ErrType errType, int errCode, String errMsg,
                               IOException e) {
                Logger.debug("ReportWBAEvents", "WBCF onFailed:" + errType + "," + errCode + "," + errMsg);
            }

            @Override
            public void OooO0OO(WeReq req) {
                Logger.debug("ReportWBAEvents", "onStart");
            }

            @Override
            public void OooO0O0(WeReq req, EventSender.sendEventResponse data) {
                Logger.debug("ReportWBAEvents", "onSuccess");
            }

            @Override
            public void onFinish() {
                Logger.debug("ReportWBAEvents", "onFinish");
            }
        });
    }
}
