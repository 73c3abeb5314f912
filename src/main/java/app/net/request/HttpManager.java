/*
 * Builds HTTP requests through OkGo from an ApiRequest and sends them with a RequestCallback that
 * reports to the caller's ResultListener. Each verb method first checks connectivity and reports
 * CODE_NO_NETWORK instead of sending. get turns extras into query params, put picks a JSON or form
 * body by request code, and post adds headers and a form body. addBodyParams strips the "u" and
 * "MD5" extras and, when "u" was present, adds an MD5 sign_str built by buildSignString from the
 * sorted non-file params. A shared static instance is created lazily and cleared by release.
 */
package app.net.request;

import app.media.cache.ResourceUtils;
import app.core.base.ui.listener.ResultListener;
import app.core.base.ui.owner.RequestOwner;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * <pre>
 *      Requests 请求管理
 * </pre>
 */

public class HttpManager {

    /**
     * Shared instance. release() sets it back to null, so the next getInstance call builds a new
     * one.
     */
    public static HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                instance = new HttpManager();
                return instance;
            }
        }
        return instance;
    }

    /**
     * Cancels OkGo requests whose tag is this owner. A null owner is ignored.
     */
    public void cancelTag(RequestOwner owner) {
        if (owner != null) {
            OkGo.getInstance().cancelTag(owner);
        }
    }

    public void release() {
        instance = null;
    }

    /**
     * 执行已构建好的请求
     *
     * @param apiRequest
     */
    public void executeRequest(ApiRequest apiRequest, ResultListener listener) {
        // When offline, the request path goes into the message and nothing is sent.
        if (!isNetworkAvailable()) {
            ApiResult result = new ApiResult(ApiResult.CODE_NO_NETWORK);
            result.setMessage(apiRequest.getPath());
            listener.onError(result);
            return;
        }
        Request request = apiRequest.request;
        // A null prebuilt request is skipped, and the listener then gets no callback at all.
        if (request != null) {
            request.execute(new RequestCallback(listener, apiRequest));
        }
    }


    //get请求
    public void get(ApiRequest apiRequest, ResultListener listener) {
        if (!isNetworkAvailable()) {
            ApiResult result = new ApiResult(ApiResult.CODE_NO_NETWORK);
            result.setMessage(apiRequest.getPath());
            listener.onError(result);
            return;
        }
        Request getRequest = OkGo.createGetRequest(apiRequest.getFullUrl());
        Log.i("devlogp", "url=" + apiRequest.getFullUrl());
        // Each extra becomes a query parameter as its String.valueOf text, so a null value is sent
        // as "null".
        ArrayMap<String, Serializable> params = apiRequest.extras;
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                getRequest.params(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        addHeaders(apiRequest.getHeaders(), getRequest);
        getRequest.execute(new RequestCallback(listener, apiRequest));
    }

    //put请求
    public void put(ApiRequest apiRequest, ResultListener listener) {
        // Unlike get, the offline result here carries no path message.
        if (!isNetworkAvailable()) {
            listener.onError(new ApiResult(ApiResult.CODE_NO_NETWORK));
            return;
        }
        PutRequest putRequest = OkGo.createPutRequest(apiRequest.getFullUrl());
        Log.i("devlogp", "url=" + apiRequest.getFullUrl());
        ArrayMap<String, Serializable> params = apiRequest.getExtras();
        //49: 以第一个参数值作为json请求体; 48: 表单参数
        switch (apiRequest.getRequestCode()) {
            // Only the first entry the map yields becomes the JSON body. Any further entries are
            // ignored.
            case 49: {
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, Serializable>> entrys = params.entrySet();
                    for (Map.Entry<String, Serializable> entry : entrys) {
                        putRequest.upJson(entry.getValue().toString());
                        break;
                    }
                }
                break;
            }
            // Form body. For any other request code the switch adds no body at all.
            case 48: {
                addBodyParams(params, putRequest);
                break;
            }
        }
        addHeaders(apiRequest.getHeaders(), putRequest);
        putRequest.execute(new RequestCallback(listener, apiRequest));
    }


    //post请求
    public void post(ApiRequest apiRequest, ResultListener listener) {
        if (!isNetworkAvailable()) {
            listener.onError(new ApiResult(ApiResult.CODE_NO_NETWORK));
            return;
        }

        PostRequest postRequest = OkGo.createPostRequest(apiRequest.getFullUrl());
        Log.i("devlogp", "url=" + apiRequest.getFullUrl());
        // addBodyParams removes u and MD5 from the caller's own extras map, so the same ApiRequest
        // no longer holds them after this call.
        addHeaders(apiRequest.getHeaders(), postRequest);
        addBodyParams(apiRequest.getExtras(), postRequest);
        postRequest.execute(new RequestCallback(listener, apiRequest));
    }

    //post请求
    public void postWithParams(String url, ArrayMap<String, Serializable> params, Callback olistener) {
        // A null params map sends nothing, and the callback is never invoked.
        if (params != null) {
            addBodyParams(params, OkGo.createPostRequest(url)).execute(olistener);
        }
    }

    //post表单请求
    public void postFormParams(String url, ArrayMap<String, Serializable> params, Callback olistener) {
        // Builds the body exactly as postWithParams does.
        if (params != null) {
            addBodyParams(params, OkGo.createPostRequest(url)).execute(olistener);
        }
    }

    //添加请求头
    private Request addHeaders(ArrayMap<String, String> headers, Request postRequest) {
        Log.i("devlogp", "请求头=================================");
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                postRequest.headers(entry.getKey(), entry.getValue());
                Log.i("devlogp", entry.getKey() + "  " + entry.getValue());
            }
        }
        return postRequest;
    }

    //添加body参数
    @SuppressWarnings("unchecked")
    private BodyRequest addBodyParams(ArrayMap<String, Serializable> params, BodyRequest bodyRequest) {
        Log.i("devlogp", "请求体=================================");
        String uid = null;
        if (params != null) {

            // The uid is read and u and MD5 are removed before the loop, so neither is sent as a
            // plain form field.
            uid = (String) params.get("u");
            params.remove("u");
            params.remove("MD5");
            // Values map by type: a File becomes a file part, and a List is cast to List<File> and
            // forces multipart. Anything else is sent as its String.valueOf text.
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                //文件上传
                if (entry.getValue() instanceof File) {
                    bodyRequest.params(entry.getKey(), (File) entry.getValue());
                } else if (entry.getValue() instanceof List) {
                    bodyRequest.addFileParams(entry.getKey(), (List<File>) entry.getValue());
                    bodyRequest.isMultipart(true);
                } else {
                    bodyRequest.params(entry.getKey(), String.valueOf(entry.getValue()));
                }
                Log.i("devlogp", entry.getKey() + "  " + entry.getValue());
            }

            // Signing happens only when u was present and non-empty. Otherwise the body goes out
            // unsigned.
            if (!TextUtils.isEmpty(uid)) {
                // File values are left out of the signature, but List values stay in and are
                // rendered by their toString.
                ArrayMap<String, Serializable> param = new ArrayMap<>();

                //遍历去除文件
                for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                    //文件上传
                    if (entry.getValue() instanceof File) {

                    } else {
                        param.put(entry.getKey(), entry.getValue());}
                }

                String sign_str = buildSignString(param, uid);
                if (!TextUtils.isEmpty(sign_str)) {
                    Log.i("devlogp", "加密后:" + md5(sign_str));
                    //必须放到params里面签名 需要post到后台

                    bodyRequest.params("sign_str", md5(sign_str));
                } else {
                    Log.i("devlogp", "sign_str=null========");
                }
            } else {
                Log.i("devlogp", "u=null========");
            }
        }
        return bodyRequest;
    }


    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Each byte below 16
     * gets a leading zero, e.g. byte 0x0a becomes "0a" rather than "a".
     */
    public static String md5(String key) {
        byte[] bKey;
        try {
            bKey = MessageDigest.getInstance("MD5").digest(
                    key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder sb = new StringBuilder(bKey.length * 2);
        for (byte bK : bKey) {
            int curr = bK & 0xff;
            if (curr < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(curr));
        }
        return sb.toString();
    }


    /**
     * Renders the digest through BigInteger, which drops leading zeros. A digest starting with
     * byte 0x0a therefore yields a string starting "a", shorter than md5's 32 characters.
     */
    public static String md5Hash(String content) {
        byte[] b1 = null;
        try {
            b1 = MessageDigest.getInstance("md5").digest(
                    content.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BigInteger b2 = new BigInteger(1, b1);
        return b2.toString(16);
    }

    /**
     * 生成签名串s
     *
     * @param entry 公用参数和业务参数
     * @return 签名
     */
    public static String buildSignString(ArrayMap<String, Serializable> entry, String u) {
        // Keys are sorted ascending and joined as key=value&, then the constant secret and u are
        // appended. The TreeSet already orders the keys, and the sort repeats that. Example: {b=2,
        // a=1} with u=7 gives "a=1&b=2&secret=…&u=7", with the constant in place of the dots. A
        // null or empty map yields only the secret and u part.
        StringBuffer signString = new StringBuffer();
        List<String> keyList = new ArrayList<String>();
        if (entry != null && !entry.isEmpty()) {
            Set<String> keySet = new TreeSet<String>();
            keySet.addAll(entry.keySet());
            keyList.addAll(keySet);
            Collections.sort(keyList);

            for (String key : keyList) {
                signString.append(key);
                signString.append("=");
                signString.append(entry.get(key));
                signString.append("&");
            }
        }

        signString.append("secret=");
        signString.append("YOUR_SIGN_SECRET");
        signString.append("&u=");
        signString.append(u);

        return signString.toString();
    }

    /**
     * Asks ConnectivityManager for the active network and returns false when there is none or it
     * is not connected. It needs ResourceUtils to supply a context.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ResourceUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return !(null == info || !info.isConnected());
    }
}
