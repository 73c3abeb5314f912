// Stand-in for the WeBank face SDK's analytics sender (wbanalytics, not served): posts a batch of
// events as JSON ({"events": [...]}) to the client's base URL, the collector, and hands its answer to the callback.
package com.webank.facelight.wbanalytics;

import analytics.TrackEvent;
import app.http.request.WeHttp;

import com.webank.mbank.wehttp2.WeReq;

import java.util.Collections;
import java.util.List;

public class EventSender {

    public static void send(WeHttp client, List<TrackEvent> events, WeReq.OooO00o<sendEventResponse> callback) {
        client.post("").setJsonBody(Collections.singletonMap("events", events)).OooO00o(callback);
    }

    /** The collector's answer: code "0" when the batch was taken. */
    public static class sendEventResponse {
        public String code;
        public String msg;
    }
}
