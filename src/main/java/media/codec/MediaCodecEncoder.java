/*
 * Encodes camera preview frames to an H.264 stream with a MediaCodec encoder and writes each
 * output buffer to outputPath through YuvRotation.writeFile. The constructor reads the camera
 * orientation and sizes three working arrays. encodeFrame uses codec directly, so initCodec must
 * have returned true first. Each encodeFrame call converts one frame through mp4Wrapper, queues
 * it, drains all ready output and puts the last SPS/PPS buffer in front of each keyframe. A static
 * frame counter, shared by all instances, caps the frames per recording until resetFrameCount or
 * initCodec clears it.
 */
package media.codec;

import app.face.sdk.camera.CameraConfig2;
import app.infra.support.Logger;
import media.codec.util.CodecSelector;
import media.codec.util.EncoderParams;
import media.codec.util.YuvRotation;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.webank.record.WeWrapMp4Jni;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

public class MediaCodecEncoder {

    public int width;
    public int height;
    public String outputPath;
    public WeWrapMp4Jni mp4Wrapper;
    public MediaCodec codec;
    public int bitRate;
    public int frameRate;
    public int colorFormat;
    public int orientation;
    public EncoderParams encoderParams;
    /**
     * Static, so every instance shares it; once it passes 20, which is after 21 queued frames,
     * encodeFrame drops its input.
     */
    public static int videoFrameCount;
    public byte[] scratchBuffer1;
    public byte[] scratchBuffer2;
    public byte[] inputFrame;
    /**
     * Starts empty, so a keyframe drained before any 0x67 buffer is written with no prefix.
     */
    public byte[] sps = new byte[0];
    public byte[] pendingBuffer = null;//待合并的buffer

    public MediaCodecEncoder(Context context, WeWrapMp4Jni wrapper, int cameraId, int width, int height, String outputPath) {
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
        mp4Wrapper = wrapper;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        orientation = cameraInfo.orientation;
        // A 4:2:0 YUV frame takes 1.5 bytes per pixel, so 640x480 gives 640*480*3/2 = 460800
        // bytes.
        int frameSize = this.width * this.height * 3 / 2;
        scratchBuffer1 = new byte[frameSize];
        scratchBuffer2 = new byte[frameSize];
        inputFrame = new byte[frameSize];
    }

    public void release() {
        Logger.debug("WeMediaCodec", "destroy");
        pendingBuffer = null;
        scratchBuffer1 = null;
        scratchBuffer2 = null;
        inputFrame = null;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    public boolean initCodec(Context context) {
        Logger.infoTagged("WeMediaCodec", "initMediaCodec");
        CameraConfig2 instance = CameraConfig2.getInstance();
        boolean flag = instance.isAutoFocus();
        if (!flag) {
            codec = null;
            return false;
        } else {
            videoFrameCount = 0;
            frameRate = 15;
            bitRate = 1000000;
            try {
                // The selector's color format goes both into the MediaFormat and into frame
                // conversion, so the converted bytes match the codec's input layout.
                CodecSelector codecSelector = CodecSelector.create(context, width, height);
                encoderParams = codecSelector.getEncoderParams();
                colorFormat = codecSelector.getColorFormat();
                /**
                 * mediacodec硬解在初始化的时候直接初始化，没有初始化成功就抛出来异常
                 * 按照下面方法直接调用 捕捉出来的异常判断编码是成功还是失败。开始录制。
                 */
                codec = MediaCodec.createByCodecName(codecSelector.getCodecName());
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);

                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecSelector.getColorFormat());
                // The interval is in seconds, so at 15 fps a keyframe is requested about once
                // every 75 frames.
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("WeMediaCodec", "initMediaCodec error:" + e.getLocalizedMessage());
                return false;
            }
        }
    }

    public void encodeFrame(byte[] data, int offset, int length) {
        if (videoFrameCount > 20) {
            Logger.infoTagged("WeMediaCodec", "onPreviewFrame*** mVideoFrameCount > MAX_VIDEO_FRAME_NUM");
            return;
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        try {
            // The timeout is in microseconds, so this waits up to 5 seconds; a negative index
            // drops the frame.
            int inputBufferIndex = codec.dequeueInputBuffer(5000000);
            if (inputBufferIndex >= 0) {
                inputBuffers[inputBufferIndex].clear();
                mp4Wrapper.convertPreviewFrame(data, inputFrame, width, height, colorFormat,
                        orientation, scratchBuffer1, scratchBuffer2);
                inputBuffers[inputBufferIndex].put(inputFrame, 0, inputFrame.length);
                // The size is the buffer position after put, which equals inputFrame.length; the
                // timestamp is System.nanoTime converted to microseconds.
                codec.queueInputBuffer(inputBufferIndex, 0, inputBuffers[inputBufferIndex].position(), System.nanoTime() / 1000, 0);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A zero timeout only polls, so this drains output left by earlier frames, and
                // output that isn't ready yet waits for the next call.
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                videoFrameCount++;
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    // Byte 103 after the 00 00 00 01 start code marks the SPS/PPS buffer; it is
                    // kept and is still written out below.
                    if (outData[0] == 0 && outData[1] == 0 && outData[2] == 0 && outData[3] == 1 && outData[4] == 103) {
                        sps = outData;//sps,pps 数据，NAL 头为 0x67
                    } else if (outData[0] == 0 && outData[1] == 0 && outData[2] == 0 && outData[3] == 1 && outData[4] == 101) {
                        //在关键帧前面加上sps,pps
                        byte[] temp = new byte[sps.length + outData.length];
                        // 101 is 0x65, an IDR slice. A 20-byte sps and a 3000-byte frame become
                        // one 3020-byte buffer.
                        System.arraycopy(sps, 0, temp, 0, sps.length);
                        System.arraycopy(outData, 0, temp, sps.length, outData.length);
                        outData = temp;
                    }
                    YuvRotation.writeFile(outData, 0, outData.length, outputPath, true);
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                }
            } else {
                Logger.error("WeMediaCodec", "No buffer available !");
            }
        } catch (Exception e) {
            // The stack trace is turned into a string for Logger; the frame is lost, but the
            // exception never leaves the method.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String stackTrace = sw.toString();
            try {
                sw.close();
                pw.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Logger.error("WeMediaCodec", stackTrace);
            e.printStackTrace();
        }
    }

    public void stop() {
        Logger.debug("WeMediaCodec", "stop");
    }

    public void resetFrameCount() {
        videoFrameCount = 0;
    }

}
