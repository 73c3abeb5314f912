// Stand-in for the WeBank camera library's (wecamera) facing value, which is not served: which way a
// camera looks. The library code that opens a camera rewrites it to the facing it really got.
package com.webank.mbank.wecamera.config.feature;

public class CameraFacing {

    public static final CameraFacing FRONT = new CameraFacing(true);
    public static final CameraFacing BACK = new CameraFacing(false);

    private boolean front;

    private CameraFacing(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }

    public CameraFacing setFront(boolean front) {
        this.front = front;
        return this;
    }

    /** A camera index this facing asks for; the two facings ask for none (-1). */
    public int getValue() {
        return -1;
    }

    @Override
    public String toString() {
        return front ? "FRONT" : "BACK";
    }
}
