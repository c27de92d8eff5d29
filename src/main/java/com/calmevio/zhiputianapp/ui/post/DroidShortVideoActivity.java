/*
 * Has no UI of its own: it opens the system picker, copies the picked video to a local path off
 * the UI thread, then starts the editor. It finishes on every result, whether a video was picked
 * or not.
 */
package com.calmevio.zhiputianapp.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍视频：这里让用户选一个视频文件，再打开 PostVideoEditActivity（videoUrl 为本地路径）。
 * 从编辑页的“添加视频”打开时带着 title、bSaveVideo，原样交给新的编辑页，并以 RESULT_OK 返回。
 */
public class DroidShortVideoActivity extends Activity {

    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the picker only on first creation; after recreation the pending result still
        // arrives, and launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            startActivityForResult(pick, PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copying a content Uri can be slow, so it runs on a new thread and only the Intent work
        // goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cancelled or empty result gives a null path, which skips the editor and just
                // finishes.
                final String path = resultCode == RESULT_OK && data != null && data.getData() != null ? localPath(data.getData()) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            Intent intent = new Intent(DroidShortVideoActivity.this, PostVideoEditActivity.class);
                            intent.putExtra("videoUrl", path);
                            // Extras are forwarded only when the caller passed title; bSaveVideo
                            // then defaults to true.
                            if (getIntent().hasExtra("title")) {
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                intent.putExtra("bSaveVideo", getIntent().getBooleanExtra("bSaveVideo", true));
                            }
                            startActivity(intent);
                            // RESULT_OK is reported to the caller only when an editor was started.
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** 文件地址直接用；其他（content://）复制到缓存目录，在后台线程上 */
    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The timestamp in the name keeps each copy from overwriting the previous one.
        File file = new File(getCacheDir(), "video" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
