/*
 * Holds recording settings in a fluent builder: each setter returns this, so calls chain from
 * create(). It stores a duration with its unit, selectors for size, profile and file name, a name
 * generator, dimensions and bit rates, audio channels, a video source, a RecordCallback, and a
 * list of CameraFeature listeners. Width, height, bitRate and audioBitRate start at -1.
 */
package camera.recording.config;

import app.camera.pipeline.settings.CameraFeature;
import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.size.PreviewSize;

import app.camera.pipeline.core.record.RecordCallback;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordConfig {

    //duration to end recording
    public long recordDuration;

    /**
     * Stays null until setRecordDuration assigns it together with recordDuration;
     * getRecordDuration converts using it.
     */
    public TimeUnit durationUnit;

    /**
     * setFileNameGenerator keeps this default when handed null.
     */
    public FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();

    public Selector<PreviewSize> sizeSelector;

    public String fileName;

    public int height = -1;

    /**
     * Built with no qualities, so it tries 480P, then 720P, then QUALITY_HIGH.
     */
    public Selector<CamcorderProfile> profileSelector = new CamcorderProfileSelector();

    public int bitRate = -1;

    public int width = -1;

    public int audioBitRate = -1;

    /**
     * Defaults to one channel.
     */
    public int audioChannels = 1;

    /**
     * Defaults to MediaRecorder's camera video source.
     */
    public int videoSources = MediaRecorder.VideoSource.CAMERA;

    public Selector<String> fileNameSelector;

    public RecordCallback camera;

    /**
     * addListener keeps entries unique by equals and in insertion order.
     */
    public List<CameraFeature> listeners = new ArrayList<>();

    public RecordConfig setFileNameSelector(
            Selector<String> fileNameSelector) {
        this.fileNameSelector = fileNameSelector;
        return this;
    }

    public Selector<CamcorderProfile> getProfileSelector() {
        return profileSelector;
    }

    public RecordConfig setProfileSelector(
            Selector<CamcorderProfile> profileSelector) {
        this.profileSelector = profileSelector;
        return this;
    }

    public RecordConfig setVideoSources(int videoSources) {
        this.videoSources = videoSources;
        return this;
    }

    public int getVideoSources() {
        return videoSources;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public RecordConfig setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
        return this;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public RecordConfig setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
        return this;
    }

    public Selector<PreviewSize> getSizeSelector() {
        return sizeSelector;
    }

    /**
     * Same as the no-argument constructor, and the usual start of a setter chain.
     */
    public static RecordConfig create() {
        return new RecordConfig();
    }

    public RecordConfig setSizeSelector(Selector<PreviewSize> selector) {
        sizeSelector = selector;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public RecordConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * A null generator is ignored, so the previous generator stays in place.
     */
    public RecordConfig setFileNameGenerator(final FileNameGenerator generator) {
        if (generator != null) {
            fileNameGenerator = generator;
        }
        return this;
    }

    /**
     * Null features are skipped, and a feature already in the list by equals is not added again.
     */
    public void addListener(final CameraFeature feature) {
        if (feature == null) {
            return;
        }

        if (!listeners.contains(feature)) {
            listeners.add(feature);
        }
    }

    /**
     * Returns the field's own list, so changes made by the caller show up in this config.
     */
    public List<CameraFeature> getListeners() {
        return listeners;
    }

    public RecordConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public RecordConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public RecordConfig setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    public Selector<String> getFileNameSelector() {
        return fileNameSelector;
    }

    /**
     * Specify the {@link RecordConfig#recordDuration} to recording, in milliseconds.
     *
     * @param recordDuration time to recording.
     */
    public RecordConfig setRecordDuration(long recordDuration) {
        // Treats the value as milliseconds by delegating with TimeUnit.MILLISECONDS.
        return setRecordDuration(recordDuration, TimeUnit.MILLISECONDS);
    }

    /**
     * Specify the {@link RecordConfig#recordDuration} to recording.
     *
     * @param recordDuration time to recording.
     */
    public RecordConfig setRecordDuration(long recordDuration, TimeUnit timeUnit) {

        // Only negative values are rejected; zero passes and is stored.
        if (recordDuration < 0) {
            throw new IllegalArgumentException("recordDuration must > 0");
        }
        this.recordDuration = recordDuration;
        this.durationUnit = timeUnit;
        return this;
    }

    public RecordCallback getCamera() {
        return camera;
    }

    public RecordConfig setCamera(RecordCallback camera) {
        this.camera = camera;
        return this;
    }

    public long getRecordDuration() {
        // Converts the stored value to milliseconds: 5 SECONDS gives 5000. Finer units truncate,
        // so 1500 MICROSECONDS gives 1. Results too large for a long saturate at Long.MAX_VALUE.
        return TimeUnit.MILLISECONDS.convert(
                recordDuration,durationUnit
        );
    }
}
