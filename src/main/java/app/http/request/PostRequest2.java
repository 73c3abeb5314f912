/*
 * Builds requests that carry a body: form parameters, files, a single file or a prepared body.
 * buildCall picks one encoding from the media type set at that moment. A multipart type sends
 * params and files as parts; no type with params sends URL-encoded form data; no type and no
 * params sends an empty body; any other type sends the preset body, or else the single file. The
 * URL, the method (POST when none is given) and a log text tag are then added, and the call is
 * created on the client's OkHttp client.
 */
package app.http.request;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest2 extends BaseRequest<PostRequest2> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public List<FilePart> files = new ArrayList<>();
    public Map<String, String> params = new HashMap<>();
    /**
     * Sent only when body is still null and the media type is set but not multipart.
     */
    public File file;
    public MediaType mediaType;
    public RequestBody body;

    public PostRequest2(WeHttp client, String method, String url) {
        super(client, method, url);
    }

    /**
     * Params become form fields or multipart parts in buildCall; a repeated key overwrites the
     * earlier value.
     */
    public PostRequest2 addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest2 addParams(Map<String, String> params) {
        if (params != null && params.size() != 0)
            this.params.putAll(params);
        return this;
    }

    /**
     * Switches to multipart/mixed unless a multipart type is already set; form-data from
     * setFormType, for example, is kept. The part's file name is the file's own name.
     */
    public PostRequest2 addFileWithType(String name, File file, MediaType mediaType) {
        if (file == null) throw new IllegalArgumentException("file cannot be null");
        if (!isMultipart())
            setMultipartMode();

        this.files.add(FilePart.createNamed(name, file.getName(), file, mediaType));
        return this;
    }

    public PostRequest2 addFile(String name, File file) {
        addFileWithType(name, file, detectMediaType(file));
        return this;
    }

    /**
     * Collects the object's non-static fields into a map, dropping null values. Public fields are
     * read directly and others through a public getter. With no File-typed field and either no
     * type or the JSON type set, the map becomes a JSON body; otherwise each value is added as a
     * file part or as a string param.
     */
    public PostRequest2 addObject(Object object) {
        if (object == null) {
            return setStringBody("");
        }
        Field[] fields1 = object.getClass().getDeclaredFields();
        // Only the class and its direct superclass are read; fields of deeper ancestors are not
        // collected.
        Field[] fields2 = object.getClass().getSuperclass().getDeclaredFields();
        Field[] allFields = new Field[fields1.length + fields2.length];
        for (int i = 0; i < fields1.length; i++) allFields[i] = fields1[i];
        for (int i = fields1.length; i < allFields.length; i++) allFields[i] = fields2[i - fields1.length];
        if (allFields.length == 0) return setStringBody("");
        Map<String, Object> result = new HashMap<>();
        boolean hasFile = false;
        try {
            for (int i = 0; i < allFields.length; i++) {
                Field field = allFields[i];
                int mod = field.getModifiers();
                if ((mod & Modifier.STATIC) != 0)
                    continue;
                String name = field.getName();
                if ((field.getModifiers() & Modifier.PUBLIC) != 0)// 使用public属性直接获取
                {
                    Object fieldValue = field.get(object);
                    if (fieldValue != null) {
                        result.put(name, fieldValue);
                        // hasFile looks at the declared field type being exactly File, not at the
                        // runtime type of the value.
                        if (field.getType().equals(File.class))
                            hasFile = true;
                    }
                } else// 尝试使用geter获取值
                {
                    // For example, field "id" gives "getId" and field "x" gives "getX". A field
                    // with no public getter is left out.
                    String getMethodName = "get" + name.substring(0, 1).toUpperCase()
                            + (name.length() == 1 ? "" : name.substring(1));
                    Method method = null;
                    try {
                        method = object.getClass().getMethod(getMethodName);
                    } catch (NoSuchMethodException e) {
                    }
                    if (method != null) {
                        Object fieldValue = method.invoke(object);
                        if (fieldValue != null) {
                            result.put(name, fieldValue);
                            if (field.getType().equals(File.class))
                                hasFile = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed, and the fields gathered up to that point are
            // still used.
            e.printStackTrace();
        }

        // Example: fields name="a" and age=3 with no type set give the JSON body
        // {"name":"a","age":3}. Adding a File field instead gives params name=a and age=3 plus one
        // file part.
        if (hasFile == false && (mediaType == null || JSON.equals(mediaType)))
            return setJsonFromMap(result);

        for (Map.Entry<String, Object> entry : result.entrySet())
            if (entry.getValue() instanceof File) {
                addFile(entry.getKey(), (File) entry.getValue());
            } else {
                addParam(entry.getKey(), String.valueOf(entry.getValue()));
            }

        return this;
    }

    /**
     * The type is guessed from the file's extension.
     */
    public PostRequest2 setFile(File file) {
        return setFileWithType(file, detectMediaType(file));
    }

    public PostRequest2 setMultipartType(String subType) {
        this.mediaType = MediaType.parse("multipart/" + subType);
        return this;
    }

    /**
     * Values that JSONObject rejects are printed and left out; a null or empty map gives "{}".
     */
    public PostRequest2 setJsonFromMap(Map<String, Object> data) {
        JSONObject object = new JSONObject();
        if (data != null && data.size() > 0) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setStringBody(object.toString());
        return this;
    }

    public PostRequest2 setFileWithType(File file, MediaType mediaType) {
        if (file == null) throw new IllegalArgumentException("file cannot be null.");
        // A null type falls back to detection by extension, which returns a type, so the recursion
        // stops after one step.
        if (mediaType == null) return setFile(file);
        this.mediaType = mediaType;
        this.file = file;
        return this;
    }

    /**
     * Uses the config's converter when there is one. Without it the object is flattened by
     * addObject, which can produce form or multipart data instead of JSON.
     */
    public PostRequest2 setJsonBody(Object body) {
        if (body == null) {
            setStringBody("");
            return this;
        }
        JsonConverter converter = client.getOrCreateConfig().getConverter();
        if (converter == null) {
            addObject(body);
            return this;
        }
        String text = converter.toJson(body);
        setStringBody(text);
        return this;
    }

    public PostRequest2 setStringBody(String content) {
        // The JSON UTF-8 type is set whatever the string holds; this also covers the empty bodies
        // used for null inputs.
        this.mediaType = JSON;
        this.body = RequestBody.create(mediaType, content);
        return this;
    }

    public PostRequest2 setJsonArrayBody(JSONArray body) {
        if (body == null) throw new IllegalArgumentException("array 不能为null");
        setStringBody(body.toString());
        return this;
    }

    public PostRequest2 setJsonObjectBody(JSONObject body) {
        if (body == null) throw new IllegalArgumentException("object 不能为null");
        setStringBody(body.toString());
        return this;
    }

    /**
     * The content is sent as plain text, not JSON.
     */
    public PostRequest2 setJsonString(String jsonContent) {
        this.mediaType = MediaType.parse("text/plain; charset=utf-8");
        this.body = RequestBody.create(mediaType, jsonContent);
        return this;
    }

    public PostRequest2 setFormType() {
        // Sets multipart/form-data, so params and files go out as form parts.
        this.mediaType = MultipartBody.FORM;
        return this;
    }

    public PostRequest2 setMultipartMode() {
        this.mediaType = MultipartBody.MIXED;
        return this;
    }

    @Override
    public Call buildCall() {
        // Multipart keeps the subtype chosen by setFormType, setMultipartType or setMultipartMode,
        // and a body set earlier is replaced by the built parts.
        if (isMultipart()) {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder();
            multipartBody.setType(mediaType);
            for (Map.Entry<String, String> entry : params.entrySet())
                multipartBody.addFormDataPart(entry.getKey(), entry.getValue());
            for (FilePart filePart : files)
                multipartBody.addFormDataPart(filePart.name, filePart.fileName, RequestBody.create(filePart.mediaType, filePart.file));
            this.body = multipartBody.build();
        } else {
            if (mediaType == null) {
                // Example: no type set and params {q="a b"} send "q=a+b" as
                // application/x-www-form-urlencoded.
                if (params.size() > 0) {
                    mediaType = MediaType.parse("application/x-www-form-urlencoded");
                    body = RequestBody.create(mediaType, encodeParams(params));
                } else {
                    body = Util.EMPTY_REQUEST;
                }
            } else if (body == null) {
                body = RequestBody.create(mediaType, file);
            }
        }

        HttpUrl url = buildRequest().build();

        Request.Builder builder = getRequestBuilder().url(url);
        if (method == null) {
            method = "POST";
        }
        builder.method(method, body);

        // Stores the log formatter's text for the final URL and the current tag under the
        // TextHolder.class key. build() is called here only to read the tag set so far.
        builder.tag(TextHolder.class, new TextHolder(client.getOrCreateConfig().getLogFormatter()
                .OooO00o(url, builder.build().tag())));

        return client.getClient().newCall(builder.build());
    }

    private boolean isMultipart() {
        return mediaType != null && "multipart".equals(mediaType.type());
    }

    /**
     * Keys are written as given and only values are URL-encoded; the trailing "&" is trimmed. For
     * example, {a=1, b="x y"} yields "a=1&b=x+y", in map iteration order.
     */
    private String encodeParams(Map<String, String> params) {
        if (params == null || params.size() == 0) return "";
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=");
            try {
                stringBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            stringBuilder.append('&');
        }

        String result = stringBuilder.toString();

        if (result.endsWith("&"))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * The suffix checks are case-sensitive, so "photo.PNG" gets application/octet-stream.
     */
    private MediaType detectMediaType(File file) {
        if (file == null) throw new IllegalArgumentException("file 不能为null");
        String filename = file.getName();
        if (filename.endsWith(".png"))
            return MediaType.parse("image/png");
        else if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
            return MediaType.parse("image/jpeg");
        } else if (filename.endsWith(".gif"))
            return MediaType.parse("image/gif");
        else return MediaType.parse("application/octet-stream");
    }

    public static class FilePart {
        public String name;
        public String fileName;
        public File file;
        public MediaType mediaType;

        public FilePart(String name, String fileName, File file, MediaType mediaType) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.mediaType = mediaType;
        }

        /**
         * Leaves fileName null; addFileWithType uses createNamed instead.
         */
        public static FilePart create(String name, File file, MediaType mediaType) {
            return new FilePart(name, null, file, mediaType);
        }

        public static FilePart createNamed(String name, String fileName, File file, MediaType mediaType) {
            return new FilePart(name, fileName, file, mediaType);
        }
    }
}
