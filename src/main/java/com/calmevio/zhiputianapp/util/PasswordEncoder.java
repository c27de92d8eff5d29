/*
 * Turns a password into the digest string that is stored and sent in its place.
 */
package com.calmevio.zhiputianapp.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码只以摘要发送和保存：UTF-8 文本的 MD5，小写十六进制
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0..255 and %02x pads it, so 10 becomes
                // "0a"; 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is rethrown unchecked and callers need no
            // try.
            throw new IllegalStateException(e);
        }
    }
}
