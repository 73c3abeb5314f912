// Stand-in for the Tencent TDM (TDataMaster) reporting SDK: events are accepted and dropped; the
// device id is an empty string.
package com.tencent.tdm;

import java.util.Map;

public class TDataMaster {

    private static final TDataMaster INSTANCE = new TDataMaster();

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> eventInfo) {
    }

    public String getTDMUID() {
        return "";
    }
}
