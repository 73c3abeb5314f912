// Stand-in for OkGo's BodyRequest (com.lzy.okgo.request.base): a request with a body; parameters become a form
// body, or a multipart body when files are added or isMultipart(true) is set; upJson sends a JSON body instead.
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BodyRequest extends Request {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String method;
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();
    private boolean multipart;
    private String json;

    protected BodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    public BodyRequest params(String key, File file) {
        if (key != null && file != null) {
            List<File> files = new ArrayList<>();
            files.add(file);
            addFileParams(key, files);
        }
        return this;
    }

    public BodyRequest addFileParams(String key, List<File> files) {
        if (key != null && files != null && !files.isEmpty()) {
            List<File> list = fileParams.get(key);
            if (list == null) {
                list = new ArrayList<>();
                fileParams.put(key, list);
            }
            list.addAll(files);
        }
        return this;
    }

    public BodyRequest isMultipart(boolean isMultipart) {
        multipart = isMultipart;
        return this;
    }

    public BodyRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder()
                .url(url)
                .headers(headers.build())
                .method(method, generateRequestBody())
                .build();
    }

    /**
     * Only JSON, form and multipart bodies; OkGo's BodyRequest also takes upString, upBytes and a
     * ready RequestBody.
     */
    private RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!multipart && fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                body.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
            for (File file : entry.getValue()) {
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(guessType(file), file));
            }
        }
        if (urlParams.isEmpty() && fileParams.isEmpty()) {
            // A multipart body needs at least one part.
            return RequestBody.create(null, new byte[0]);
        }
        return body.build();
    }

    private static MediaType guessType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName().replace("#", ""));
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }
}
