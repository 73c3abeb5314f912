/*
 * Bundles the outcome of one face verification. It holds a success flag, string results such as
 * the token, image data, signature, similarity and request ID, and a FaceErrorInfo with failure
 * details. Every field is set and read through plain accessors, with no checks.
 */
package app.face.sdk.model;

public class FaceVerifyResult {
    /**
     * Defaults to false, so a result counts as failed until setSuccess(true) is called.
     */
    private boolean success;
    private String faceToken;
    private String imageData;
    private String sign;
    private String similarity;
    private String requestId;
    private FaceErrorInfo errorInfo;

    public FaceErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getImageData() {
        return imageData;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorInfo(FaceErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
