/*
 * Stateless helpers apart from one shared Random used by seqSuffix. Dates are formatted with
 * Locale.US so the digits stay ASCII whatever the device language.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 字符串处理：提交序号、输入文字的空白处理、日期、图片 Uri 的文件路径
 */
public class StringUtil {

    /**
     * One generator shared by all calls; java.util.Random can be used from several threads at
     * once.
     */
    private static final Random random = new Random();

    /** 提交序号 seq = seqPrefix() + 用户 id + seqSuffix()：前缀为当前时间，到秒 */
    public static String seqPrefix() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; the device time
        // zone applies and the result is always 14 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** 提交序号的后缀：4 位随机数 */
    public static String seqSuffix() {
        // nextInt(10000) gives 0 to 9999 and %04d pads it, so 7 becomes "0007".
        return String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /** 多余空格、制表符（含全角空格）合为一个空格，并去掉首尾空白；只有空白时为 "" */
    public static String trimBlank(String text) {
        // Newlines are not in the class, so inner line breaks stay; a leading full-width space
        // first becomes a plain space, which trim() can then remove.
        return text == null ? "" : text.replaceAll("[ \\t\\u3000]+", " ").trim();
    }

    /** 秒数（从 1970 年起）格式化为北京时间的 yyyy-MM-dd */
    public static String formatDate(int timeInSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // 1000L widens to long before multiplying; an int product would overflow for any time past
        // about 24.8 days after 1970.
        return format.format(new Date(timeInSeconds * 1000L));
    }

    /** 相册或文件 Uri 对应的文件路径，查不到时为 null */
    public static String getPathFromUri(Context context, Uri uri) {
        // file Uris already carry the path; any other scheme is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, a cursor with no rows gives null, and finally closes the
            // cursor either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
