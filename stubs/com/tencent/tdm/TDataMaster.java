// Stand-in for the Tencent TDM (TDataMaster) reporting SDK: there is no TDM server here, so an
// event is logged (tag "TDM") and dropped; the device id is an empty string.
package com.tencent.tdm;

import android.util.Log;

import java.util.Map;

public class TDataMaster {

    private static final TDataMaster INSTANCE = new TDataMaster();

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> eventInfo) {
        Log.i("TDM", "not reported (no TDM server): " + srcId + " " + eventName + " " + eventInfo);
    }

    public String getTDMUID() {
        return "";
    }
}
