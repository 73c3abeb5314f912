// Stand-in for the photo-OCR SDK's (DTF, not served) event log, which the vendor collects: events are
// written to the Android log under the tag RecordService and dropped.
package com.dtf.face.log;

import android.util.Log;

import java.util.Arrays;

public class RecordService {

    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    /** An event with its key, value pairs. */
    public void recordEvent(RecordLevel level, String event, String... keyValues) {
        Log.i("RecordService", level + " " + event + " " + Arrays.toString(keyValues));
    }
}
