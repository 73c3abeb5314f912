/*
 * Checks PlayerUtils' play-time labels and cache keys.
 */
package app.video.player.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerUtilsTest {

    @Test
    public void playTimesAndCacheKeys() {
        // Milliseconds are cut to whole seconds, so 999 shows as 00:00. Past 59:59 an unpadded
        // hour is added: 3725000 ms gives 1:02:05.
        assertEquals("00:00", PlayerUtils.formatTime(999));
        assertEquals("01:05", PlayerUtils.formatTime(65000));
        assertEquals("59:59", PlayerUtils.formatTime(3599000));
        assertEquals("1:02:05", PlayerUtils.formatTime(3725000));
        // The upper-case MD5 that the player names a url's cache files by.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", PlayerUtils.toKey("abc"));
    }
}
