/*
 * Builds request URLs for the app's backend and sends form posts through three HTTP stacks: a
 * shared asynchronous loopj client, a shared blocking loopj client, and OkGo calls delegated to
 * HttpHelper. Every sender first calls buildUrl, which reads the static baseUrl at call time, so a
 * change to baseUrl affects only requests built afterwards. Timeouts are set on the shared clients
 * themselves, so a timeout set by one method stays in force for every later request on that
 * client.
 */
package com.calmevio.zhiputianapp.util;

import android.net.Uri;
import android.text.TextUtils;

import com.commonlibrary.http.HttpHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.lzy.okgo.callback.StringCallback;
import com.calmevio.zhiputianapp.App;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiClient {
    /**
     * Read once at class load from a system property, with a fallback; it is public and mutable,
     * and buildUrl reads it on each call.
     */
    public static String baseUrl = System.getProperty("zhiputian.baseUrl", "http://api.example/App");
    public final static String inviteQrCodeUrl = "http://api.example/Uploads/invite_qrcode.png";
    public final static String latestApkUrl = "http://api.example/app_latest.apk";
    public final static String apkDownloadUrl = "http://api.example/app_latest.apk";
    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    /**
     * Overrides the failure hook to return null, so postSync hands back null content for a failed
     * request instead of an error body.
     */
    private static SyncHttpClient syncClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error,
                String content) {
            return null;  
        }         
    }; 	 

    public static void postAsync(RequestParams param, ServiceInterface serviceInterface,
            AsyncHttpResponseHandler responseHandler) {
        asyncClient.post(buildUrl(serviceInterface), param, responseHandler);
    }

    public static void postAsync(String data, ServiceInterface serviceInterface,
            AsyncHttpResponseHandler responseHandler) {
        // Sends the whole string as one form field named by RequestCodec.FIELD.
        asyncClient.post(buildUrl(serviceInterface), new RequestParams(RequestCodec.FIELD, data), responseHandler);
    }

    public static void postAsyncResetBase(RequestParams param, ServiceInterface serviceInterface,
                                     AsyncHttpResponseHandler responseHandler) {
        // The URL is built before baseUrl is reset below, so this request still uses whatever
        // baseUrl held on entry; only later requests see the property value again.
        asyncClient.post(buildUrl(serviceInterface), param, responseHandler);

        baseUrl = System.getProperty("zhiputian.baseUrl", "http://api.example/App");
    }

    public static void postAsyncWithParams(Map<String, Object> params, ServiceInterface serviceInterface,
            AsyncHttpResponseHandler responseHandler) {
        // This changes the shared async client, so the 30 second timeout also applies to every
        // later postAsync call until setTimeout is called again.
        setTimeout(30 * 1000);
        asyncClient.post(buildUrl(serviceInterface), RequestCodec.toRequestParams(serviceInterface, params), responseHandler);
    }

    public static void setTimeout(int timeout) {
        asyncClient.setTimeout(timeout);
    }

    public static void postAsyncUrlQuery(Map<String, Object> params, ServiceInterface serviceInterface,
                                         AsyncHttpResponseHandler responseHandler) {
        // Sends the parameters in the query string with no body. Example: {a=1, b="x y"} gives
        // buildUrl(...) + "?a=1&b=x%20y&", then the trailing "&" is cut; with an empty map the
        // lone "?" is the character cut. A null value becomes the text "null", and pairs follow
        // the map's key order.
        String url = buildUrl(serviceInterface) + "?";

        for(String key : params.keySet()) {
            String value = Uri.encode("" + params.get(key));

            url += key + "=" + value;
            url += "&";
        }

        url = url.substring(0, url.length() - 1);

        asyncClient.post(url, responseHandler);
    }

    public static String postSync(RequestParams param, ServiceInterface serviceInterface) {
        return syncClient.post(buildUrl(serviceInterface), param);
    }

    public static String postSync(String data, ServiceInterface serviceInterface) {
        return syncClient.post(buildUrl(serviceInterface), new RequestParams(RequestCodec.FIELD, data));
    }

    public static String buildUrl(ServiceInterface serviceInterface) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl + "/" + serviceInterface.getModel() + "/" + serviceInterface.getAction());
        if (!TextUtils.isEmpty(serviceInterface.getParam())) {
            sb.append("?" + serviceInterface.getParam());
        }

        return sb.toString();
    }

    public static String postSyncWithTimeout(RequestParams param, ServiceInterface serviceInterface) {
        // The timeout is set on the shared sync client, so it persists for later postSync calls
        // too.
        syncClient.setTimeout(30 * 1000);

        return syncClient.post(buildUrl(serviceInterface), param);
    }

    public static String postSyncTimeout(RequestParams param, ServiceInterface serviceInterface) {
        syncClient.setTimeout(30 * 1000);
        return syncClient.post(buildUrl(serviceInterface), param);
    }

    public static void postOkHttp(Map<String, Object> params, ServiceInterface serviceInterface, int timeout, StringCallback callback) {
        // Parameters go through RequestCodec.toOkGoParams together with the service; timeout and
        // callback reach HttpHelper unchanged.
        HttpHelper.post(buildUrl(serviceInterface), RequestCodec.toOkGoParams(serviceInterface, params), timeout, callback);
    }


    public static void sendOkHttp(Map<String, Object> params, ServiceInterface serviceInterface, int timeout, StringCallback callback) {
        HttpHelper.send(buildUrl(serviceInterface), RequestCodec.toOkGoParams(serviceInterface, params), timeout, callback);
    }

    public static void postOkHttpWithHeaders(Map<String, Object> params, LinkedHashMap<String, String> headers, boolean encrypt,
                                             ServiceInterface serviceInterface, int timeout,  StringCallback callback) {
        // Same conversion as postOkHttp, plus the application context, the headers in insertion
        // order and the encrypt flag.
        HttpHelper.postWithHeaders(App.getAppContext(), buildUrl(serviceInterface), RequestCodec.toOkGoParams(serviceInterface, params), headers, encrypt, timeout, callback);
    }

    /** 带文件的表单：files 是字段名到本地文件路径 */
    public static void postFiles(Map<String, Object> params, LinkedHashMap<String, String> files, boolean encrypt,
                                 ServiceInterface serviceInterface, int timeout, StringCallback callback) {
        // Field values come from toOkGoParams; the files map goes to HttpHelper as given.
        HttpHelper.postFiles(buildUrl(serviceInterface), RequestCodec.toOkGoParams(serviceInterface, params), files, timeout, callback);
    }
}
