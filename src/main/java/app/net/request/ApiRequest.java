/*
 * Describes one API call before it is sent: its path, the full URL, the response value class,
 * optional headers and extras, a request code, a mode, a timestamp and cacheable and enabled
 * flags. Each constructor resolves fullUrl once, either by prefixing the path with a host read
 * from OkGoManager or by keeping the path unchanged. The setters only replace single fields and
 * never rebuild fullUrl. STATUS_65 is the request code set by the constructor that also keeps an
 * okgo Request.
 */
package app.net.request;

import androidx.collection.ArrayMap;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.model.Entity;
import com.lzy.okgo.request.base.Request;

import lib.core.base.OkGoManager;

import java.io.Serializable;

public class ApiRequest {

    public static final int STATUS_10 = 10;

    public static final int STATUS_16 = 16;

    public static final int STATUS_32 = 32;

    public static final int STATUS_48 = 48;

    public static final int STATUS_80 = 80;

    public int mode;

    public String path;
    public long timestamp;

    public String baseTag;

    public int requestCode;

    public String fullUrl;

    /**
     * Field initializers run before every constructor body, so both hosts are already set when the
     * constructors build fullUrl. They are read from OkGoManager once per object, so later changes
     * there do not reach an existing request.
     */
    public String apiHost = OkGoManager.getInstance().getBaseUrl();
    /**
     * In the constructors taking isFull, this is used as the prefix instead of apiHost for any
     * path that contains "sns/".
     */
    public String snsHost = OkGoManager.getInstance().getUserAgent();

    public Class<? extends BaseVo> voClass;

    public ArrayMap<String, String> headers;
    public ArrayMap<String, Serializable> extras;

    public boolean cacheable = false;

    public boolean enabled = true;

    public Class<? extends Entity> entityClass;

    /**
     * Always prefixes apiHost, with no "sns/" check and no separator added: apiHost "A/" and path
     * "v1/x" give "A/v1/x", so the slash has to come from one of the two.
     */
    public ApiRequest(String path, Class<? extends BaseVo> voClass) {
        baseTag = OkGoManager.getInstance().getToken();

        this.path = path;
        this.voClass = voClass;

        fullUrl = String.format("%1$s%2$s", apiHost, path);
    }

    /**
     * The other constructors leave timestamp at 0.
     */
    public ApiRequest(String path, long timeStamp, Class<? extends BaseVo> voClass) {
        this(path, voClass);
        this.timestamp = timeStamp;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public int getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    public Class<? extends BaseVo> getVoClass() {
        return voClass;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ApiRequest(boolean isFull, String path, Class<? extends BaseVo> voClass) {
        baseTag = OkGoManager.getInstance().getToken();

        this.path = path;
        this.voClass = voClass;

        String tempTag = baseTag;
        // A path that already contains the token held in baseTag is taken as a complete URL
        // whatever isFull says. Otherwise isFull true keeps the path as is, and false picks the
        // host by the "sns/" test.
        if (path.contains(tempTag)) {
            fullUrl = path;
        } else {
            fullUrl = isFull ? path : String.format("%1$s%2$s", path.contains("sns/") ? snsHost : apiHost, path);
        }
    }

    public ApiRequest(boolean isFull, String path, Class<? extends BaseVo> voClass, ArrayMap<String, String> headers) {
        baseTag = OkGoManager.getInstance().getToken();

        this.path = path;
        this.voClass = voClass;

        // Unlike the constructor above, there is no token test here: only isFull decides whether
        // the path is prefixed.
        fullUrl = isFull ? path : String.format("%1$s%2$s", path.contains("sns/") ? snsHost : apiHost, path);
        this.headers = headers;
    }

    public ApiRequest(boolean isFull, int requestCode, String path, Class<? extends BaseVo> voClass, ArrayMap<String, String> headers) {
        baseTag = OkGoManager.getInstance().getToken();

        this.path = path;
        this.requestCode = requestCode;
        this.voClass = voClass;

        fullUrl = isFull ? path : String.format("%1$s%2$s", path.contains("sns/") ? snsHost : apiHost, path);
        this.headers = headers;
    }

    public ApiRequest(boolean isFull, String path, Request request, Class<? extends BaseVo> voClass) {
        baseTag = OkGoManager.getInstance().getToken();

        this.path = path;

        this.fullUrl = isFull ? path : String.format("%1$s%2$s", path.contains("sns/") ? snsHost : apiHost, path);
        // This constructor fixes requestCode to STATUS_65 whatever the caller wants;
        // setRequestCode can change it afterwards.
        this.requestCode = STATUS_65;
        this.request = request;
        this.voClass = voClass;
    }

    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public ArrayMap<String, Serializable> getExtras() {
        return extras;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Among the constructors, only the one taking a Request sets this field; it stays null
     * otherwise.
     */
    public Request request;

    /**
     * Puts into the existing extras map and returns that same map. No constructor creates the map,
     * so setExtras must supply one before the first call.
     */
    public ArrayMap<String, Serializable> putExtra(String key, Serializable value) {
        extras.put(key, value);
        return extras;
    }

    /**
     * Changes path only; fullUrl still holds the URL built from the old path unless setFullUrl is
     * called as well.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVoClass(Class<? extends BaseVo> voClass) {
        this.voClass = voClass;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setHeaders(ArrayMap<String, String> headers) {
        this.headers = headers;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setExtras(ArrayMap<String, Serializable> extras) {
        this.extras = extras;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public static final int STATUS_49 = 49;

    public static final int STATUS_65 = 65;

}
