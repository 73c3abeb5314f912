/*
 * Generic response envelope of a numeric code, a message and a typed body; ResponseCallback treats
 * the code as success only when it equals its expected code.
 */
package app.http.request;

/**
 * 返回的JSON格式
 *
 */

public class ApiResult<T> {
    public int code;
    public String message;
    public T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
