/*
 * Stand-in for PLShortVideo's PLVideoFrame (com.qiniu.pili.droid.shortvideo), which no registry
 * serves: one frame taken from a video by q. h() (obfuscated name kept as the app calls it; it has
 * no readable twin in the app) gives the picture.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {

    private final Bitmap bitmap;

    PLVideoFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap h() {
        return bitmap;
    }
}
