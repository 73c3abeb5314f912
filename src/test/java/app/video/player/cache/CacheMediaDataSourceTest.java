package app.video.player.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each video has its own cache file, named by the MD5 of its address. */
@RunWith(RobolectricTestRunner.class)
public class CacheMediaDataSourceTest {

    @Test
    public void eachAddressGetsItsOwnCacheName() {
        String a = new CacheMediaDataSource("http://h/v1.mp4").md5Url;
        String b = new CacheMediaDataSource("http://h/v2.mp4").md5Url;
        assertTrue(a, a.matches("[0-9A-F]{32}"));
        assertNotEquals(a, b);
        assertEquals(a, new CacheMediaDataSource("http://h/v1.mp4").md5Url);
    }
}
