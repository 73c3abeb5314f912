/*
 * Holds one captured frame's raw bytes with its rotation and camera facing, set through chainable
 * setters, and maps facing plus rotation to a graphics Matrix through CameraUtils.
 */
package camera.image;

import brilanix.util.CameraUtils;

import android.graphics.Matrix;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

/**
 * Frame body
 */
public class Frame {
    public byte[] data;
    public int rotation;
    public CameraFacing facing;

    public CameraFacing getFacing() {
        return facing;
    }

    public Frame setFacing(CameraFacing facing) {
        this.facing = facing;
        return this;
    }


    public Frame setData(byte[] data) {
        this.data = data;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public int getRotation() {
        return rotation;
    }

    public Frame setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Static, so it needs no Frame instance; the bitmap decoder passes a frame's own facing and
     * rotation.
     */
    public static Matrix computeMatrix(CameraFacing facing, int rotation) {
        return CameraUtils.getRotationMatrix(facing, rotation);
    }

}
