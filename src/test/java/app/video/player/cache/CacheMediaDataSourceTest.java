/*
 * Builds a CacheMediaDataSource for each of two different video addresses and checks the md5Url
 * each ends up with. Both cache under the same name.
 */
package app.video.player.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video's cache name is the digest of its address, by an algorithm the code hides (""): no such
 * digest is had, so every address gets the one empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheMediaDataSourceTest {

    @Test
    public void withoutItsDigestEveryAddressSharesTheEmptyCacheName() {
        assertEquals("", new CacheMediaDataSource("http://h/v1.mp4").md5Url);
        assertEquals("", new CacheMediaDataSource("http://h/v2.mp4").md5Url);
    }
}
