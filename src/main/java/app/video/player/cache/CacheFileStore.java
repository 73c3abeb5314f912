/*
 * Locates the cache folder under external storage, creates files in it and writes the key-to-path
 * records into the preferences that CacheBeanStore shares through prefs(). The folder path is
 * fixed when the class loads and is refreshed only by init, so init must run after downloadDir
 * changes for new files to go to the new place.
 */
package app.video.player.cache;

import android.os.Environment;

import lib.core.base.EnhanceConfigStore;

import java.io.File;
import java.io.IOException;

/**
 * The folder of the video cache on external storage (EnhanceConfigStore.downloadDir, which the
 * manifest's VIDEO_CACHE extends) and its files. Which file holds which video is recorded by key
 * in the preferences CacheBeanStore reads.
 */
public class CacheFileStore {

    /**
     * Ends with "/", so a file name can be appended.
     */
    public static String CACHE_DIR = cacheDir();

    private static String cacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + EnhanceConfigStore.downloadDir + "/";
    }

    /**
     * Takes the folder from the current settings and creates it if it is missing.
     */
    public static void init() {
        CACHE_DIR = cacheDir();
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        new File(CACHE_DIR).mkdirs();
    }

    /**
     * Records that the video of the key is (being) cached at videoPath. mapPath, the player's index
     * of the cached ranges, lies beside the video file and is not recorded.
     */
    public static void saveRecord(String key, String videoPath, String mapPath) {
        // A later save under the same key replaces the path; apply writes it in the background.
        CacheBeanStore.prefs().edit().putString(key, videoPath).apply();
    }

    /**
     * The cache file of the name, created empty if it does not exist yet.
     */
    public static File createCacheFile(String name) throws IOException {
        // The folder is made again here in case it was removed after init.
        new File(CACHE_DIR).mkdirs();
        File file = new File(CACHE_DIR + name);
        // An existing file is returned untouched, so the data already in it stays.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * A new empty file in the cache folder, for rewriting a cache file.
     */
    public static File createTempFile() throws IOException {
        new File(CACHE_DIR).mkdirs();
        // createTempFile picks a unique name that starts with "cache" and ends in ".tmp", so calls
        // never collide; the file is not deleted on its own.
        return File.createTempFile("cache", ".tmp", new File(CACHE_DIR));
    }
}
