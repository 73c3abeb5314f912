/*
 * Checks that the recorder writes only the frames fed between startRecording and stopRecording.
 * installEncoder registers an H.264 encoder with Robolectric's ShadowMediaCodecList and
 * ShadowMediaCodec, and its callback copies each input buffer to its output unchanged. The written
 * file's length therefore counts the encoded frames exactly.
 */
package media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.example.chaoyun.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The live check's recorder: frames fed while it records go through the H.264 encoder into its file. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordManagerTest {

    /** The device's H.264 encoder; here it hands each input frame out as it is. */
    public static void installEncoder(int frameBytes) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 480, 640);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video/avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // Input and output buffers are both frameBytes long, and the callback puts the whole input
        // into the output, so each encoded frame adds exactly frameBytes to the file.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
    }

    @Test
    public void writesTheFramesItRecordsAndNoneAfterItStops() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // One YUV 4:2:0 frame is 640*480 = 307200 luma bytes plus half that again for chroma,
        // 460800 bytes in all.
        int frameBytes = 640 * 480 * 3 / 2;
        installEncoder(frameBytes);

        VideoRecordManager recorder = VideoRecordManager.getInstance();
        recorder.initPaths(app);
        assertTrue(recorder.initEncoder(app, 0, 480, 640));
        byte[] frame = new byte[frameBytes];
        // Fed before startRecording, so this frame must not reach the file.
        recorder.feedFrameIfReady(frame, 640, 480);
        recorder.startRecording();
        recorder.feedFrameIfReady(frame, 640, 480);
        recorder.feedFrameIfReady(frame, 640, 480);
        recorder.stopRecording(true);
        // Fed after stopRecording, so this frame must not reach the file either.
        recorder.feedFrameIfReady(frame, 640, 480);
        recorder.release();

        File video = new File(recorder.getVideoPath());
        // The path is the failure message, so a wrong location shows in the report.
        assertTrue(video.getPath(), video.getPath().startsWith(app.getFilesDir().getPath()));
        // Two frames were fed while recording: 2 * 460800 = 921600 bytes.
        assertEquals(2L * frameBytes, video.length());
    }
}
