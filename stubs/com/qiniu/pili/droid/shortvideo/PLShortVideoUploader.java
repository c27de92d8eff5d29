/*
 * Stand-in for PLShortVideo's PLShortVideoUploader (com.qiniu.pili.droid.shortvideo), which no
 * registry serves: sends the file with okhttp as a multipart POST to the setting's upload URL,
 * fields "key", "token" and "file", reports how much is sent, and hands on the server's JSON reply.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class PLShortVideoUploader {

    private static final OkHttpClient client = new OkHttpClient();

    private final PLUploadSetting setting;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, final String key, String token) {
        final File file = new File(filePath);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long length = file.length();
                long sent = 0;
                int lastPercent = -1;
                Buffer buffer = new Buffer();
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                        sink.write(buffer, n);
                        sent += n;
                        int percent = (int) (sent * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(key, sent / (double) length);
                        }
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // PLShortVideo's uploader puts the file into Qiniu's cloud storage, while this stub posts
        // it to whatever URL the setting holds and passes on that server's JSON reply.
        client.newCall(new Request.Builder().url(setting.uploadUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    failed(response.code(), text);
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    failed(response.code(), text);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            resultListener.onUploadVideoSuccess(json);
                        }
                    }
                });
            }
        });
    }

    private void progress(final String key, final double percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onUploadProgress(key, percent);
                }
            }
        });
    }

    private void failed(final int code, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onUploadVideoFailed(code, error);
                }
            }
        });
    }
}
