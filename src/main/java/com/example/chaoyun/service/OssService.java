/*
 * Uploads one local file per call and reports on it twice: text and progress go to the
 * OssUploadHandler straight from the SDK callbacks, while every listener call is posted through
 * mainHandler. uploadFile only builds the PutObjectRequest, attaches the progress callback and
 * starts asyncPutObject, then returns; the outcome arrives later in onSuccess or onFailure.
 */
package com.example.chaoyun.service;

import app.oss.OssUploadHandler;
import app.media.cache.ResourceUtils;
import app.video.ui.listener.VideoPlayerListener;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.chaoyun.R;

/**
 * Uploads a file to the OSS bucket. The listener hears of it on the main thread: the progress in
 * percent (onCacheProgress), then success (onCacheStart) or failure (onCacheFinish); the upload
 * handler shows the progress and a line of information.
 */
public class OssService {
    private final OSS oss;
    private final String bucket;
    private final OssUploadHandler uploadHandler;
    private final VideoPlayerListener listener;
    /**
     * Bound to the main Looper when the object is built, so it can be created on any thread and
     * still run the listener calls on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Nothing per upload is stored in fields, so one instance can run several uploads, all
     * reporting to the same listener.
     */
    public OssService(OSS oss, String bucket, OssUploadHandler uploadHandler, VideoPlayerListener listener) {
        this.oss = oss;
        this.bucket = bucket;
        this.uploadHandler = uploadHandler;
        this.listener = listener;
    }

    /**
     * Puts the local file into the bucket under the object name, asynchronously.
     */
    public void uploadFile(String objectName, String localPath) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectName, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The product is a long, so 100 * currentSize cannot overflow an int; for example,
                // 3,500,000 of 7,000,000 bytes gives 50. A totalSize of 0 throws
                // ArithmeticException, since this is long division by zero.
                final int progress = (int) (100 * currentSize / totalSize);
                // The handler is called on the callback's thread; only the listener call is moved
                // to the main thread.
                uploadHandler.postProgress(progress);
                uploadHandler.postTextMessage(ResourceUtils.getContext().getString(R.string.s_upload_progress, progress));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCacheProgress(progress);
                    }
                });
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                uploadHandler.postTextMessage(ResourceUtils.getContext().getString(R.string.s_upload_succeeded, request.getObjectKey()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCacheStart();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client exception wins when present; otherwise the text is the service's
                // error code and raw message joined by a space, and with neither it is an empty
                // string.
                String info = clientException != null ? clientException.toString()
                        : serviceException != null ? serviceException.getErrorCode() + " " + serviceException.getRawMessage() : "";
                uploadHandler.postTextMessage(ResourceUtils.getContext().getString(R.string.s_upload_failed, info));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCacheFinish();
                    }
                });
            }
        });
    }
}
