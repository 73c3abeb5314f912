/*
 * Marker type for camera features gathered into settings lists; it declares no methods.
 */
package app.camera.pipeline.settings;

public interface CameraFeature {
}
