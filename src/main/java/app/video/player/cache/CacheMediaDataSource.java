/*
 * Feeds video bytes to the ijk player either from a local file or from an HTTP stream that is
 * copied into a cache file while it plays. open chooses the mode. readAt asks seekTo to move the
 * cursor and to decide whether the bytes may extend the cache, and position records where the next
 * sequential read starts. close deletes a cache file whose length differs from totalSize.
 * startDownload is a separate path that fetches the whole file and saves its record only once
 * complete.
 */
package app.video.player.cache;

import android.util.Log;

import com.example.chaoyun.videoplayer.bean.VideoCacheBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * 缓存的{@link IMediaDataSource}
 */
public class CacheMediaDataSource implements IMediaDataSource {

    //当前缓存的视频文件路径
    public File cacheFile;
    /**
     * 视频链接
     */
    public String url;
    /**
     * 哈希后的视频链接(作为视频缓存的标识)
     */
    public String md5Url;
    public InputStream inputStream;
    public RandomAccessFile randomAccessFile;
    /**
     * Caps every readAt; it comes from the file length in local mode and from the ranged response
     * otherwise.
     */
    public long totalSize;
    /**
     * readAt advances this by the bytes returned, so a sequential read needs no reopen.
     */
    public long position = 0;
    //是否直接读取本地文件
    public boolean isLocal;

    /**
     * The url's hex digest keys the cache record and names the cache file.
     */
    public CacheMediaDataSource(String url) {
        this.url = url;
        md5Url = md5Hex(url);
    }

