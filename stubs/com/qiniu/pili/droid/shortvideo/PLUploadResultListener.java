/*
 * Stand-in for PLShortVideo's PLUploadResultListener (com.qiniu.pili.droid.shortvideo), which no
 * registry serves.
 */
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {

    /** The server's JSON reply; called on the main thread. */
    void onUploadVideoSuccess(JSONObject response);

    /** The HTTP status (-1 when there was no reply) and the reply or error text; on the main thread. */
    void onUploadVideoFailed(int statusCode, String error);
}
