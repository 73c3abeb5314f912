/*
 * One static helper over Uri.encode with a wide set of allowed characters.
 */
package common.app.core.util;

import android.net.Uri;

/**
 * Image URLs made safe to send: characters outside a URL (spaces, Chinese file names) are
 * percent-encoded; the URL's own characters and existing escapes stay as they are.
 */
public class ImageUrlUtils {

    /**
     * Because % is allowed, an existing %20 is not encoded again into %2520.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=-._~%");
    }
}
