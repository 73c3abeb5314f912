/*
 * Stateless static helpers: the screen size from the system display metrics, time text for the
 * player and a file key derived from the url alone.
 */
package app.video.player.cache;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Small helpers of the video player: the screen's size in pixels, play times as text and the
 * cache key of a video url.
 */
public class PlayerUtils {

    public static int getScreenWidth() {
        // System resources give the metrics of the whole display and are not tied to any activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        // Example: 3725000 ms is 3725 s, so hours is 1, minutes is 62 % 60 = 2 and seconds is 5,
        // giving "1:02:05"; the hour count is not zero-padded.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * The cache file name of a url (the player's .v and .i files): its MD5 in upper-case hex.
     */
    public static String toKey(String url) {
        try {
            // Hashing the UTF-8 bytes makes the key depend only on the url text, so the same url
            // always gives the same key on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // For a byte, %02X prints its unsigned value, so -1 gives "FF" and the key is
                // always 32 characters long.
                key.append(String.format(Locale.US, "%02X", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked because the Java platform must provide MD5, so callers need not
            // handle it.
            throw new IllegalStateException(e);
        }
    }
}
