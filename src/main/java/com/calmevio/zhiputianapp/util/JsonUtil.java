/*
 * Wraps one shared Gson for turning JSON text into objects and back, and posts multipart uploads
 * over OkHttp. The Class overload of fromJson only casts to Type and delegates, so both overloads
 * share the same empty-input and parse-error handling. upload sends an already encoded request
 * string plus files and hands back the raw reply text.
 */
package com.calmevio.zhiputianapp.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON with Gson. Null, empty or unparsable text gives null, never an exception.
 */
public class JsonUtil {

    /**
     * One Gson is reused by every call; Gson instances can be shared across threads.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax exception extends JsonParseException, so malformed text and wrong
            // shapes both end in the catch below.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("JsonUtil", "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 同步上传文件：表单字段 RequestCodec.FIELD 是编码后的请求，每个文件一个字段。返回应答正文，
     * 网络出错时返回 null。不可在主线程调用。
     */
    public static String upload(String url, String data, Map<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(RequestCodec.FIELD, data);
        // Each map key becomes a form field name and the file's own name is sent as its filename;
        // an empty map sends only the data field.
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        // A new client is built per call, and try-with-resources closes the response even when
        // reading the body throws.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            Log.e("JsonUtil", "upload: " + e.getMessage());
            return null;
        }
    }
}
