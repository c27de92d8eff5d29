/*
 * Plain stand-in for the WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk.openapi): the served SDK
 * lacks isWXAppSupportAPI(), which the app calls. WeChat is not installed here.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
