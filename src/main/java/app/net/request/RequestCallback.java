/*
 * Receives OkGo responses for one ApiRequest and turns them into ApiResult objects, dispatched to
 * the ResultListener through ResultBus. onSuccess forwards to onResponse, which passes json or
 * plain bodies to processJsonBody. Other content types and non-2xx statuses are reported as
 * failures. processJsonBody reads errcode, message and data, parses data into the request's VO
 * class, and caches the data when the request carries a timestamp. onError maps timeouts and other
 * exceptions to result codes.
 */
package app.net.request;

import lib.core.base.OkGoManager;
import app.core.base.common.date.CacheManager;
import app.core.base.common.date.ResultBus;
import app.media.cache.CookieHelper;
import app.core.base.ui.listener.ResultListener;
import com.lzy.okgo.callback.AbsCallback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrabex.wrapper.core.model.BaseVo;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

import com.alibaba.fastjson.JSONException;

public class RequestCallback extends AbsCallback {


    public ApiRequest params; //请求参数
    public ResultListener listener;///调用者回调
    public String cacheKey;

    public RequestCallback(ResultListener listener, ApiRequest params) {
        this.listener = listener;
        this.params = params;
    }

    /**
     * Json解析
     *
     * @param jsonString
     */
    private void processJsonBody(String jsonString, String url, String tag) {
        try {
            String key = null;
            JSONObject jsondata = JSON.parseObject(jsonString);
            String dataString = null;
            ApiResult result = null;
            BaseVo vo = null;
            // For paths containing sns/ the errcode wrapper is not read. The code is 0 and the
            // whole body becomes the data.
            if (url.contains("sns/")) {
                result = new ApiResult(0, "微信登录成功");
                dataString = jsonString;
            } else {
                // fastjson's getIntValue yields 0 when errcode is missing, so a body without
                // errcode counts as success.
                result = new ApiResult(jsondata.getIntValue("errcode"), jsondata.getString("message"));
                dataString = jsondata.getString("data");
            }

            result.setInfo(jsonString);
            result.setTag(tag);
            // Stores the path without its first character, e.g. "/user/info" becomes "user/info".
            result.setMessage(url.substring(1, url.length()));
            // Code 10001 keeps the raw data string as detail for the caller.
            if (result.getCode() == 10001) {
                result.setDetail(dataString);
            }

            //非正常返回则直接回调出去
            if (result.getCode() != 0) {
                ResultBus.getInstance().dispatch(listener, result);
                return;
            }

            // The VO is parsed only for code 0. A null VO switches the code to CODE_PARSE_FAILED,
            // and the failure text is stored through setUrl.
            vo = BaseVo.parseDataVo(dataString, params.getVoClass());
            if (result.getCode() == 0 && vo == null) {
                result.setCode(ApiResult.CODE_PARSE_FAILED);
                result.setUrl("请求结果数据解析失败！");
            }
            result.setVo(vo);
            // Caching runs after dispatch, keyed by full URL plus extras. It needs a positive
            // timestamp and non-empty data, and non-zero codes never reach it.
            ResultBus.getInstance().dispatch(listener, result);

            //数据没加时间戳，则不计入缓存。
            if (params.getTimestamp() > 0 && !TextUtils.isEmpty(dataString)) {
                key = CacheManager.getInstance().createKey(params.getFullUrl(), params.getExtras());
                CacheManager.getInstance().put(key, dataString);
            }
        } catch (JSONException e) {
            //字符串JSON转换异常
            //repo结果模型转换异常
            ApiResult result = new ApiResult(ApiResult.CODE_PARSE_FAILED);
            // Malformed JSON is reported as CODE_PARSE_FAILED with the exception text. This catch
            // must stay above the general Exception catch, or it no longer compiles.
            CookieHelper.logException(e);
            result.setUrl(e.getMessage());
            ResultBus.getInstance().dispatch(listener, result);
        } catch (Exception e) {
            // Any other failure, such as a VO parse exception, is reported as
            // CODE_PROCESSING_FAILED and logs the raw body.
            CookieHelper.logException(e);
            CookieHelper.logError("数据处理异常，原始数据：" + jsonString);
            ApiResult result = new ApiResult(ApiResult.CODE_PROCESSING_FAILED);
            result.setTag(tag);
            ResultBus.getInstance().dispatch(listener, result);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> olisteners) {
        super.onError(olisteners);
        Throwable throwable = olisteners.getException();
        ApiResult result;
        // Timeouts get their own code. Every other exception becomes CODE_REQUEST_FAILED with the
        // throwable attached.
        if (throwable instanceof SocketTimeoutException) {
            result = new ApiResult(ApiResult.CODE_TIMEOUT);
        } else {
            result = new ApiResult(ApiResult.CODE_REQUEST_FAILED);
            // When OkGoManager's token string contains the failing request's path, the url text is
            // cleared. Each link in the chain is null-checked first.
            if (OkGoManager.getInstance().getToken() != null && olisteners != null && olisteners.getRawResponse() != null && olisteners.getRawResponse().request() != null
                    && olisteners.getRawResponse().request().url() != null && olisteners.getRawResponse().request().url().url() != null
                    && !TextUtils.isEmpty(olisteners.getRawResponse().request().url().url().getPath())
                    && OkGoManager.getInstance().getToken().contains(olisteners.getRawResponse().request().url().url().getPath())) {
                result.setUrl("");
            }
            result.setThrowable(throwable);
            // The path is added only when a raw response exists.
            if (olisteners != null && olisteners.getRawResponse() != null) {
                result.setMessage(olisteners.getRawResponse().request().url().url().getPath());
            }
        }
        ResultBus.getInstance().dispatch(listener, result);
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        // Forwards the body, call and raw response to onResponse.
        onResponse(response.getBody(), response.getCall(), response.getRawResponse());
    }


    public void onResponse(String responses, Call call, Response response) {

        // Any non-2xx status is reported as code 404, whatever the real status was.
        if (response.isSuccessful()) {
            // The choice rests on the media subtype: application/json gives json and text/plain
            // gives plain. Other types are reported as failures with the body attached.
            String tag = response.body().contentType().subtype();
            if (tag.equals("json") || tag.equals("plain")) {
                processJsonBody(responses, response.request().url().url().getPath(), tag);
            } else {
                ApiResult result = new ApiResult(ApiResult.CODE_REQUEST_FAILED);
                result.setTag(tag);
                result.setMessage(response.request().url().url().getPath());
                result.setUrl("无法解析请求结果");
                try {
                    result.setData(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ResultBus.getInstance().dispatch(listener, result);
            }
        } else {
            ApiResult result = new ApiResult(ApiResult.CODE_REQUEST_FAILED);
            result.setCode(404);
            ResultBus.getInstance().dispatch(listener, result);
        }
    }

    /**
     * Same as the two-argument constructor, but it also stores cacheKey.
     */
    public RequestCallback(ResultListener listener, ApiRequest params, String cacheKey) {
        this.listener = listener;
        this.params = params;
        this.cacheKey = cacheKey;
    }


}
