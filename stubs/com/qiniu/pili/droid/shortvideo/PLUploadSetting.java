/*
 * Stand-in for PLShortVideo's PLUploadSetting (com.qiniu.pili.droid.shortvideo), which no registry
 * serves: where PLShortVideoUploader sends files. That is the backend's "Post/uploadVideo" under
 * the app's base URL, the system property zhiputian.baseUrl (default http://api.example/App).
 */
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {

    final String uploadUrl = System.getProperty("zhiputian.baseUrl", "http://api.example/App") + "/Post/uploadVideo";
}
