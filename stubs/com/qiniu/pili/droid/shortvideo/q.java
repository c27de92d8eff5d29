/*
 * Stand-in for PLShortVideo's media file reader (com.qiniu.pili.droid.shortvideo; obfuscated names
 * kept as the app calls them, there is no readable twin): reads a video's length, size and frames
 * through MediaMetadataRetriever. e() length in ms, f() width, g() height (both as shown, i.e. after
 * the video's rotation), a(ms, keyFrame, width, height) a frame scaled to that size, a() releases.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

public class q {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public q(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path);
        }
    }

    public long e() {
        return number(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int f() {
        return (int) number(turned() ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int g() {
        return (int) number(turned() ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public PLVideoFrame a(long timeMs, boolean keyFrame, int width, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, keyFrame
                ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        return new PLVideoFrame(frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true));
    }

    public void a() {
        try {
            retriever.release();
        } catch (IOException e) {
            // nothing left to free
        }
    }

    private boolean turned() {
        long rotation = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return rotation == 90 || rotation == 270;
    }

    private long number(int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
