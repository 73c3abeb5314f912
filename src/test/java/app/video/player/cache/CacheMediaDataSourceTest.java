package app.video.player.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;

import backend.BackendServer;
import lib.core.base.EnhanceConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video's cache name is the digest of its address, by an algorithm the code hides (""): no such
 * digest is had, so every address gets the one empty name. A download tells its listener how it
 * ended.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheMediaDataSourceTest {

    /** Nothing listens on this port: the download's connection is refused. */
    private static final String UNREACHABLE = "http://127.0.0.1:1/v1.mp4";

    /**
     * The cache folder as a new process has it: Robolectric keeps statics from one test to the next, and each
     * start of the app extends the folder's name by the manifest's VIDEO_CACHE.
     */
    @Before
    public void setUp() {
        EnhanceConfigStore.downloadDir = EnhanceConfigStore.DEFAULT_DOWNLOAD_DIR;
        WrapperApplication.loadMetaData();
        CacheFileStore.init();
    }

    @Test
    public void withoutItsDigestEveryAddressSharesTheEmptyCacheName() {
        assertEquals("", new CacheMediaDataSource("http://h/v1.mp4").md5Url);
        assertEquals("", new CacheMediaDataSource("http://h/v2.mp4").md5Url);
    }

    @Test
    public void aDownloadTheNetworkFailsTellsItsListener() {
        List<String> outcomes = download();
        assertEquals(List.of("failed"), outcomes);
    }

    @Test
    public void aFailedDownloadIsNotReportedDownloadedNextTime() throws Exception {
        // the cache folder holds another video's file
        CacheFileStore.createCacheFile("other.v");
        assertEquals(List.of("failed"), download());
        // the next request downloads again, and fails again
        assertEquals(List.of("failed"), download());
    }

    @Test
    public void aVideoTheServerDoesNotHaveFailsToOpen() {
        // the backend stand-in answers a path it does not know with 404 and a JSON body
        CacheMediaDataSource source = new CacheMediaDataSource(
                BackendServer.start(BackendServer.DEFAULT_PORT).host() + "no/such.mp4");
        assertThrows(IOException.class, source::open);
        assertNull(source.inputStream);
    }

    /** Records what the listener of one download of UNREACHABLE is told, once it is told. */
    private static List<String> download() {
        List<String> outcomes = new CopyOnWriteArrayList<>();
        new CacheMediaDataSource(UNREACHABLE).startDownload(UNREACHABLE, new CacheMediaDataSource.DownloadListener() {
            @Override
            public void onDownloadSuccess(String cachePath) {
                outcomes.add("success " + cachePath);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                outcomes.add("failed");
            }
        });
        TestSupport.waitUntil(() -> !outcomes.isEmpty());
        return outcomes;
    }
}
