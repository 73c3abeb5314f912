/*
 * Collects camera settings through chained setters and turns them into a camera controller. Most
 * setters ignore null and keep the current value, while the error handler and renderer setters
 * accept null. build() packs the selectors, zoom ratio, feature list and value resolver into a
 * fresh CameraConfigSelectors. It then passes that object to a new CameraController, together with
 * the context, preview format, callback, facing, scale type, pipeline listener, error handler and
 * renderer. The log listener and log printer setters call static loggers rather than storing
 * anything on this builder, so they take effect at once.
 */
package app.camera.pipeline;

import camera.log.CameraLog;
import app.camera.pipeline.device.CameraDeviceProvider;
import app.camera.pipeline.device.PreviewFormats;
import app.camera.pipeline.core.error.CameraErrorReporter;
import app.camera.pipeline.errors.LogListener;
import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.CameraFeature;
import app.camera.pipeline.settings.FrameValueResolver;
import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;
import app.camera.pipeline.settings.selectors.FlashModeNames;
import app.camera.pipeline.settings.selectors.SizeSelectors;
import app.camera.pipeline.settings.selectors.Selectors;
import camera.preview.api.PreviewController;
import camera.recording.config.RecordConfig;
import brilanix.frame.FrameListener;

import android.content.Context;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建{@link CameraController}.
 */

public class CameraBuilder {
    public PipelineListener cameraSelector;
    public RecordConfig renderer;
    public ScaleType scaleType = ScaleType.CROP_CENTER;
    public CameraFacing cameraFacing = CameraFacing.BACK;

    public Selector<String> focusModes;
    public Selector<String> flashModes;
    public FrameListener errorHandler = null;
    /**
     * Fps range selector; unlike the size selectors it has no default and stays null until a
     * non-null value is set.
     */
    public Selector<CameraFpsRange> previewSizeSelector;
    public Selector<PreviewSize> pictureSizeSelector = SizeSelectors.empty();
    public Selector<PreviewSize> videoSizeSelector = SizeSelectors.empty();
    public Selector<PreviewSize> pictureFormatSelector = SizeSelectors.empty();

    public CameraDeviceProvider previewFormat = PreviewFormats.defaultFormat();
    /**
     * Zoom level passed to the config selectors; setPreviewRatio keeps it within 0 to 1, and 0 is
     * also the default.
     */
    public float previewRatio = 0f;
    public PreviewController previewCallback;
    public Context context;

    /**
     * Passed to the config selectors on every build; addPreviewListener keeps nulls and duplicates
     * out of it.
     */
    public List<CameraFeature> previewListeners = new ArrayList<>();
    public FrameValueResolver pictureConfig;

    public CameraBuilder(Context context) {
        // Default focus preference combining, in this order, continuous video, continuous picture,
        // auto focus and fixed modes; setFocusModes replaces the whole chain.
        this.focusModes = Selectors.or(
                Selectors.continuousVideo(),
                Selectors.continuousPicture(),
                Selectors.autoFocus(),
                Selectors.fixed());

        // Default flash preference combining torch, auto and off, in this order.
        this.flashModes = Selectors.or(
                FlashModeNames.torch(),
                FlashModeNames.auto(),
                FlashModeNames.off());
        this.context = context;
    }

    public static CameraBuilder create(Context context) {
        return new CameraBuilder(context);
    }

    public CameraBuilder setPreviewSizeSelector(
            Selector<CameraFpsRange> previewSizeSelector) {
        if (null != previewSizeSelector) {
            this.previewSizeSelector = previewSizeSelector;
        }
        return this;
    }

    public CameraBuilder addPreviewListener(CameraFeature cameraFeature) {
        // Null and any feature already present by equals are skipped, so adding the same feature
        // twice registers it once.
        if (null != cameraFeature && !previewListeners.contains(cameraFeature)) {
            previewListeners.add(cameraFeature);
        }
        return this;
    }

