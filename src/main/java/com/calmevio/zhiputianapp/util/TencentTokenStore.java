package com.calmevio.zhiputianapp.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 账号信息的存取与传输编码
 */
public class TencentTokenStore {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 手机号、用户名等账号字段发送前的编码（UTF-8 文本的 Base64） */
    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }
}
