/*
 * Carries one camera preview frame: the raw image bytes plus the size, pixel format, rotation in
 * degrees and camera facing needed to decode and orient them. Fields are public, and the getters
 * just return them.
 */
package brilanix.frame;

import app.camera.pipeline.settings.size.PreviewSize;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public class Frame {
    public PreviewSize size;
    public byte[] data;
    public int format;
    public int rotation;
    public CameraFacing facing;


    /**
     * Rotation comes before format here, unlike the field order, so swapping the two ints still
     * compiles but mislabels the frame.
     */
    public Frame(PreviewSize size, byte[] data, int rotation, int format,
        CameraFacing facing) {
        this.size = size;
        this.data = data;
        this.format = format;
        this.rotation = rotation;
        this.facing = facing;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public PreviewSize getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }

    public int getFormat() {
        return format;
    }

    public int getRotation() {
        return rotation;
    }
}
