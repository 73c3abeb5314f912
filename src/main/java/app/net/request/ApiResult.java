/*
 * Carries the outcome of one API call: a numeric code, message, detail and info text, the parsed
 * value object, raw data, a throwable, the url and a tag, plus a handled flag. It holds no logic
 * beyond accessors. The constants name code values to compare against, among them negative codes
 * for failed requests and values matching the HTTP statuses 401, 404 and 500.
 */
package app.net.request;

import com.valrabex.wrapper.core.model.BaseVo;

public class ApiResult {

    public static final int CODE_0 = 0;

    public static final int CODE_5002 = 5002;

    /**
     * The codes -1 to -8 of requests that got no usable answer (RequestCallback, HttpManager). The
     * names of CODE_1004, CODE_1007 and CODE_1008 do not follow their values: they hold -4, -7 and -8.
     */
    public static final int CODE_REQUEST_FAILED = -1;

    public static final int CODE_TIMEOUT = -2;

    public static final int CODE_NO_NETWORK = -3;

    public static final int CODE_1004 = -4;

    public static final int CODE_PARSE_FAILED = -5;

    public static final int CODE_PROCESSING_FAILED = -6;

    public static final int CODE_1007 = -7;

    public static final int CODE_1008 = -8;

    /**
     * Same value as CODE_REQUEST_FAILED. A switch cannot list both as case labels, since Java rejects
     * duplicate labels.
     */
    public static final int CODE_1000_1 = -1;

    public static final int CODE_401 = 401;

    public static final int CODE_404 = 404;

    public static final int CODE_500 = 500;

    public static final int CODE_4004 = 4004;

    public static final int CODE_611 = 611;

    public static final int CODE_70398 = 70398;

    public static final int CODE_10000 = 10000;

    public static final int CODE_60001 = 60001;

    public static final int CODE_10001 = 10001;

    public static final int CODE_20001 = 20001;

    public static final int CODE_40001 = 40001;

    public static final int CODE_30001 = 30001;

    public static final int CODE_30002 = 30002;

    public static final int CODE_30003 = 30003;

    public static final int CODE_30004 = 30004;

    public static final int CODE_30005 = 30005;

    public static final int CODE_30006 = 30006;

    public static final int CODE_30007 = 30007;

    public static final int CODE_30008 = 30008;

    public static final int CODE_30009 = 30009;

    public static final int CODE_31001 = 31001;

    public static final int CODE_31002 = 31002;

    public static final int CODE_31003 = 31003;

    public static final int CODE_31004 = 31004;

    public static final int CODE_50005 = 50005;

    public String message;

    public String detail;

    /**
     * Any int is accepted; nothing checks it against the constants above.
     */
    public int code;

    /**
     * Typed as Object, so a reader must cast it to whatever type the producer stored.
     */
    public Object data;

    /**
     * Held as BaseVo, so a caller needing the concrete response type has to cast it.
     */
    public BaseVo vo;

    public String tag;

    /**
     * Starts false and changes only through setHandled or by direct assignment, since the field is
     * public.
     */
    public boolean handled = false;

    public String info;

    /**
     * Null until setThrowable stores one.
     */
    public Throwable throwable;

    public String url;

    /**
     * Sets only code. The text fields, vo, data, throwable and url stay null, and handled stays
     * false, until they are set.
     */
    public ApiResult(int code) {
        this.code = code;
    }

    /**
     * Same as the one-argument constructor, but also fills in url.
     */
    public ApiResult(int code, String url) {
        this(code);
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public BaseVo getVo() {
        return vo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getUrl() {
        return url;
    }

    public Object getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean value) {
        handled = value;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setVo(BaseVo vo) {
        this.vo = vo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
