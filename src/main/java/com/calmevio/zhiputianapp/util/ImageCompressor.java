/*
 * Decodes and compresses images under one size rule: the long side is capped at a limit and the
 * aspect ratio is kept. The cap is MAX_SIDE for upload files and the screen width for editor
 * display. Every decode first reads only the bounds, then decodes with a power-of-two
 * inSampleSize, then scales exactly. This keeps memory low for large photos. loadImage and the
 * instance decodeBitmap work as a pair: the first returns raw file bytes plus EXIF rotation in
 * degrees as a string, which the second parses back to rotate the decoded bitmap upright.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.calmevio.zhiputianapp.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图片压缩与解码。缩放规则：长边超过上限时按原比例缩小到上限，否则保持原尺寸；
 * 上传的图片上限为 MAX_SIDE，编辑器里显示的图片上限为屏幕宽度。
 */
public class ImageCompressor {

    /** 上传图片的长边上限（像素） */
    public static final int MAX_SIDE = 1280;

    /** 长边不超过 maxSide 的尺寸 {宽, 高} */
    static int[] scaledSize(int width, int height, int maxSide) {
        // E.g. 4000x3000 with maxSide 1280: ratio 0.32 gives 1280x960; a 1000x800 image is
        // returned unchanged. Each side is kept at least 1 so very thin images still give a valid
        // bitmap size.
        int longSide = Math.max(width, height);
        if (longSide <= maxSide) {
            return new int[]{width, height};
        }
        float ratio = (float) maxSide / longSide;
        return new int[]{Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio))};
    }

    /** 解码时的采样率：2 的幂，采样后长边仍不小于 maxSide，再精确缩放 */
    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        // Doubles while halving again would still leave the long side at or above maxSide, so the
        // decoded image is never smaller than the target. E.g. width 4000, maxSide 1280:
        // 4000/2=2000 passes, 4000/4=1000 fails, so the sample is 2.
        while (Math.max(width, height) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** 按缩放规则解码，data 为 null 时从 path 读 */
    private static Bitmap decode(String path, byte[] data, int maxSide) {
        // The bounds-only pass reads just the dimensions; outWidth or outHeight at or below 0
        // means the data is not a decodable image, and null is returned before any pixels are
        // allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }
        // The sampled bitmap (e.g. 2000x1500) is scaled exactly to the rule's size (1280x960). If
        // it already matches, it is returned without a copy; otherwise the intermediate is
        // recycled.
        int[] size = scaledSize(bitmap.getWidth(), bitmap.getHeight(), maxSide);
        if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * A null data array selects the file path; otherwise the whole array is decoded.
     */
    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        return data == null ? BitmapFactory.decodeFile(path, options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** 文件扩展名（不含点，小写），没有扩展名时为 jpg */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last '/' belongs to a directory name, e.g. "/a.b/photo" gives "jpg";
        // "x.PNG" gives "png".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "jpg";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 按缩放规则压缩 srcPath 的图片，以 quality 写到缓存目录的 newFileName，返回新文件路径；
     * 图片无法解码或写入失败时返回 null
     */
    public static String compress(String srcPath, String newFileName, int quality) throws FileNotFoundException {
        // A missing source file is reported by exception, while an undecodable one returns null.
        if (!new File(srcPath).isFile()) {
            throw new FileNotFoundException(srcPath);
        }
        Bitmap bitmap = decode(srcPath, null, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File out = new File(App.getAppContext().getCacheDir(), newFileName);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // Only a ".png" target name selects PNG, where quality has no effect because PNG is
            // lossless; every other name is written as JPEG at the given quality.
            Bitmap.CompressFormat format = "png".equals(getExtension(newFileName))
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, stream) ? out.getPath() : null;
        } finally {
            bitmap.recycle();
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 按上传的缩放规则解码图片文件 */
    public static Bitmap decodeBitmap(String path) {
        return decode(path, null, MAX_SIDE);
    }

    /** 图片的 {宽, 高}，读不出时为 {0, 0} */
    public static int[] getImageDimensions(Uri uri, Context context) {
        // Reads only the bounds through the content resolver, so no pixels are loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Negative values (set when decoding fails) are clamped to 0, giving {0, 0} for an
        // unreadable image.
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** 文件已删除：从媒体库中去掉它的记录 */
    public static void notifyFileDeleted(Context context, File file) {
        // Removes the MediaStore image rows whose DATA column equals this file's path, so
        // galleries stop listing it.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
    }

    /** 读入图片文件："bytes" 文件内容，"orientation" EXIF 旋转角度，"title" 文件名；读不到时为 null */
    public Map<String, Object> loadImage(String path, Context context) {
        // The whole file is buffered in memory; an I/O error in reading or in reading EXIF returns
        // null.
        File file = new File(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int degrees;
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            int exif = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; any other EXIF value, including
            // mirrored ones, becomes 0.
            degrees = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Map<String, Object> image = new HashMap<String, Object>();
        image.put("bytes", bytes.toByteArray());
        // Stored as a string; the instance decodeBitmap parses it back with Integer.parseInt.
        image.put("orientation", String.valueOf(degrees));
        image.put("title", file.getName());
        return image;
    }

    /** 按屏幕宽度的缩放规则解码，并按 orientation（角度）转正 */
    public Bitmap decodeBitmap(Context context, byte[] bytes, String orientation) {
        // The display cap is the screen width in pixels, not MAX_SIDE.
        Bitmap bitmap = decode(null, bytes, context.getResources().getDisplayMetrics().widthPixels);
        int degrees = orientation == null ? 0 : Integer.parseInt(orientation);
        // A null orientation or 0 degrees returns the decoded bitmap as is; otherwise a rotated
        // copy replaces it and the original is recycled.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }
}
