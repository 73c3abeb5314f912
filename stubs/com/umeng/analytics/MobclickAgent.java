// Stand-in for the Umeng analytics of the common SDK (see UMConfigure): events are accepted;
// nothing is reported to Umeng.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * The event is dropped here; Umeng's agent records it and reports it to Umeng.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }
}
