/*
 * Fetches an image with HTTP GET and decodes it to a Bitmap on the ThreadHelper pool, either
 * blocking for the result or handing it to a callback on the main thread. Any failure yields null.
 */
package app.infra.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.infra.thread.ThreadHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class BitmapLoader {

    /**
     * Blocks the calling thread until the pool task ends, up to about 6 s to connect plus 6 s per
     * read, so calling it on the main thread stalls the UI.
     */
    public static Bitmap loadBitmap(final String url) {
        Future<Bitmap> future =  ThreadHelper.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = null;
                try {
                    final URL parsedUrl = new URL(url);
                    final HttpURLConnection conn = (HttpURLConnection) parsedUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    // decodeStream returns null for data it cannot decode, so a non-image response
                    // also gives null.
                    bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                } catch (final Exception e) {
                    e.printStackTrace();
                    Logger.info("bitmap null");
                    return  null;
                } catch (Error e) {
                    e.printStackTrace();
                    Logger.info("bitmap error");
                    return null;
                }
                return bitmap;

            }
        });
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("bitmap null");
        }
        return null;
    }

    /**
     * Runs loadBitmap on a pool thread, which itself submits the fetch and waits, so each call
     * holds two of the three pool threads until it ends.
     */
    public static void loadBitmapAsync(final String url, final ThreadHelper.ResultCallback<Bitmap> cb) {
        ThreadHelper.submitWithCallback(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return loadBitmap(url);
            }

        }, cb);
    }
}
