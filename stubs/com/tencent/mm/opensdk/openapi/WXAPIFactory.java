/*
 * Plain stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi): its API
 * answers as on a device without WeChat (not installed, nothing registered).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }
        };
    }
}
