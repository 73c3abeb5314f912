// Stand-in for the WeBank camera library's (wecamera) camera error, which is not served: a code and a
// message, of one of the kinds the camera code reports (fatal, device, status, API misuse).
package com.webank.mbank.wecamera.error;

public class CameraException extends RuntimeException {

    private final int code;

    private CameraException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static CameraException ofFatal(int code, String message, Throwable cause) {
        return new CameraException(code, message, cause);
    }

    public static CameraException ofDevice(int code, String message, Throwable cause) {
        return new CameraException(code, message, cause);
    }

    public static CameraException ofStatus(int code, String message) {
        return new CameraException(code, message, null);
    }

    public static CameraException ofApi(int code, String message) {
        return new CameraException(code, message, null);
    }

    public int code() {
        return code;
    }

    public String message() {
        return getMessage();
    }
}
