package app.http.request;

import com.webank.mbank.wejson.WeJsonException;

/**
 * 转Json转换
 *
 */

public interface JsonConverter {
    <T> String toJson(T object);

    <T> T fromJson(String json, Class<T> clazz) throws WeJsonException;
}
