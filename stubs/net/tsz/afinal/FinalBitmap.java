/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry serves: shows an image URL
 * in a view through universal-image-loader (initialised by the app), with a loading image, an
 * image for failed or empty URLs, and an optional largest size.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

    private int loadingImage;
    private int failImage;
    private int maxWidth;
    private int maxHeight;

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        failImage = resId;
        return this;
    }

    /** The largest width, in pixels, that an image is decoded at. */
    public FinalBitmap c(int width) {
        maxWidth = width;
        return this;
    }

    /** The largest height, in pixels, that an image is decoded at. */
    public FinalBitmap d(int height) {
        maxHeight = height;
        return this;
    }

    /** An ImageView gets the image as its content, any other view as its background. */
    public void display(final View view, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(failImage)
                .showImageOnFail(failImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageSize size = maxWidth > 0 && maxHeight > 0 ? new ImageSize(maxWidth, maxHeight) : null;
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, new ImageViewAware((ImageView) view), options, size, null, null);
            return;
        }
        ImageLoader.getInstance().loadImage(uri, size, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View ignored, Bitmap bitmap) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }

            @Override
            public void onLoadingFailed(String imageUri, View ignored, FailReason failReason) {
                view.setBackgroundResource(failImage);
            }
        });
    }
}
