/*
 * A plain min/max pair filled from Camera.Parameters.getSupportedPreviewFpsRange, whose values are
 * frames per second multiplied by 1000.
 */
package app.camera.pipeline.settings.model;

/**
 * A preview frame rate range, in frames per 1000 seconds as Camera.Parameters gives it.
 */
public class CameraFpsRange {
    public int min;
    public int max;

    public CameraFpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String toString() {
        // Prints the raw values: a 15 to 30 fps range prints as [15000,30000].
        return "[" + min + "," + max + "]";
    }
}
