/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: posts a
 * form (or a multipart form with files) with okhttp and hands the reply to an OkGo StringCallback on the main thread. The int
 * argument is the request's tag (callers pass their hashCode()), not a timeout.
 */
package com.commonlibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, Map<String, String> params, int tag, StringCallback callback) {
        enqueue(url, params, null, tag, callback);
    }

    public static void send(String url, Map<String, String> params, int tag, StringCallback callback) {
        enqueue(url, params, null, tag, callback);
    }

    public static void postWithHeaders(Context context, String url, Map<String, String> params,
                                       LinkedHashMap<String, String> headers, boolean encrypt,
                                       int tag, StringCallback callback) {
        enqueue(url, params, headers, tag, callback);
    }

    /** A multipart form: the params and, for each name in files, the file at that path. */
    public static void postFiles(String url, Map<String, String> params, Map<String, String> files,
                                 int tag, StringCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            File file = new File(e.getValue());
            body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        enqueue(url, body.build(), null, tag, callback);
    }

    private static void enqueue(String url, Map<String, String> params, Map<String, String> headers,
                                int tag, final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        enqueue(url, form.build(), headers, tag, callback);
    }

    private static void enqueue(String url, RequestBody body, Map<String, String> headers,
                                int tag, final StringCallback callback) {
        Request.Builder request = new Request.Builder().url(url).post(body).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.header(e.getKey(), e.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<String>(null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                response.close();
                deliver(callback, new Response<String>(body), response.isSuccessful());
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