    /**
     * Each call builds a new controller from the current field values, so setter calls made
     * afterwards do not reach controllers already built.
     */
    public CameraController build() {
        CameraLog.debug("BrilaNix", "brilanix version:" + BuildInfo.VERSION_NAME);

        // Fields map onto selector slots as written: pictureSizeSelector fills the facing slot,
        // videoSizeSelector the size slot, pictureFormatSelector the picture size slot and
        // previewSizeSelector the fps slot.
        CameraConfigSelectors configSelectors = new CameraConfigSelectors()
                .setFacingSelector(pictureSizeSelector)
                .setSizeSelector(videoSizeSelector)
                .setPictureSizeSelector(pictureFormatSelector)
                .setFocusModeSelector(focusModes)
                .setFlashModeSelector(flashModes)
                .setFpsSelector(previewSizeSelector)
                .setZoomLevel(previewRatio)
                .setFeatures(previewListeners)
                .setValueResolver(pictureConfig);

        CameraController cameraController = new CameraController(context,
                previewFormat,
                previewCallback,
                cameraFacing,
                configSelectors,
                scaleType,
                cameraSelector,
                errorHandler,
                renderer);

        return cameraController;
    }

    public CameraBuilder setCameraSelector(PipelineListener pipelineListener) {
        cameraSelector = pipelineListener;
        return this;
    }

    public CameraBuilder setPictureConfig(FrameValueResolver frameValueResolver) {
        pictureConfig = frameValueResolver;
        return this;
    }

    /**
     * default is back facing.
     */
    public CameraBuilder setCameraFacing(CameraFacing cameraFacing) {
        // A null argument selects the front camera instead of keeping the current facing, which
        // starts as back.
        if (null != cameraFacing) {
            this.cameraFacing = cameraFacing;
        } else {
            this.cameraFacing = CameraFacing.FRONT;
        }
        return this;
    }

    /**
     * 设置日志输出监听
     */
    public CameraBuilder setLogListener(LogListener logListener) {
        if (null != logListener) {
            // Registered with the static error reporter; a null listener registers nothing.
            CameraErrorReporter.register(logListener);
        }
        return this;
    }

    public CameraBuilder setFocusModes(Selector<String> focusModes) {
        if (null != focusModes) {
            this.focusModes = focusModes;
        }
        return this;
    }

    public CameraBuilder setFlashModes(Selector<String> flashModes) {
        if (null != flashModes) {
            this.flashModes = flashModes;
        }
        return this;
    }

    public CameraBuilder setPreviewCallback(PreviewController previewCallback) {
        if (null != previewCallback) {
            this.previewCallback = previewCallback;
        }
        return this;
    }

    /**
     * 设置日志输出监听
     */
    public CameraBuilder setLogPrinter(CameraLog.Logger logPrinter) {
        if (null != logPrinter) {
            // Replaces the static logger used by CameraLog, which also prints the version line in
            // build().
            CameraLog.setLogger(logPrinter);
        }
        return this;
    }

    /**
     * Set video size selector.
     */
    public CameraBuilder setVideoSizeSelector(Selector<PreviewSize> videoSizeSelector) {
        if (null != videoSizeSelector) {
            this.videoSizeSelector = videoSizeSelector;
        }
        return this;
    }

    public CameraBuilder setScaleType(ScaleType scaleType) {
        if (null != scaleType) {
            this.scaleType = scaleType;
        }
        return this;
    }

    public CameraBuilder setErrorHandler(FrameListener errorHandler) {
        // Unlike most setters this accepts null, which clears any handler set before.
        this.errorHandler = errorHandler;
        return this;
    }

    public CameraBuilder setPictureSizeSelector(Selector<PreviewSize> pictureSizeSelector) {
        if (null != pictureSizeSelector) {
            this.pictureSizeSelector = pictureSizeSelector;
        }
        return this;
    }

    public CameraBuilder setPreviewFormat(CameraDeviceProvider previewFormat) {
        if(null != previewFormat) {
            this.previewFormat = previewFormat;
        }
        return this;
    }

    public RecordConfig getRenderer() {
        return renderer;
    }

    public CameraBuilder setRenderer(RecordConfig renderer) {
        // Accepts null like setErrorHandler, so it can clear a renderer set earlier.
        this.renderer = renderer;
        return this;
    }

    public CameraBuilder setPreviewRatio(float ratio) {
        // Out-of-range ratios reset to 0 rather than being clamped: 1.5 and -0.2 both become 0,
        // while 0.5 is kept.
        if(ratio > 1 || ratio < 0) {
            ratio = 0;
        }
        this.previewRatio = ratio;
        return this;
    }
}
