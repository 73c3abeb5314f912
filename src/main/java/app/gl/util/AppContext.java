/*
 * Process-wide static holders for an Android Context and a default mode of 1.
 */
package app.gl.util;

import android.content.Context;

public class AppContext {

    public static Context context;

    public static int defaultMode = 1;
}
