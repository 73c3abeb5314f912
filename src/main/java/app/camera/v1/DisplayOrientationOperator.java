/*
 * A CameraRecorder built on MediaRecorder for one session. startRecord unlocks the camera,
 * configures and starts a recorder, and returns an immediate result with the output path.
 * stopRecord stops and releases it, and cancelRecord also deletes the file. Recording means
 * exactly that recorder is non-null. release always drops the recorder and relocks the camera, so
 * every way out of recording hands the camera back to the app.
 */
package app.camera.v1;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import app.camera.pipeline.core.record.CameraRecorder;
import app.camera.pipeline.core.record.ImmediateResult;
import app.camera.pipeline.core.record.RecordResult;
import app.camera.pipeline.core.record.ResultSource;
import brilanix.util.CameraUtils;
import camera.log.CameraLog;
import camera.recording.config.RecordConfig;

import java.io.File;

/**
 * Records the camera to a file with MediaRecorder, in the profile the config selects and turned by
 * the camera's rotation for the display orientation.
 */
public class DisplayOrientationOperator implements CameraRecorder {
    public static final String TAG = "V1Recorder";

    public CameraV1Device device;
    public CameraSessionImpl session;
    public int displayOrientation;
    public MediaRecorder recorder;
    public RecordConfig config;
    public String path;

    public DisplayOrientationOperator(CameraV1Device device, CameraSessionImpl session, int displayOrientation) {
        this.device = device;
        this.session = session;
        this.displayOrientation = displayOrientation;
    }

    @Override
    public boolean isRecording() {
        // True from the recorder's creation in startRecord until release sets it to null.
        return recorder != null;
    }

    @Override
    public ResultSource<RecordResult> startRecord(RecordConfig config, String fileName) {
        this.config = config;
        // An explicit fileName wins, then the config's fixed name, then its generator. The chosen
        // path is kept for stopRecord's result and for cancelRecord's delete.
        this.path = fileName != null ? fileName
                : config.getFileName() != null ? config.getFileName() : config.getFileNameGenerator().generate(config);
        Camera camera = session.getCamera();
        try {
            // The profile selector gets null options and only the session, so it must work out the
            // profile from the camera itself.
            CamcorderProfile profile = config.getProfileSelector().select(null, session);
            // Camera.unlock lets MediaRecorder use the camera. release locks it again on every
            // exit path.
            camera.unlock();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: camera and sources before setProfile, output file
            // before prepare, and prepare before start.
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(config.getVideoSources());
            recorder.setProfile(profile);
            // The hint is the rotation of the video file, derived from facing, display orientation
            // and sensor orientation, so players show it upright.
            recorder.setOrientationHint(CameraUtils.getCameraRotation(session.getFacing(), displayOrientation, session.getOrientation()));
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return ImmediateResult.createSuccess(config, path);
        } catch (Exception e) {
            // A failure at any step releases the half-built recorder and relocks the camera. It is
            // returned as a failed result, not thrown.
            CameraLog.error(TAG, e, "start record failed:%s", e.getMessage());
            release();
            return ImmediateResult.create(false, config, e.getMessage());
        }
    }

    @Override
    public ResultSource<RecordResult> stopRecord() {
        // Stopping when not recording gives an empty result without touching the camera.
        if (recorder == null) {
            return ImmediateResult.empty();
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stop follows start at once. That becomes a failed result.
            recorder.stop();
            return ImmediateResult.createSuccess(config, path);
        } catch (RuntimeException e) {
            return ImmediateResult.create(false, config, e.getMessage());
        } finally {
            // Runs on both outcomes, so a failed stop still relocks the camera.
            release();
        }
    }

    @Override
    public ResultSource<RecordResult> cancelRecord() {
        ResultSource<RecordResult> result = stopRecord();
        // The file is deleted whatever stopRecord returned. path is the one set by the last
        // startRecord.
        new File(path).delete();
        return result;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // lock runs even when recorder was already null.
        session.getCamera().lock();
    }
}
