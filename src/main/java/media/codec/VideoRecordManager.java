/*
 * Keeps one shared recorder that owns a MediaCodecEncoder, picks its output file and decides which
 * frames reach it. The calls must come in order. initPaths sets videoPath. initEncoder then copies
 * that path into the new encoder. startRecording needs the encoder to exist already.
 * feedFrameIfReady forwards frames only while recording is on.
 */
package media.codec;

import app.face.sdk.camera.CameraConfig2;
import app.infra.support.Logger;

import android.content.Context;
import android.os.Environment;

import com.webank.record.WeWrapMp4Jni;

import java.io.File;

public class VideoRecordManager {
    public static String TAG = "WeMediaManager";
    public static VideoRecordManager INSTANCE = new VideoRecordManager();
    public WeWrapMp4Jni mp4Wrapper = new WeWrapMp4Jni();
    public boolean isRecording = false;
    public MediaCodecEncoder encoder = null;
    public int frameIndex = 0;
    /**
     * Holds initCodec's result; release frees the encoder only when this is true.
     */
    public boolean encoderReady = false;
    public boolean useExternalStorage = false;
    public String videoPath = "";
    public String saveDirName = File.separator + "abopenaccount";

    public static VideoRecordManager getInstance() {
        return INSTANCE;
    }

    public void stopRecording(boolean z) {
        Logger.error(TAG, "WeMediaManager stop " + System.currentTimeMillis());
        if (isRecording) {
            isRecording = false;
            encoder.stop();
        }
    }

    public boolean initEncoder(Context context, int cameraId, int width, int height) {
        // The encoder keeps the videoPath current at this moment, so a later initPaths call
        // doesn't redirect it.
        encoder = new MediaCodecEncoder(context, mp4Wrapper, cameraId, width, height, videoPath);
        boolean ready = encoder.initCodec(context);
        encoderReady = ready;
        return ready;
    }

    public void release() {
        stopRecording(false);
        if (encoderReady && encoder != null) {
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableExternalStorage() {
        useExternalStorage = true;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void initPaths(Context context) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // External storage is used only after enableExternalStorage; otherwise the app's private
        // files directory is used.
        if (!useExternalStorage) {
            basePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        basePath = basePath + saveDirName;

        Logger.error(TAG, "init basePath=" + basePath);
        File dir = new File(basePath);
        if (!dir.exists()) {
            // mkdir creates one level only; if it fails, videoPath keeps its previous value.
            if (!dir.mkdir()) {
                Logger.error(TAG, "init mkdir error");
                return;
            }
        }
        // The millisecond timestamp gives each call its own name, such as
        // <base>/abopenaccount/LIGHT_VID_<millis>.h264.
        videoPath = basePath + File.separator + "LIGHT_VID_" + System.currentTimeMillis() + ".h264";
        Logger.infoTagged(TAG, "init mVideoPath=" + videoPath);
    }

    public void feedFrameIfReady(byte[] frame, int width, int height) {
        CameraConfig2 instance = CameraConfig2.getInstance();
        boolean isAuto = instance.isAutoFocus();
        if (!isAuto) {
            return;
        }
        if (isRecording) {
            encoder.encodeFrame(frame, width, height);
        }
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        Logger.error(TAG, "WeMediaManager start " + System.currentTimeMillis());
        // The guard keeps a repeated start from clearing the frame cap mid-recording; encoder must
        // already exist here.
        if (!isRecording) {
            isRecording = true;
            encoder.resetFrameCount();
        }
    }

}
