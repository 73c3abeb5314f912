package app.media.picker.core.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells a media URI (content://..., file://...) from a plain file path.
 */
public class UriUtils {

    public static boolean isUri(String path) {
        return !TextUtils.isEmpty(path) && Uri.parse(path).getScheme() != null;
    }
}
