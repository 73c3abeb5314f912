/*
 * Reads and removes cache records in the private "video_cache" preferences, where each key maps to
 * a file path string.
 */
package app.video.player.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.videoplayer.bean.VideoCacheBean;

import java.util.Map;

/**
 * The records of cached videos (key -> file path) that CacheFileStore.saveRecord writes.
 */
public class CacheBeanStore {

    static SharedPreferences prefs() {
        // The preferences are opened through the application context on each call, so the store
        // does not depend on any screen.
        return WrapperApplication.getAppContext().getSharedPreferences("video_cache", Context.MODE_PRIVATE);
    }

    /**
     * The record of the key, or null if none was saved.
     */
    public static VideoCacheBean query(String key) {
        String path = prefs().getString(key, null);
        if (path == null) {
            return null;
        }
        // Only videoPath is filled; the bean carries no other value from the record.
        VideoCacheBean bean = new VideoCacheBean();
        bean.videoPath = path;
        return bean;
    }

    /**
     * Drops the records pointing at the bean's file.
     */
    public static void delete(VideoCacheBean bean) {
        SharedPreferences.Editor editor = prefs().edit();
        // Several keys may point at the same file, and all of them are removed; the removals go
        // into one editor, and apply writes them in the background. A null videoPath matches
        // nothing.
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getValue() != null && e.getValue().equals(bean.videoPath)) {
                editor.remove(e.getKey());
            }
        }
        editor.apply();
    }
}
