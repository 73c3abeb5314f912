// Stand-in for the Youtu face-live model loader: there is no model to load; loading reports
// success so the caller goes on (the detectors then find nothing).
package com.tencent.youtufacelive.tools;

import android.content.Context;

public class YTUtils {

    public static boolean initModel(Context context) {
        return true;
    }

    /**
     * Always true and modelDir is never read; the real loader reads the model files and can fail.
     */
    public static boolean initModel(Context context, String modelDir) {
        return true;
    }
}
