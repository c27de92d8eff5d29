/*
 * Supplies sample media URL lists, copies text to the clipboard, and opens the nine-grid library's
 * ImagePreviewActivity for one or several image URLs. The preview methods build one ImageInfo per
 * URL, carrying the tapped view's size and its window position shifted up by the height from
 * getStatusBarHeight. They pass that list and the starting index in a Bundle. The context given to
 * them must be an Activity, since each casts it to set a zero transition after starting the
 * screen.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewHelper {
    public static String sampleImageUrl1 =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1533461645685&di=85ae37c5c9bb424b352d1aa355f7a647&imgtype=0&src=http%3A%2F%2Fa3.topitme.com%2F2%2F55%2F15%2F11764490137d115552o.jpg";
    public static String sampleImageUrl2 =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1533461574119&di=2278e2dc4251be9aa41d11f6851c2e34&imgtype=0&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fbaike%2Fpic%2Fitem%2F64380cd7912397dde098b3d75582b2b7d1a2877b.jpg";

    public static String sampleImageUrl3 =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1533461645686&di=146732a2e88edb20f89bf820bae94833&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205172039_wyWvZ.jpeg";
    public static String sampleImageUrl4 =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1533461645681&di=4ffc95b6513d769d25af61fff08bc63a&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205172445_4cznX.jpeg";
    public static String sampleImageUrl5 =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1533461740191&di=81c88dfc00f3b0d4d888604cd0e16451&imgtype=0&src=http%3A%2F%2Fimg3.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171954_Q8aGf.jpeg";


    public static String sampleVideoUrl1 = "http://demo-videos.qnsdk.com/movies/Sunset.mp4";
    public static String sampleVideoUrl2 = "http://demo-videos.qnsdk.com/movies/apple.mp4";
    public static String sampleVideoUrl3 = "http://demo-videos.qnsdk.com/movies/moon.mp4";
    public static String sampleVideoUrl4 = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    public static String sampleVideoUrl5 = "http://demo-videos.qnsdk.com/movies/snowday.mp4";

    /**
     * With singleUrl true this returns a one-element list holding the first sample; with false it
     * returns all five in order. A new list is built on every call, so callers may modify it.
     */
    public static List<String> getSampleImageUrls(boolean singleUrl) {
        List<String> imageUrls = new ArrayList();
        imageUrls.add(sampleImageUrl1);
        if(singleUrl) {
            return imageUrls;
        }

        imageUrls.add(sampleImageUrl2);
        imageUrls.add(sampleImageUrl3);
        imageUrls.add(sampleImageUrl4);
        imageUrls.add(sampleImageUrl5);

        return imageUrls;
    }

    /**
     * Same shape as getSampleImageUrls, over the five video samples.
     */
    public static List<String> getSampleVideoUrls(boolean singleUrl) {
        List<String> imageUrls = new ArrayList();
        imageUrls.add(sampleVideoUrl1);
        if(singleUrl) {
            return imageUrls;
        }

        imageUrls.add(sampleVideoUrl2);
        imageUrls.add(sampleVideoUrl3);
        imageUrls.add(sampleVideoUrl4);
        imageUrls.add(sampleVideoUrl5);

        return imageUrls;
    }

    public static final int DEFAULT_GRID_COLUMNS = 8;
    public static final int DEFAULT_GRID_SPACING = 16;

    /**
     * The text is trimmed before it is stored, so surrounding whitespace never reaches the
     * clipboard; a null string throws.
     */
    public static void copyToClipboard(String str, Context cx){
        ClipboardManager clipboard = (ClipboardManager)
                cx.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。

        clipboard.setText(str.trim());
    }

    public static void previewImage(Context cx, String url, View theImageView) {
        // An empty URL or a missing view opens nothing.
        if(TextUtils.isEmpty(url) || theImageView == null)
            return;

        List<ImageInfo> imageInfo = new ArrayList<>();
        ImageInfo info = new ImageInfo();
        info.setBigImageUrl(url);
        info.imageViewWidth = theImageView.getWidth();
        info.imageViewHeight = theImageView.getHeight();
        int[] points = new int[2];
        // getLocationInWindow fills points with the view's left and top in window pixels.
        theImageView.getLocationInWindow(points);
        info.imageViewX = points[0];
        // Subtracts the status bar so Y is measured below it. For example, a view at window Y 300
        // with a 72 px bar stores 228; if the lookup fails, the -1 result makes it 301.
        info.imageViewY = points[1] - getStatusBarHeight(cx);
        imageInfo.add(info);

        Intent it = new Intent(cx, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast relies on ArrayList being Serializable.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", 0);

        it.putExtras(bundle);
        cx.startActivity(it);
        ((Activity)cx).overridePendingTransition(0, 0);
    }

    public static void previewImages(Context cx, List<String> urls, int clickIndex, View theImageView) {
        // Only the list is checked here; theImageView must be non-null.
        if (urls == null || urls.size() == 0) {
            return;
        }
        List<ImageInfo> imageInfo = new ArrayList<>();
        for (String url : urls) {
            ImageInfo info = new ImageInfo();
            info.setBigImageUrl(url);
            // Every entry copies the single tapped view's size and position, so all entries carry
            // the same geometry.
            info.imageViewWidth = theImageView.getWidth();
            info.imageViewHeight = theImageView.getHeight();
            int[] points = new int[2];
            theImageView.getLocationInWindow(points);
            info.imageViewX = points[0];
            info.imageViewY = points[1] - getStatusBarHeight(cx);
            imageInfo.add(info);
        }

        Intent it = new Intent(cx, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        // clickIndex picks which URL the preview opens on and is meant to be within 0 to
        // urls.size() - 1.
        bundle.putInt("CURRENT_ITEM", clickIndex);

        it.putExtras(bundle);
        cx.startActivity(it);
        ((Activity)cx).overridePendingTransition(0, 0);
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // Reads the internal status_bar_height resource id by reflection and resolves it to pixels
        // for this context; any failure is printed and returns -1.
        try {
            Class statusBarHeight = Class.forName("com.android.internal.R$dimen");
            Object object = statusBarHeight.newInstance();
            int status_bar_height_id = Integer.parseInt(statusBarHeight.getField("status_bar_height").get(object).toString());
            return context.getResources().getDimensionPixelSize(status_bar_height_id);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
