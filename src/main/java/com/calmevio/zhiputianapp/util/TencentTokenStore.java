/*
 * Keeps the signed-in user, the account name and the password digest in one private preferences
 * file and start-up records in another, each write using commit() so it finishes before the method
 * returns. USER_PREFS is public because UiUtil.logout clears that whole file directly. encrypt
 * Base64-encodes UTF-8 text, so "ab" becomes "YWI=".
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.calmevio.zhiputianapp.model.UserBO;

import java.nio.charset.Charset;

/**
 * 账号信息的存取与传输编码。用户、用户名和密码摘要存在 "UserBO" 文件中（登录被拒时整个文件被清空），
 * 启动配置、启动图和首页弹窗的记录存在 "AppBase" 文件中。
 */
public class TencentTokenStore {

    /**
     * Looked up once; UTF-8 is available on every Java platform.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 保存登录用户及其账号密码的 SharedPreferences 文件名 */
    public static final String USER_PREFS = "UserBO";
    /**
     * A separate file, so clearing the user file on logout keeps start-up records such as the
     * splash and pop-up state.
     */
    private static final String APP_PREFS = "AppBase";

    /** 手机号、用户名等账号字段发送前的编码（UTF-8 文本的 Base64） */
    public static String encrypt(String text) {
        // Null gives an empty string rather than throwing on getBytes.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // NO_WRAP keeps the output on one line with no trailing newline, which the DEFAULT flag
        // would add.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    private static SharedPreferences users(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences app(Context context) {
        return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /** 保存用户，remember 记在用户的“记住登录”上 */
    public static void saveUser(Context context, UserBO user, boolean remember) {
        // Sets the flag on the caller's own object before serializing, so it becomes part of the
        // stored JSON.
        user.setRemember(remember);
        // commit() writes synchronously on the calling thread, unlike apply().
        users(context).edit().putString("user", JsonUtil.toJson(user)).commit();
    }

    /** 没有保存过用户时返回 null */
    public static UserBO getUser(Context context) {
        // A missing key passes null to fromJson, which returns null; a stored value that no longer
        // parses also gives null.
        return JsonUtil.fromJson(users(context).getString("user", null), UserBO.class);
    }

    public static void saveUserName(Context context, String userName) {
        users(context).edit().putString("userName", userName).commit();
    }

    public static String getUserName(Context context) {
        // Gives an empty string, not null, when nothing is saved.
        return users(context).getString("userName", "");
    }

    /** 只保存密码的摘要（PasswordEncoder.encode），自动登录时原样发送 */
    public static void savePassword(Context context, String password) {
        // Takes the plain password; passing an already encoded value would hash it a second time.
        users(context).edit().putString("passWord", PasswordEncoder.encode(password)).commit();
    }

    public static String getPassword(Context context) {
        return users(context).getString("passWord", "");
    }

    /** 启动配置（getAppBase 返回的 JSON） */
    public static void saveAppBase(Context context, String json) {
        app(context).edit().putString("appBase", json).commit();
    }

    public static int getSplashCode(Context context) {
        // Returns 0 when no code has been saved.
        return app(context).getInt("splashCode", 0);
    }

    public static void saveSplashCode(Context context, int code) {
        app(context).edit().putInt("splashCode", code).commit();
    }

    public static void saveSplashPath(Context context, String path) {
        app(context).edit().putString("splashPath", path).commit();
    }

    public static String getPopDate(Context context) {
        // Gives an empty string when no pop-up date has been saved.
        return app(context).getString("popDate", "");
    }

    public static void savePopDate(Context context, String date) {
        app(context).edit().putString("popDate", date).commit();
    }

    public static int getPopId(Context context) {
        // Returns 0 when no pop-up id has been saved.
        return app(context).getInt("popId", 0);
    }

    public static void savePopId(Context context, int popId) {
        app(context).edit().putInt("popId", popId).commit();
    }

    public static int getPopCount(Context context) {
        // Returns 0 when no count has been saved.
        return app(context).getInt("popCount", 0);
    }

    public static void savePopCount(Context context, int count) {
        app(context).edit().putInt("popCount", count).commit();
    }
}
