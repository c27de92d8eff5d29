package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络和本地图片的显示，交给 universal-image-loader（App 中初始化）。本地路径可不带 file://。
 */
public class ImageLoader3 {

    /**
     * A fresh builder on each call, so per-call settings such as placeholders never leak into
     * other requests.
     */
    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    private static String uri(String path) {
        return path != null && path.startsWith("/") ? "file://" + path : path;
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri(url), imageView, options().build());
    }

    /** 加载中显示 loadingRes，地址为空或加载失败显示 failRes */
    public static void displayImage(String url, ImageView imageView, int loadingRes, int failRes) {
        ImageLoader.getInstance().displayImage(uri(url), imageView, options().showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes).showImageOnFail(failRes).build());
    }

    /** 圆角图片，radius 为圆角半径（像素） */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        ImageLoader.getInstance().displayImage(uri(url), imageView,
                options().displayer(new RoundedBitmapDisplayer(radius)).build());
    }

    /** 模糊的背景图：缩小到 1/16 后由 ImageView 放大显示 */
    public static void loadBlur(Context context, String url, final ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        // The placeholder stays until loading completes; on failure nothing replaces it.
        ImageLoader.getInstance().loadImage(uri(url), options().build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Shrinking by 16 and letting the ImageView stretch it back blurs the image; e.g.
                // 800x600 becomes 50x37, and each side is kept at least 1 for tiny images.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true));
            }
        });
    }

    /** 本地视频文件的首帧缩略图 */
    public static void loadVideoThumbnail(Context context, String videoPath, ImageView imageView) {
        // Runs on the calling thread; ThumbnailUtils returns null when no frame can be read, which
        // clears the ImageView.
        imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
    }
}
