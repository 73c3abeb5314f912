/*
 * Collects frame settings through chainable setters, each of which returns the same builder so
 * calls can be strung together. Getters return what was set, and unset fields keep Java defaults
 * of null or 0.
 */
package brilanix.frame;

import app.camera.pipeline.settings.size.PreviewSize;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public class FrameBuilder {
    public PreviewSize size;
    public CameraFacing facing;
    public int rotation;
    public int format;
    /**
     * width and height are stored apart from size, and nothing here keeps them in step, so setting
     * one does not change the other.
     */
    public int width;
    public int height;

    public PreviewSize getSize() {
        return size;
    }

    public FrameBuilder setSize(PreviewSize size) {
        this.size = size;
        return this;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public FrameBuilder setFacing(CameraFacing facing) {
        this.facing = facing;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public FrameBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public int getFormat() {
        return format;
    }

    public FrameBuilder setFormat(int format) {
        this.format = format;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public FrameBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public FrameBuilder setHeight(int height) {
        this.height = height;
        return this;
    }
}
