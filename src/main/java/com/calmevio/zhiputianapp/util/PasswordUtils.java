/*
 * Holds the check applied to a new password.
 */
package com.calmevio.zhiputianapp.util;

/**
 * 密码规则
 */
public class PasswordUtils {

    /** 密码必须同时含有数字和字母 */
    public static boolean isDigitLetterCombination(String password) {
        // Null fails; "abc123" passes, while "abcdef" or "123456" fails because both patterns must
        // match somewhere.
        return password != null && password.matches(".*\\d.*") && password.matches(".*[a-zA-Z].*");
    }
}
