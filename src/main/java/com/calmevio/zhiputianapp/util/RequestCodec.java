package com.calmevio.zhiputianapp.util;

import android.text.TextUtils;

import com.calmevio.zhiputianapp.App;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request format: one form field {@link #FIELD} holding a JSON object
 * {"sessionKey": ..., "params": {...}}; lists and maps travel as JSON arrays and objects.
 * Replies are JSON {"resultId", "resultMsg", "resultData"}.
 */
public class RequestCodec {

    /** 表单中承载请求内容的字段名 */
    public static final String FIELD = "data";

    public static String encode(ServiceInterface serviceInterface, Map<String, Object> params) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("sessionKey", App.sessionKey == null ? "" : App.sessionKey);
        request.put("params", params == null ? new HashMap<String, Object>() : params);
        return JsonUtil.toJson(request);
    }

    /** 返回应答的 JSON 文本；空应答或非 JSON 应答返回 null */
    public static String decode(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        String json = body.trim();
        return json.startsWith("{") || json.startsWith("[") ? json : null;
    }

    public static RequestParams toRequestParams(ServiceInterface serviceInterface, Map<String, Object> params) {
        return new RequestParams(FIELD, encode(serviceInterface, params));
    }

    public static Map<String, String> toOkGoParams(ServiceInterface serviceInterface, Map<String, Object> params) {
        Map<String, String> form = new HashMap<String, String>();
        form.put(FIELD, encode(serviceInterface, params));
        return form;
    }
}
