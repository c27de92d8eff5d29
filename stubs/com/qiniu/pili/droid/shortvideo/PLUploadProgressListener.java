/*
 * Stand-in for PLShortVideo's PLUploadProgressListener (com.qiniu.pili.droid.shortvideo), which no
 * registry serves.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {

    /** The share of the file sent so far, from 0 to 1; called on the main thread. */
    void onUploadProgress(String key, double percent);
}
