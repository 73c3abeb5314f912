package app.video.player.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenUtil2Test {

    @Test
    public void playTimesAndCacheKeys() {
        assertEquals("00:00", ScreenUtil2.formatTime(999));
        assertEquals("01:05", ScreenUtil2.formatTime(65000));
        assertEquals("59:59", ScreenUtil2.formatTime(3599000));
        assertEquals("1:02:05", ScreenUtil2.formatTime(3725000));
        // The upper-case MD5 that the player names a url's cache files by.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", ScreenUtil2.toKey("abc"));
    }
}
