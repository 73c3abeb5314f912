// Stand-in for the LiteAV device manager: keeps the camera choice and torch state (no camera).
package com.tencent.liteav.device;

public class TXDeviceManager {

    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    /**
     * The flag is ignored and 0 is always returned, while the LiteAV SDK turns the camera flash on
     * or off.
     */
    public int enableCameraTorch(boolean enable) {
        return 0;
    }
}
