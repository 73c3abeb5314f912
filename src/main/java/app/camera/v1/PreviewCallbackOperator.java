/*
 * Wraps every camera preview frame in a Frame and hands it to each registered listener, in the
 * order they were added. The listener list is kept across start and stop, so listeners can be
 * added before start and stay registered after stop. The camera holds this object's callback only
 * between start and stop.
 */
package app.camera.v1;

import android.hardware.Camera;

import brilanix.frame.Frame;
import brilanix.frame.FrameBuilder;
import brilanix.frame.FrameHandler;
import brilanix.frame.FrameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each preview frame of the camera to the listeners, as a Frame with the camera's preview
 * size, rotation, format and facing.
 */
public class PreviewCallbackOperator implements FrameHandler {
    public CameraV1Device device;
    public Camera camera;
    public List<FrameListener> listeners = new ArrayList<>();

    public PreviewCallbackOperator(CameraV1Device device, Camera camera) {
        this.device = device;
        this.camera = camera;
    }

    @Override
    public void addListener(FrameListener listener) {
        // Null and duplicate listeners are ignored, so adding the same listener twice still gives
        // it only one onFrame call per frame.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(FrameListener l) {
        listeners.remove(l);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void start() {
        // The feature builder is fetched once per start; its getters are then read again for every
        // frame, so each Frame takes the values they return at that moment.
        final FrameBuilder feature = device.getCameraFeature();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Frame frame = new Frame(feature.getSize(), data, feature.getFormat(), feature.getHeight(), feature.getFacing());
                // The size is re-read on each pass, so a listener added or removed between frames
                // takes effect on the next frame.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onFrame(frame);
                }
            }
        });
    }

    @Override
    public void stop() {
        // Clearing the callback stops delivery without touching the listener list, so a later
        // start resumes with the same listeners.
        camera.setPreviewCallback(null);
    }
}
