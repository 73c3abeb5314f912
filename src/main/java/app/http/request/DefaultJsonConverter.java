/*
 * Implements JsonConverter by delegating both directions to one ObjectFormatter;
 * ClientConfig.getConverter falls back to this class when no converter was set.
 */
package app.http.request;

import app.http.core.json.ObjectFormatter;

import com.webank.mbank.wejson.WeJsonException;

/**
 * 默认支持本地Json的转换
 * 返回Json,将Json字符串转为实体类
 *
 */
public class DefaultJsonConverter implements JsonConverter {

    public ObjectFormatter helper = new ObjectFormatter();

    public <T> String toJson(T object) {
        return helper.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) throws WeJsonException {
        return helper.fromJson(json, clazz);
    }
}