    /**
     * Starts a ranged GET from byte start to the end. Example: start 1000 and a content length of
     * 4000 set totalSize to 5000. Returns null when the response has no body.
     */
    private InputStream openStream(int start) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("RANGE", "bytes=" + start + "-")  // 断点续传要用到的，指示下载的区间
                .url(url)
                .get()
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            //服务器返回错误, 其内容不是视频
            response.close();
            // The response is closed before throwing, so an error body never reaches the player.
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body != null) {
            //长度未知(-1)时保留之前已知的大小
            if (body.contentLength() >= 0) {
                totalSize = start + body.contentLength();
            }
            return body.byteStream();
        }
        return null;
    }


    /**
     * Null unless the store has a record for the key and its file still exists.
     */
    private File findCachedFile(String key) {
        VideoCacheBean bean = CacheBeanStore.query(key);
        if (bean != null) {
            File file = new File(bean.getVideoPath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 视频文件截取,仅保留前若干字节
     */
    private void truncateCache(long size) throws IOException {
        // Keeps only the first size bytes by copying them through a temp file in 8 KB chunks and
        // swapping it in. Example: size 10000 copies 8192, then 1808. A file shorter than size is
        // left unchanged. randomAccessFile is reopened on both paths because seekTo closed it.
        FileInputStream fileInputStream = new FileInputStream(cacheFile);
        File newFile = CacheFileStore.createTempFile();
        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
        byte[] bytes = new byte[1024 * 8];
        long remaining = size;
        int read;
        while ((read = fileInputStream.read(bytes)) != -1) {
            if (remaining <= read) {
                fileOutputStream.write(bytes, 0, (int) remaining);
                fileOutputStream.close();
                fileInputStream.close();

                cacheFile.delete();
                newFile.renameTo(cacheFile);
                randomAccessFile = new RandomAccessFile(cacheFile, "");
                return;
            }
            remaining -= read;
            fileOutputStream.write(bytes, 0, read);
        }
        newFile.delete();
        randomAccessFile = new RandomAccessFile(cacheFile, "");
    }

    /**
     * Gathers up to size bytes, shrinking the buffer to what is still missing. Example: size 8192
     * after a 3000-byte read asks for 5192. Null only when the stream was already at its end.
     */
    private byte[] readStreamBytes(InputStream stream, int size) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = new byte[size];
        int read;
        while ((read = stream.read(bytes)) != -1) {
            bos.write(bytes, 0, read);
            if (bos.size() == size) {
                break;
            }
            bytes = new byte[size - bos.size()];
        }
        if (read == -1 && bos.size() == 0) {
            return null;
        } else {
            return bos.toByteArray();
        }
    }

    /**
     * Same loop over the file's current pointer; null only at end of file.
     */
    private byte[] readFileBytes(RandomAccessFile randomAccessFile, int size) throws IOException {
        byte[] bytes = new byte[size];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int read;
        while ((read = randomAccessFile.read(bytes)) != -1) {
            bos.write(bytes, 0, read);
            if (bos.size() == size) {
                break;
            }
            bytes = new byte[size - bos.size()];
        }

        if (read == -1 && bos.size() == 0) {
            return null;
        } else {
            return bos.toByteArray();
        }
    }

    /**
     * Returns whether the next bytes may be appended to the cache. In streaming mode a backward
     * jump truncates the cache to position so it stays a gap-free prefix. A forward jump turns
     * caching off, since the skipped bytes never reach the file. Both reopen the stream at
     * position.
     */
    private boolean seekTo(long position) throws IOException {
        boolean readCache = true;
        if (this.position != position) {
            if (isLocal) {
                randomAccessFile.seek(position);
            } else {
                if (this.position > position) {
                    //向回跳转: 截断缓存后从该位置重新读取
                    randomAccessFile.close();
                    truncateCache(position);
                    randomAccessFile.seek(position);
                } else {
                    //向前跳转: 之后读到的数据不写入缓存
                    readCache = false;
                }
                inputStream.close();
                inputStream = openStream((int) position);
            }
            this.position = position;
        }
        //缓存文件恰好写到该位置时, 读到的数据才写入缓存
        return readCache && randomAccessFile.length() == position;
    }

    /**
     * Returns the bytes copied into buffer, or -1 when position is at or past totalSize, before
     * open, or when the source is exhausted.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        //position 表示读取的起始位置, offset 表示写入 buffer 的起始下标, size 为读取的字节数

        /**
         * 必须判空, randomAccessFile 在 open 方法内初始化
         */
        if (position < totalSize && randomAccessFile != null) {
            boolean readCache = seekTo(position);
            // Example: totalSize 1000, position 900 and size 200 become size 100.
            if (position + size > totalSize) {
                size -= position + size - totalSize;
            }
            byte[] bytes;
            if (isLocal) {
                bytes = readFileBytes(randomAccessFile, size);
            } else {
                bytes = readStreamBytes(inputStream, size);
            }
            if (bytes != null) {
                //流或文件提前结束时只读到了部分数据
                size = bytes.length;
                System.arraycopy(bytes, 0, buffer, offset, size);
                if (readCache && !isLocal) {
                    randomAccessFile.write(bytes);
                }
                this.position += size;
            }
            return bytes != null ? size : -1;
        }
        return -1;
    }

    /**
     * Renders each digest byte as two uppercase hex digits, high nibble first. Example: byte 0x3F
     * gives 3F, and -1 gives FF because of the mask.
     */
    public String md5Hex(String sourceStr) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digest = messageDigest.digest(sourceStr.getBytes(StandardCharsets.UTF_8));
            StringBuilder buf = new StringBuilder(digest.length * 2);
            char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
            for (int j = 0; j < digest.length; j++) {
                buf.append(HEX_DIGITS[(digest[j] >> 4) & 0x0f]);
                buf.append(HEX_DIGITS[digest[j] & 0x0f]);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reports a recorded file longer than 50 bytes at once. Otherwise it downloads the whole body
     * in the background, reporting whole-percent progress, and reports success only after the file
     * is written and its record saved.
     */
    public void startDownload(final String url, final DownloadListener callBack) {
        try {
            File videoCacheFile = findCachedFile(md5Url + "");
            if (videoCacheFile != null && videoCacheFile.length() > 50) {
                Log.i("", "size=" + videoCacheFile.length());
                //文件已存在,直接返回
                callBack.onDownloadSuccess(videoCacheFile.getPath());
                return;
            }
            // A recorded file of 50 bytes or fewer counts as broken and is removed before
            // downloading again.
            if (videoCacheFile != null && videoCacheFile.exists()) {
                //文件存在,但数据不对,删除该文件
                videoCacheFile.delete();
            }

            String cachePath = CacheFileStore.CACHE_DIR + md5Url + "";
            String catchFilePath = CacheFileStore.CACHE_DIR + md5Url + "";

            //下载视频 这里去获取缓存文件
            cacheFile = CacheFileStore.createCacheFile(md5Url + "");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.onDownloadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    long downloadLength = 0;
                    byte[] bs = new byte[2 * 1024];
                    int line = 0;
                    long totalLength = 0;
                    InputStream stream = null;
                    FileOutputStream fos = null;
                    try {
                        stream = response.body().byteStream();
                        if (!response.isSuccessful()) {
                            //服务器返回错误, 其内容不是视频
                            throw new IOException("HTTP " + response.code());
                        }
                        totalLength = response.body().contentLength();
                        fos = new FileOutputStream(getCacheFile(CacheMediaDataSource.this));
                        while ((line = stream.read(bs)) != -1) {
                            fos.write(bs, 0, line);
                            downloadLength += line;
                            // Example: 512 of 2048 bytes gives 25.
                            callBack.onDownloading((int) (downloadLength * 1.0f / totalLength * 100));
                        }
                        fos.flush();
                        //下载完成后才保存缓存记录
                        CacheFileStore.saveRecord(md5Url, cachePath, catchFilePath);
                        callBack.onDownloadSuccess(cachePath);
                    } catch (Exception e) {
                        // Failures, including the non-success status, end in onDownloadFailed
                        // while finally still closes both streams.
                        callBack.onDownloadFailed();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onDownloadFailed();
        }
    }

    public static File getCacheFile(CacheMediaDataSource cacheMediaDataSource) {

        return cacheMediaDataSource.cacheFile;
    }

    public interface DownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String cachePath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * A url not starting with http is a local path and must exist; an http url uses its cached
     * file if one is recorded. A found file is read directly, with totalSize taken from its
     * length. Otherwise the stream opens at byte 0 and bytes go to a new cache file as they are
     * read.
     */
    public void open() throws IOException {
        File file;
        String url = this.url;
        if (!url.startsWith("http")) {
            file = new File(url);
        } else {
            file = findCachedFile(md5Url);
        }
        if (file != null) {
            if (!file.exists()) {
                throw new IOException("");
            }
            CacheFileStore.saveRecord(md5Url, file.getAbsolutePath(), "");
            isLocal = true;
            cacheFile = file;
            randomAccessFile = new RandomAccessFile(cacheFile, "");
            totalSize = file.length();
        } else {
            //播放 http 地址的视频
            isLocal = false;
            inputStream = openStream(0);
            cacheFile = CacheFileStore.createCacheFile(md5Url);
            randomAccessFile = new RandomAccessFile(cacheFile, "");
        }
    }

    /**
     * Deletes only the store entry; the cache file stays on disk.
     */
    public void removeCacheRecord() {
        VideoCacheBean videoCacheBean = CacheBeanStore.query(md5Url);
        if (videoCacheBean != null) {
            CacheBeanStore.delete(videoCacheBean);
        }
    }

    /**
     * A cache file whose length does not match totalSize, such as a partly streamed one, is
     * deleted here.
     */
    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
        //文件发生变化,缓存文件不存在或者大小不正确
        if (cacheFile != null && cacheFile.length() != totalSize) {
            cacheFile.delete();
        }
    }

    /**
     * inputStream is null before first use and in local mode, and then open runs again.
     */
    @Override
    public long getSize() throws IOException {
        if (inputStream == null) {
            open();
        }
        return totalSize;
    }

}
