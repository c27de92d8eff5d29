/*
 * Starts the camera or the gallery picker with startActivityForResult, so results come back to the
 * calling Activity's onActivityResult under REQUEST_CAMERA or REQUEST_GALLERY. For the camera, the
 * output file path is created and handed to the callback before launch. The camera writes to that
 * file, so the caller must keep the path to find the photo afterwards.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照与从相册选图。结果回到调用的 Activity：拍照请求码 1100（照片写到回调给出的路径），
 * 相册请求码 1000（Intent.getData() 为所选图片）。
 */
public class CameraHelper {

    /**
     * Request code for the gallery pick; the chosen image arrives as the result Intent's data URI.
     */
    public static final int REQUEST_GALLERY = 1000;
    /**
     * Request code for the camera; the photo is found at the path earlier given to PhotoCallback.
     */
    public static final int REQUEST_CAMERA = 1100;

    /**
     * Receives the photo file path before the camera opens; it is called synchronously inside
     * takePhoto.
     */
    public interface PhotoCallback {
        void onPhotoPath(String path);
    }

    /** 照片存在外部存储的 calmevio/putian/ 下，启动相机前先把路径交给 callback */
    public static void takePhoto(Activity activity, PhotoCallback callback) {
        // Photos go to calmevio/putian under the external storage root; the directory is created
        // if missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "calmevio/putian");
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        // The timestamped name keeps successive photos from overwriting each other, and the path
        // is passed out now because the camera's result does not carry it.
        callback.onPhotoPath(photo.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Picks from the external image media collection; the result comes back under REQUEST_GALLERY.
     */
    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }
}
