/*
 * Fetches an image from a URL over HttpURLConnection into a Bitmap, and writes a Bitmap as a JPEG
 * into the app's private files directory. Both methods return null on an I/O failure instead of
 * throwing. download blocks the calling thread.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片、把图片保存为应用目录下的文件
 */
public class BitmapFileSaver {

    /** 同步下载（不要在主线程调用），失败时为 null */
    public static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each bounded at 15 seconds, so a stalled server ends in an
            // IOException and a null result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // BitmapFactory also returns null when the bytes are not a decodable image, so a null
            // result covers both a failed download and a bad image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released whether decoding succeeded or an exception was thrown.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 保存为应用文件目录下的 name.jpg（同名覆盖），返回文件路径；失败时为 null */
    public static String save(Context context, String name, Bitmap bitmap) {
        // The fixed ".jpg" suffix means the same name always maps to the same file, replacing any
        // earlier save.
        File file = new File(context.getFilesDir(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; any alpha channel in the bitmap is not kept by the JPEG format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
